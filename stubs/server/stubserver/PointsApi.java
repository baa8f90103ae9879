/* Part of the stand-in server (see StubServer): the calls of the app's points area (points account
 * and daily sign-in, tasks, points mall, referrals and sharing, ambassador). A user's points are the
 * field "integeral" of the users row; its flow is the table "int_flow", mall items "int_products",
 * exchanges "int_orders" (each also a message in "messages"; a coupon good adds its coupon to
 * "jiaxi_coupons"), tasks "tasks", the referral ranking "recommend_rank". */
package stubserver;

import static stubserver.StubServer.PAGE_SIZE;
import static stubserver.StubServer.pageCount;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PointsApi {

    /** Points a daily sign-in brings. */
    static final int DAY_INTEGRAL = 10;

    private PointsApi() {
    }

    static void register(StubServer s) {
        s.on("see_int_flow_list", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> flow = rowsOf(s, "int_flow", u);
            JsonObject code = new JsonObject();
            code.addProperty("continue_task_num", signedToday(u) || signedOn(u, LocalDate.now().minusDays(1))
                    ? num(u, "continue_task_num") : 0);
            code.addProperty("intergeral", String.valueOf(num(u, "integeral")));
            code.addProperty("day_integral", String.valueOf(DAY_INTEGRAL));
            code.addProperty("is_sign", signedToday(u) ? "1" : "0");
            code.addProperty("page_count", pageCount(flow.size()));
            code.add("list", page(flow, req.intParam("page", 1)));
            return StubServer.ok(code);
        });

        s.on("click_sign_in", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            if (signedToday(u)) {
                return StubServer.fail("今天已经签到过了，明天再来吧");
            }
            long days = signedOn(u, LocalDate.now().minusDays(1)) ? num(u, "continue_task_num") + 1 : 1;
            u.addProperty("continue_task_num", days);
            u.addProperty("sign_date", LocalDate.now().toString());
            addPoints(s, u, DAY_INTEGRAL, "每日签到 +" + DAY_INTEGRAL + "积分");
            JsonObject answer = StubServer.ok("");
            answer.addProperty("msg", "签到成功，获得" + DAY_INTEGRAL + "积分");
            return answer;
        });

        s.on("get_task_list", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("tasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("id", t.get("id"));
                row.add("task_name", t.get("title"));
                row.add("introduce", t.get("description"));
                row.add("task_images", t.get("task_images"));
                row.addProperty("is_ok", taskState(s, u, t));
                list.add(row);
            }
            JsonObject code = new JsonObject();
            code.add("list", list);
            return StubServer.ok(code);
        });

        s.on("get_task_detail", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject t = s.find("tasks", "id", req.param("type"));
            if (t == null) {
                return StubServer.fail("任务不存在");
            }
            int state = taskState(s, u, t);
            JsonObject code = new JsonObject();
            code.add("title", t.get("title"));
            code.add("description", t.get("description"));
            code.add("reward_int", t.get("reward_int"));
            code.add("task_time", t.get("task_time"));
            code.addProperty("jindu", state == 3 ? "0/1" : "1/1");
            code.addProperty("is_ok", String.valueOf(state));
            return StubServer.ok(code);
        });

        // Claims a task's reward: request 3 while the task is not done yet.
        s.on("signin", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject t = s.find("tasks", "id", req.param("type"));
            if (t == null) {
                return StubServer.fail("任务不存在");
            }
            int state = taskState(s, u, t);
            if (state == 1) {
                return StubServer.fail("奖励已领取");
            }
            if (state == 3) {
                JsonObject answer = StubServer.fail("任务未完成");
                answer.addProperty("request", "3");
                return answer;
            }
            strings(u, "rewarded_tasks").add(rewardKey(t));
            long reward = t.get("reward_int").getAsLong();
            addPoints(s, u, reward, t.get("title").getAsString() + "任务奖励 +" + reward + "积分");
            return StubServer.ok("");
        });

        s.on("getIntProductList", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : s.table("int_products")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String f : new String[] {"id", "product_name", "picture", "price", "remain_num"}) {
                    item.add(f, p.get(f));
                }
                groups.computeIfAbsent(p.get("group").getAsString(), k -> new JsonArray()).add(item);
            }
            JsonArray product = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("title", g.getKey());
                group.add("list", g.getValue());
                product.add(group);
            }
            JsonObject code = new JsonObject();
            code.addProperty("integeral", u == null ? 0 : num(u, "integeral"));
            code.add("product", product);
            return StubServer.ok(code);
        });

        s.on("IntProductDetail", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            JsonObject p = s.find("int_products", "id", req.param("id"));
            if (p == null) {
                return StubServer.fail("商品不存在");
            }
            JsonObject code = new JsonObject();
            for (String f : new String[] {"id", "product_type", "product_name", "introduce", "picture", "price",
                    "conversion_introduce", "conversion_process"}) {
                code.add(f, p.get(f));
            }
            code.addProperty("integeral", u == null ? 0 : num(u, "integeral"));
            JsonObject address = u != null && AccountApi.hasAddress(u) ? u.getAsJsonObject("address") : new JsonObject();
            code.addProperty("u_address", u == null ? "" : AccountApi.detailAddress(u));
            code.addProperty("address_status", address.size() == 0 ? "0" : "2");
            code.addProperty("user_name", str(address, "name"));
            code.addProperty("user_tel", str(address, "tel"));
            return StubServer.ok(code);
        });

        s.on("Int_Buy_Product", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject p = s.find("int_products", "id", req.param("int_product_id"));
            if (p == null) {
                return StubServer.fail("商品不存在");
            }
            long price = p.get("price").getAsLong();
            if (p.get("remain_num").getAsInt() <= 0) {
                return StubServer.fail("该商品已兑完");
            }
            if (num(u, "integeral") < price) {
                return StubServer.fail("积分不足，无法兑换");
            }
            if ("1".equals(p.get("product_type").getAsString()) && !AccountApi.hasAddress(u)) {
                return StubServer.fail("请先添加收货地址");
            }
            p.addProperty("remain_num", p.get("remain_num").getAsInt() - 1);
            String name = p.get("product_name").getAsString();
            addPoints(s, u, -price, "兑换" + name + " -" + price + "积分");
            JsonObject order = new JsonObject();
            order.add("bao_user_id", u.get("bao_user_id"));
            order.addProperty("product_name", name);
            order.addProperty("price", price);
            order.addProperty("create_time", now());
            s.table("int_orders").add(order);
            if (p.has("coupon_rate")) {
                // a rate coupon good: the coupon goes to the user's coupons (账户 → 优惠券)
                addRateCoupon(s, u, p.get("coupon_rate").getAsString(), p.get("coupon_days").getAsLong());
            }
            JsonObject message = new JsonObject();
            message.addProperty("id", nextId(s, "messages"));
            message.add("bao_user_id", u.get("bao_user_id"));
            message.addProperty("title", "积分兑换成功");
            message.addProperty("content", "您已使用" + price + "积分兑换" + name + "，" + p.get("conversion_introduce").getAsString() + "。");
            message.addProperty("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            message.addProperty("isread", "0");
            s.table("messages").add(message);
            return StubServer.ok("");
        });

        s.on("buy_record", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> orders = rowsOf(s, "int_orders", u);
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(orders.size()));
            code.add("record", page(orders, req.intParam("page", 1)));
            return StubServer.ok(code);
        });

        s.on("recommand_red_bag_rank", req -> {
            List<JsonObject> rank = new ArrayList<>();
            for (JsonElement e : s.table("recommend_rank")) {
                rank.add(e.getAsJsonObject());
            }
            rank.sort((a, b) -> Double.compare(b.get("interest_money").getAsDouble(),
                    a.get("interest_money").getAsDouble()));
            JsonArray list = new JsonArray();
            for (JsonObject r : rank) {
                JsonObject row = new JsonObject();
                String mobile = r.get("mobile").getAsString();
                row.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                row.addProperty("interest_money", r.get("interest_money").getAsString());
                list.add(row);
            }
            JsonObject code = new JsonObject();
            code.add("list", list);
            return StubServer.ok(code);
        });

        // The share link of the signed-in user's invitation (anonymous: the plain register page).
        s.on("toRecommend", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            String link = "https://www.app-share.example/m_register";
            return StubServer.ok(u == null ? link : link + "?recommend=" + u.get("bao_user_id").getAsString());
        });

        s.on("ajax_recommand_header", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            return StubServer.ok(ambassadorState(s, u));
        });

        s.on("set_u_apply_recommand", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject state = ambassadorState(s, u);
            if (!(state.get("is_light").getAsBoolean() && state.get("b_touzi").getAsBoolean()
                    && (state.get("b_tjnum").getAsBoolean() || state.get("b_leiji").getAsBoolean()))) {
                return StubServer.fail("暂不满足申请条件");
            }
            if ("1".equals(str(u, "ambassador_apply"))) {
                return StubServer.fail("您已提交过申请，请等待审核");
            }
            u.addProperty("ambassador_apply", "1");
            JsonObject answer = StubServer.ok("");
            answer.addProperty("msg", "申请已提交，请等待审核");
            return answer;
        });

        // The ambassador page shown in the app's WebView.
        s.on("ambassador", req -> {
            JsonObject u = AccountApi.signedIn(s, req);
            JsonObject state = u == null ? null : ambassadorState(s, u);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>推广大使</title></head><body>");
            html.append("<h3>成为推广大使</h3><p>推广大使可享受好友投资收益的5%。</p><ul>");
            String[][] terms = {{"b_renzheng", "完成实名认证"}, {"b_touzi", "完成一笔投资"},
                {"b_tjnum", "邀请好友不少于5人"}, {"b_tjyxnum", "有效邀请好友不少于3人"}, {"b_leiji", "好友累计投资不少于5万元"}};
            for (String[] t : terms) {
                boolean met = state != null && state.get(t[0]).getAsBoolean();
                html.append("<li>").append(t[1]).append(met ? "（已达成）" : "（未达成）").append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    /** The ambassador conditions, computed from the user's recommendations and investments. */
    private static JsonObject ambassadorState(StubServer s, JsonObject u) {
        JsonObject code = new JsonObject();
        boolean renzheng = !str(u, "name_real").isEmpty();
        boolean touzi = !rowsOf(s, "investments", u).isEmpty();
        code.addProperty("b_renzheng", renzheng);
        code.addProperty("b_touzi", touzi);
        List<JsonObject> friends = friends(s, u);
        int investing = 0;
        BigDecimal invested = BigDecimal.ZERO;
        for (JsonObject f : friends) {
            List<JsonObject> investments = rowsOf(s, "investments", f);
            investing += investments.isEmpty() ? 0 : 1;
            for (JsonObject i : investments) {
                invested = invested.add(ProductApi.dec(str(i, "money")));
            }
        }
        code.addProperty("b_tjnum", friends.size() >= 5);
        code.addProperty("b_tjyxnum", investing >= 3);
        code.addProperty("b_leiji", invested.compareTo(new BigDecimal("50000")) >= 0);
        code.addProperty("is_light", renzheng);
        return code;
    }

    /** 1 reward taken, 2 done and reward waiting, 3 not done. Daily tasks start again each day. */
    private static int taskState(StubServer s, JsonObject u, JsonObject t) {
        if (has(strings(u, "rewarded_tasks"), rewardKey(t).getAsString())) {
            return 1;
        }
        boolean daily = t.has("daily") && t.get("daily").getAsBoolean();
        // A task is done when what its done_when names is there: "table:x" a row of the user in table x,
        // else a figure of what the user did (see figure); or when the user's done_tasks lists it.
        String when = t.has("done_when") ? t.get("done_when").getAsString() : "";
        String figure = when.isEmpty() ? "" : figure(s, u, when);
        boolean met = when.startsWith("table:") ? !rowsOf(s, when.substring(6), u).isEmpty()
                : !figure.isEmpty() && !figure.equals("0");
        boolean done = daily ? signedToday(u) : met || has(strings(u, "done_tasks"), t.get("id").getAsString());
        return done ? 2 : 3;
    }

    /**
     * What a task's done_when names, from the user's state: confirmed top-ups (the 充值 flows), an
     * investment made with a rate coupon, videos played, friends registered; else the user's field.
     */
    private static String figure(StubServer s, JsonObject u, String name) {
        int count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        switch (name) {
            case "recharge_num":
            case "recharge_1000":
                for (JsonObject f : rowsOf(s, "money_flows", u)) {
                    if (str(f, "ntype").equals("2")) {
                        count++;
                        sum = sum.add(ProductApi.dec(str(f, "b_money")));
                    }
                }
                if (name.equals("recharge_num")) {
                    return String.valueOf(count);
                }
                return sum.compareTo(new BigDecimal("1000")) >= 0 ? "1" : "0";
            case "redpacket_used":
                for (JsonObject i : rowsOf(s, "investments", u)) {
                    count += ProductApi.dec(str(i, "jiaxi_rate")).signum() > 0 ? 1 : 0;
                }
                return String.valueOf(count);
            case "video_watched":
                return String.valueOf(rowsOf(s, "video_plays", u).size());
            case "recommend_num":
                return String.valueOf(friends(s, u).size());
            default:
                return str(u, name);
        }
    }

    /** The users who registered naming this user (by mobile) as their referrer. */
    static List<JsonObject> friends(StubServer s, JsonObject u) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject f : s.rows("users")) {
            if (!str(u, "mobile").isEmpty() && str(f, "referral").equals(str(u, "mobile"))) {
                friends.add(f);
            }
        }
        return friends;
    }

    private static JsonElement rewardKey(JsonObject t) {
        boolean daily = t.has("daily") && t.get("daily").getAsBoolean();
        return new com.google.gson.JsonPrimitive(t.get("id").getAsString() + (daily ? "@" + LocalDate.now() : ""));
    }

    private static boolean signedToday(JsonObject u) {
        return signedOn(u, LocalDate.now());
    }

    private static boolean signedOn(JsonObject u, LocalDate day) {
        return day.toString().equals(str(u, "sign_date"));
    }

    /** Gives the user an unused rate coupon (优惠券) of the given rate (%), good for the given days. */
    static void addRateCoupon(StubServer s, JsonObject u, String rate, long days) {
        long today = System.currentTimeMillis() / 1000;
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", nextId(s, "jiaxi_coupons"));
        coupon.add("bao_user_id", u.get("bao_user_id"));
        coupon.add("user_id", u.get("bao_user_id"));
        coupon.addProperty("rate", rate);
        coupon.addProperty("date_end", today + days * 86400);
        coupon.addProperty("type", 1);
        coupon.addProperty("attachid", 0);
        coupon.addProperty("u_product_id", "");
        coupon.addProperty("date_create", today);
        s.table("jiaxi_coupons").add(coupon);
    }

    /** Moves the user's points and records the move in the flow, newest first. */
    static void addPoints(StubServer s, JsonObject u, long points, String typeName) {
        u.addProperty("integeral", num(u, "integeral") + points);
        JsonArray flow = s.table("int_flow");
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(flow.size() + 1));
        row.add("bao_user_id", u.get("bao_user_id"));
        row.addProperty("type_name", typeName);
        row.addProperty("create_time", now());
        flow.add(row);
    }

    /** The rows of a table that belong to the user, newest (last added) first. */
    private static List<JsonObject> rowsOf(StubServer s, String table, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "bao_user_id").equals(str(u, "bao_user_id"))) {
                rows.add(0, o);
            }
        }
        return rows;
    }

    /** One more than the largest numeric id of a table. */
    private static String nextId(StubServer s, String table) {
        long max = 0;
        for (JsonObject o : s.rows(table)) {
            max = Math.max(max, num(o, "id"));
        }
        return String.valueOf(max + 1);
    }

    private static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < rows.size() && out.size() < PAGE_SIZE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static JsonArray strings(JsonObject u, String field) {
        if (!u.has(field) || !u.get(field).isJsonArray()) {
            u.add(field, new JsonArray());
        }
        return u.getAsJsonArray(field);
    }

    private static boolean has(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static long num(JsonObject o, String field) {
        String v = str(o, field);
        try {
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
