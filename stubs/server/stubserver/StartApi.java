/* Part of the stand-in server (see StubServer): the calls of the app's start area (main window, home,
 * discover and account tabs). Tables: "banners" (home carousel), "home_index" (which row of
 * "products" the home tab features), "activities" (the discover tab's activities by type),
 * "privacy_agreed" (device uuids that consented to the privacy policy). A user's lock is the users
 * field "account_lock" ("1" locked); the account tab's figures come from "money_flows" (types 投资收益
 * and 买入产品), "messages" (isread "0") and "borrows". */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class StartApi {

    private StartApi() {
    }

    static void register(StubServer s) {
        // 首页轮播图
        s.on("ajax_get_banner_list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : s.rows("banners")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id"));
                o.addProperty("img_url", s.baseUrl() + str(b, "img_path"));
                o.addProperty("url", str(b, "url_path").isEmpty() ? "" : s.baseUrl() + str(b, "url_path"));
                o.addProperty("join_id", b.has("join_id") && b.get("join_id").getAsBoolean());
                o.addProperty("is_huchenglunjin", b.has("is_huchenglunjin") && b.get("is_huchenglunjin").getAsBoolean());
                list.add(o);
            }
            JsonObject code = new JsonObject();
            code.add("list", list);
            return StubServer.ok(code);
        });

        // 首页推荐产品: the featured product ("home_index".product_id of "products") with its sales
        // state, and under it one row per product column ("product_types", in the product tab's
        // order) with the range of its products' rates. A user id whose token doesn't match answers
        // request "2" (signed in elsewhere / expired).
        s.on("ajax_get_indexinfo", req -> {
            if (!req.param("bao_user_id").isEmpty() && AccountApi.signedIn(s, req) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("request", "2");
                o.addProperty("msg", "登录状态已过期，请重新登录");
                return o;
            }
            JsonObject index = s.data.getAsJsonObject("home_index");
            JsonObject p = s.find("products", "id", str(index, "product_id"));
            if (p == null) {
                return StubServer.fail("暂无推荐产品");
            }
            JsonObject code = new JsonObject();
            for (String k : new String[]{"id", "pnameid", "days", "rate_year"}) {
                code.addProperty(k, str(p, k));
            }
            code.addProperty("describe", str(p, "product_name") + "第" + str(p, "term") + "期");
            code.addProperty("tags", str(index, "tags_path").isEmpty() ? "" : s.baseUrl() + str(index, "tags_path"));
            code.addProperty("money_low", new BigDecimal(str(p, "money_low")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            code.addProperty("deadline", Integer.parseInt(str(p, "deadline")));
            code.addProperty("sendcount", p.get("sendcount").getAsLong());
            code.addProperty("r_soldcount", p.get("r_soldcount").getAsLong());
            long canbuy = p.has("canbuy_date") ? p.get("canbuy_date").getAsLong() : 0;
            code.addProperty("canbuy_date", canbuy);
            code.addProperty("last_seconds", Math.max(0, canbuy - System.currentTimeMillis() / 1000));
            JsonArray list = new JsonArray();
            for (JsonObject t : s.rows("product_types")) {
                BigDecimal low = null;
                BigDecimal high = null;
                for (JsonObject q : s.rows("products")) {
                    if (str(q, "pnameid").equals(str(t, "type"))) {
                        BigDecimal r = new BigDecimal(str(q, "rate_year")).add(new BigDecimal(str(q, "rate_add").isEmpty() ? "0" : str(q, "rate_add")));
                        low = low == null || r.compareTo(low) < 0 ? r : low;
                        high = high == null || r.compareTo(high) > 0 ? r : high;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("title", str(t, "message"));
                o.addProperty("rate", low == null ? "--" : low.compareTo(high) == 0 ? low.stripTrailingZeros().toPlainString() + "%"
                        : low.stripTrailingZeros().toPlainString() + "%-" + high.stripTrailingZeros().toPlainString() + "%");
                o.addProperty("rate_msg", "预期年化收益率");
                o.addProperty("type_img", "");
                o.addProperty("back_img", "");
                list.add(o);
            }
            code.add("list", list);
            return StubServer.ok(code);
        });

        // 首页公告 (the ticker): the platform announcements (ntype 1) of "notices", newest first;
        // their detail is getYxbnewsdetail.
        s.on("getYxbnewslist", req -> {
            JsonArray list = new JsonArray();
            JsonArray all = s.table("notices");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject n = all.get(i).getAsJsonObject();
                if ("1".equals(str(n, "ntype"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(n, "id"));
                    o.addProperty("title", str(n, "title"));
                    list.add(o);
                }
            }
            JsonObject code = new JsonObject();
            code.add("list", list);
            return StubServer.ok(code);
        });

        // 隐私政策: request "1" once this device (uuid) has consented, else "0" (the app asks).
        s.on("check_privacy_status", req -> {
            String uuid = req.param("uuid");
            if (uuid.isEmpty()) {
                return StubServer.fail("设备标识为空");
            }
            return s.find("privacy_agreed", "uuid", uuid) != null ? StubServer.ok("1") : StubServer.fail("未同意隐私政策");
        });

        // 同意隐私政策: records this device's (uuid) consent.
        s.on("agree_privacy", req -> {
            String uuid = req.param("uuid");
            if (uuid.isEmpty()) {
                return StubServer.fail("设备标识为空");
            }
            if (s.find("privacy_agreed", "uuid", uuid) == null) {
                JsonObject agreed = new JsonObject();
                agreed.addProperty("uuid", uuid);
                s.table("privacy_agreed").add(agreed);
            }
            return StubServer.ok("1");
        });

        // 发现页活动 of the given type; img_url is a path from the site root ("/…").
        s.on("get_activity", req -> {
            JsonArray code = new JsonArray();
            for (JsonObject a : s.rows("activities")) {
                if (req.param("type").isEmpty() || str(a, "type").equals(req.param("type"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(a, "id"));
                    o.addProperty("join_id", str(a, "join_id"));
                    o.addProperty("img_url", str(a, "img_url"));
                    o.addProperty("url_new", str(a, "url_path").isEmpty() ? "" : s.baseUrl() + str(a, "url_path"));
                    code.add(o);
                }
            }
            return StubServer.ok(code);
        });

        // 风险测评状态: status "1" not assessed yet (questionnaire), "2" assessed (result of level).
        s.on("get_status", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                // FindFragment reads code's level and status before request.
                JsonObject o = StubServer.notSignedIn();
                JsonObject none = new JsonObject();
                none.addProperty("level", "");
                none.addProperty("status", "");
                o.add("code", none);
                return o;
            }
            String level = str(u, "risk_level");
            JsonObject code = new JsonObject();
            code.addProperty("level", level);
            code.addProperty("status", level.isEmpty() ? "1" : "2");
            return StubServer.ok(code);
        });

        // 运营报告 (a web page), computed from the platform's state.
        s.on("operate/report", req -> {
            BigDecimal invested = BigDecimal.ZERO;
            BigDecimal income = BigDecimal.ZERO;
            int orders = 0;
            for (JsonObject f : s.rows("money_flows")) {
                if ("买入产品".equals(str(f, "type"))) {
                    invested = invested.add(new BigDecimal(str(f, "b_money")).abs());
                    orders++;
                } else if ("投资收益".equals(str(f, "type"))) {
                    income = income.add(new BigDecimal(str(f, "b_money")));
                }
            }
            return "<html><head><meta charset=\"utf-8\"><title>运营报告</title></head><body><h3>平台运营报告</h3>"
                    + "<p>注册用户：" + s.table("users").size() + " 人</p>"
                    + "<p>累计出借：" + orders + " 笔，" + invested.setScale(2, RoundingMode.HALF_UP) + " 元</p>"
                    + "<p>为出借人赚取收益：" + income.setScale(2, RoundingMode.HALF_UP) + " 元</p>"
                    + "<p>发布公告：" + s.table("notices").size() + " 条</p></body></html>";
        });

        // 账户页: the user's figures. A stale or unknown sign-in answers request "0" (signed out).
        s.on("get_home_page", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.fail("登录状态已过期，请重新登录");
            }
            String id = str(u, "bao_user_id");
            BigDecimal income = BigDecimal.ZERO;
            boolean invested = false;
            for (JsonObject f : s.rows("money_flows")) {
                if (id.equals(str(f, "bao_user_id"))) {
                    if ("投资收益".equals(str(f, "type"))) {
                        income = income.add(new BigDecimal(str(f, "b_money")));
                    } else if ("买入产品".equals(str(f, "type"))) {
                        invested = true;
                    }
                }
            }
            int unread = 0;
            for (JsonObject m : s.rows("messages")) {
                if (id.equals(str(m, "bao_user_id")) && "0".equals(str(m, "isread"))) {
                    unread++;
                }
            }
            boolean borrows = false;
            for (JsonObject b : s.rows("borrows")) {
                borrows |= id.equals(str(b, "bao_user_id"));
            }
            JsonObject code = new JsonObject();
            code.addProperty("head_image", str(u, "head_image"));
            code.addProperty("total", income.setScale(2, RoundingMode.HALF_UP).toPlainString());
            code.addProperty("money_yu", str(u, "balance").isEmpty() ? "0.00"
                    : new BigDecimal(str(u, "balance")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            code.addProperty("num_message", String.valueOf(unread));
            code.addProperty("status", invested ? 1 : 0);
            code.addProperty("is_borrow", borrows ? "1" : "0");
            return StubServer.ok(code);
        });

        // 账户锁定状态: code "1" locked, "0" not.
        s.on("get_u_account_lock", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            return StubServer.ok("1".equals(str(u, "account_lock")) ? "1" : "0");
        });
    }
}
