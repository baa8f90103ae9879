/* Part of the stand-in server (see StubServer): the calls of the app's products area — product
 * tabs and lists, product detail, investing, the user's investments and bond transfer.
 * Tables: "product_types" (the product tab's columns), "products" (sendcount shares of money_low
 * yuan each, r_soldcount sold; canbuy_date in epoch seconds), "investments" (a user's holdings:
 * state 1 accruing, 2 repaid; turn_state 0 none, 1 transferring, 2 transferred), "turns" (transfer
 * applications), "jiaxi_coupons" (rate coupons; type 1 unused, 2 used) and "show_banners" (paths under the server's address).
 * Investing takes the amount from the user's balance and records a money flow (ntype 7, 买入产品). */
package stubserver;

import static stubserver.StubServer.PAGE_SIZE;
import static stubserver.StubServer.page;
import static stubserver.StubServer.pageCount;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers turn rows of the server's in-memory tables into the JSON the app reads, and register
 * binds each endpoint name to a handler that reads and changes those shared rows in place, so a
 * purchase shows up in later list, detail and holdings replies. ajax_buy and
 * ajax_product_buy_submit both run checkBuy; the submit handler also checks the transaction
 * password, marks a chosen coupon used, debits the balance through MoneyApi.credit, raises
 * r_soldcount and appends an investment row. The three transfer handlers act only on a holding
 * that transferable returns, and add_turn_product_info sets its turn_state to 1, so transferable
 * refuses that holding afterwards. Interest is simple interest, money × rate × days / 36500,
 * rounded to cents, and month-term products (deadline "2") count 30 days per month. Countdowns,
 * expiry and remaining days come from the current clock and the system time zone, so replies
 * change over time.
 */
final class ProductApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ProductApi() {
    }

    static int num(JsonObject o, String field) {
        String v = str(o, field);
        try {
            return v.isEmpty() ? 0 : new BigDecimal(v).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal dec(String v) {
        try {
            return v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String dateTime(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(DATE_TIME);
    }

    /** The signed-in user, or null when the request carries no (valid) user. */
    static JsonObject user(StubServer s, StubServer.Req req) {
        return AccountApi.signedIn(s, req);
    }

    static List<JsonObject> investmentsOf(StubServer s, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : s.rows("investments")) {
            if (str(i, "bao_user_id").equals(str(u, "bao_user_id"))) {
                list.add(i);
            }
        }
        return list;
    }

    static int remaining(JsonObject p) {
        return num(p, "sendcount") - num(p, "r_soldcount");
    }

    static long lastSeconds(JsonObject p) {
        long canbuy = p.has("canbuy_date") ? p.get("canbuy_date").getAsLong() : 0;
        return Math.max(0, canbuy - now());
    }

    /** Sold share as the app reads it: "0", "1" or a fraction such as "0.35". */
    static String percent(JsonObject p) {
        int send = num(p, "sendcount");
        int sold = num(p, "r_soldcount");
        if (sold == 0 || send == 0) {
            return "0";
        }
        if (sold >= send) {
            return "1";
        }
        return plain(new BigDecimal(sold).divide(new BigDecimal(send), 4, RoundingMode.DOWN));
    }

    /**
     * How far the user is through the new-client steps: 0 not signed in, 1 no transaction
     * password, 2 not verified, 3 neither topped up nor invested, 4 topped up but not invested,
     * 5 invested.
     */
    static int completeNum(StubServer s, JsonObject u) {
        if (u == null) {
            return 0;
        }
        if (str(u, "pass_deal").isEmpty()) {
            return 1;
        }
        if (str(u, "name_real").isEmpty()) {
            return 2;
        }
        if (!investmentsOf(s, u).isEmpty()) {
            return 5;
        }
        return MoneyApi.balance(u).signum() > 0 ? 4 : 3;
    }

    static final String[] BUTTON_NAMES = {"立即登录", "设置交易密码", "实名认证", "立即出借", "去看看其他产品", "新手任务已完成"};

    static JsonObject listItem(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "pnameid", "product_name", "term", "rate_year", "rate_add", "days", "deadline",
                "money_low", "img_app_new"}) {
            o.addProperty(f, str(p, f));
        }
        o.addProperty("sendcount", num(p, "sendcount"));
        o.addProperty("r_soldcount", num(p, "r_soldcount"));
        o.addProperty("percent", percent(p));
        o.addProperty("b_huankuan", p.has("b_huankuan") && p.get("b_huankuan").getAsBoolean());
        o.addProperty("last_seconds", lastSeconds(p));
        o.addProperty("canbuy_date", p.has("canbuy_date") ? p.get("canbuy_date").getAsLong() : 0);
        return o;
    }

    static JsonObject productsCount(StubServer s) {
        JsonObject counts = new JsonObject();
        for (JsonObject p : s.rows("products")) {
            String t = str(p, "pnameid");
            counts.addProperty(t, (counts.has(t) ? counts.get(t).getAsInt() : 0) + 1);
        }
        return counts;
    }

    /** The nominal yearly rate (%) of a holding: product rate plus its coupon. */
    static BigDecimal rateOf(JsonObject p, JsonObject inv) {
        return dec(str(p, "rate_year")).add(dec(str(p, "rate_add"))).add(dec(str(inv, "jiaxi_rate")));
    }

    /** Interest of money at rate (%) for days days. */
    static BigDecimal interest(BigDecimal money, BigDecimal rate, int days) {
        return money.multiply(rate).multiply(new BigDecimal(days)).divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP);
    }

    static int termDays(JsonObject p) {
        return "2".equals(str(p, "deadline")) ? num(p, "days") * 30 : num(p, "days");
    }

    static JsonObject investmentItem(StubServer s, JsonObject inv) {
        JsonObject p = s.find("products", "id", str(inv, "p_id"));
        JsonObject o = new JsonObject();
        BigDecimal money = dec(str(inv, "money"));
        o.addProperty("id", str(inv, "id"));
        o.addProperty("buy_time", str(inv, "buy_time"));
        o.addProperty("money", MoneyApi.fmt(money));
        o.addProperty("expire", str(inv, "expire"));
        o.addProperty("jiaxi", dec(str(inv, "jiaxi_rate")).signum() > 0 ? "true" : "false");
        o.addProperty("pnameid", str(p, "pnameid"));
        o.addProperty("type", str(p, "pnameid"));
        o.addProperty("type_name", str(p, "product_name"));
        o.addProperty("img", "");
        o.addProperty("img_app_new", "");
        o.addProperty("term", str(p, "term"));
        o.addProperty("p_name", str(p, "product_name"));
        o.addProperty("p_id", str(inv, "p_id"));
        o.addProperty("day", str(p, "days") + ("2".equals(str(p, "deadline")) ? "个月" : "天"));
        o.addProperty("sy", interest(money, rateOf(p, inv), termDays(p)).doubleValue());
        o.addProperty("dui_num", str(inv, "dui_num").isEmpty() ? "0" : str(inv, "dui_num"));
        o.addProperty("is_reply_money", "2".equals(str(inv, "state")) ? "0" : (num(inv, "dui_num") > 0 ? "1" : "0"));
        String nh = plain(dec(str(p, "rate_year"))) + "%";
        BigDecimal extra = dec(str(p, "rate_add")).add(dec(str(inv, "jiaxi_rate")));
        if (extra.signum() > 0) {
            nh += "+" + plain(extra) + "%";
        }
        o.addProperty("nh", nh);
        o.addProperty("dui_time", str(inv, "dui_time").isEmpty() ? str(inv, "expire") : str(inv, "dui_time"));
        return o;
    }

    /**
     * The repayment plan of money in a product: one period per month (or one at the end). 等额本息
     * (paytype 4) pays equal monthly instalments of principal and interest; the other ways pay the
     * interest each period and the principal in the last.
     */
    static JsonArray plan(JsonObject p, BigDecimal money, BigDecimal rate, LocalDate start, int paid) {
        int periods = Math.max(1, num(p, "periods"));
        JsonArray list = new JsonArray();
        BigDecimal total = interest(money, rate, termDays(p));
        boolean equal = num(p, "paytype") == 4;
        BigDecimal monthly = rate.divide(new BigDecimal(1200), 10, RoundingMode.HALF_UP);
        BigDecimal grown = monthly.add(BigDecimal.ONE).pow(periods);
        BigDecimal instalment = equal ? money.multiply(monthly).multiply(grown)
                .divide(grown.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP) : null;
        BigDecimal left = money;
        for (int i = 1; i <= periods; i++) {
            BigDecimal bj = i == periods ? money : BigDecimal.ZERO;
            BigDecimal lx = total.divide(new BigDecimal(periods), 2, RoundingMode.HALF_UP);
            if (equal) {
                lx = left.multiply(monthly).setScale(2, RoundingMode.HALF_UP);
                bj = i == periods ? left : instalment.subtract(lx);
                left = left.subtract(bj);
            }
            JsonObject b = new JsonObject();
            b.addProperty("term", i + "/" + periods);
            b.addProperty("period_time", (periods == 1 ? start.plusDays(termDays(p)) : start.plusMonths(i)).toString());
            b.addProperty("period_money_bj", MoneyApi.fmt(bj));
            b.addProperty("period_money_lx", MoneyApi.fmt(lx));
            b.addProperty("period_money_he", MoneyApi.fmt(bj.add(lx)));
            b.addProperty("operator", i <= paid ? "已回款" : "待回款");
            list.add(b);
        }
        return list;
    }

    static String maskMobile(String mobile) {
        return AccountApi.mask(mobile, 3, 4);
    }

    static boolean isNewClient(StubServer s, JsonObject u) {
        return u == null || investmentsOf(s, u).isEmpty();
    }

    /** Checks a purchase of count shares; null when it may go ahead, else the refusal. */
    static JsonObject checkBuy(StubServer s, JsonObject u, JsonObject p, String countText) {
        if (p == null) {
            return StubServer.fail("产品不存在");
        }
        int count;
        try {
            count = Integer.parseInt(countText.trim());
        } catch (NumberFormatException e) {
            return StubServer.fail("请填写正确的购买份数");
        }
        if (count <= 0) {
            return StubServer.fail("请填写正确的购买份数");
        }
        if (lastSeconds(p) > 0) {
            return StubServer.fail("产品尚未开放");
        }
        if (remaining(p) <= 0) {
            return StubServer.fail("产品已经被抢光");
        }
        if (count > remaining(p)) {
            return StubServer.fail("剩余份数不足，最多可出借" + remaining(p) + "份");
        }
        int buymax = num(p, "buymax");
        if (buymax > 0 && count > buymax) {
            return StubServer.fail("单笔最多可出借" + buymax + "份");
        }
        if ("4".equals(str(p, "pnameid")) && !isNewClient(s, u)) {
            return StubServer.fail("把机会留给新人吧!");
        }
        BigDecimal amount = dec(str(p, "money_low")).multiply(new BigDecimal(count));
        if (MoneyApi.balance(u).compareTo(amount) < 0) {
            return StubServer.fail("账户余额不足，请先充值");
        }
        return null;
    }

    static void register(StubServer s) {
        // 产品页的分栏：新手专享在第一栏
        s.on("get_product_number_new", req -> {
            JsonObject counts = productsCount(s);
            JsonArray list = new JsonArray();
            for (JsonObject t : s.rows("product_types")) {
                JsonObject o = new JsonObject();
                String type = str(t, "type");
                o.addProperty("type", type);
                o.addProperty("message", str(t, "message") + "(" + (counts.has(type) ? counts.get(type).getAsInt() : 0) + ")");
                list.add(o);
            }
            JsonObject code = new JsonObject();
            code.add("list", list);
            return StubServer.ok(code);
        });

        // 各类产品的数量
        s.on("get_product_number", req -> {
            JsonObject code = new JsonObject();
            code.add("data", productsCount(s));
            return StubServer.ok(code);
        });

        // 产品列表：type 为产品类型，page 从 1 起，每页 10 条
        s.on("ajax_getProducts_info_v2", req -> {
            JsonObject u = user(s, req);
            if (!req.param("bao_user_id").isEmpty() && u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject p : s.rows("products")) {
                if (str(p, "pnameid").equals(req.param("type"))) {
                    all.add(p);
                }
            }
            JsonArray product = new JsonArray();
            for (JsonObject p : page(all, req.intParam("page", 1))) {
                product.add(listItem(p));
            }
            int complete = completeNum(s, u);
            JsonObject code = new JsonObject();
            code.add("product", product);
            code.addProperty("page_count", pageCount(all.size()));
            code.addProperty("complete_num", complete);
            code.addProperty("button_name", BUTTON_NAMES[complete]);
            return StubServer.ok(code);
        });

        // 横幅图片
        s.on("getShowbanner", req -> {
            JsonObject code = new JsonObject();
            for (JsonObject b : s.rows("show_banners")) {
                code.addProperty(str(b, "key"), s.baseUrl() + str(b, "path"));
            }
            return StubServer.ok(code);
        });

        // 产品详情；带 ls_id 时 borrow_periods 为这笔出借的回款计划
        s.on("ajax_get_product_detail", req -> {
            JsonObject u = user(s, req);
            JsonObject p = s.find("products", "id", req.param("p_id"));
            if (p == null) {
                return StubServer.fail("产品不存在");
            }
            int pageNo = req.intParam("page", 1);
            JsonObject code = new JsonObject();
            for (String f : new String[]{"id", "pnameid", "product_name", "term", "rate_year", "rate_add", "days", "deadline",
                    "money_low", "jixi_type", "paytypemsg", "start_date", "end_date_time", "duifu_date"}) {
                code.addProperty(f, str(p, f));
            }
            code.addProperty("sendcount", String.valueOf(num(p, "sendcount")));
            code.addProperty("r_soldcount", num(p, "r_soldcount"));
            code.addProperty("percent", percent(p));
            code.addProperty("periods_num", String.valueOf(Math.max(1, num(p, "periods"))));
            code.addProperty("is_xinshou", isNewClient(s, u) ? "1" : "2");
            code.addProperty("last_seconds", lastSeconds(p));
            code.addProperty("canbuy_date", dateTime(p.get("canbuy_date").getAsLong()));
            code.addProperty("end_date", 0);
            code.addProperty("paytype", str(p, "paytype_name"));
            code.addProperty("comment_line", str(p, "comment_line").isEmpty() ? "0" : str(p, "comment_line"));
            code.addProperty("contract_url", s.baseUrl() + "html_page/contract?p_id=" + str(p, "id"));

            List<JsonObject> records = new ArrayList<>();
            for (JsonObject i : s.rows("investments")) {
                if (str(i, "p_id").equals(str(p, "id"))) {
                    records.add(0, i);
                }
            }
            JsonArray tb = new JsonArray();
            JsonArray inv = new JsonArray();
            BigDecimal max = BigDecimal.ZERO;
            String lingtou = "";
            for (int k = records.size() - 1; k >= 0; k--) {
                BigDecimal m = dec(str(records.get(k), "money"));
                if (m.compareTo(max) > 0) {
                    max = m;
                }
                if (lingtou.isEmpty()) {
                    lingtou = maskMobile(str(records.get(k), "mobile"));
                }
            }
            int n = (pageNo - 1) * PAGE_SIZE;
            for (JsonObject i : page(records, pageNo)) {
                n++;
                String money = MoneyApi.fmt(dec(str(i, "money")));
                JsonObject a = new JsonObject();
                a.addProperty("id_num", String.valueOf(n));
                a.addProperty("mobile", maskMobile(str(i, "mobile")));
                a.addProperty("total_money", money);
                a.addProperty("devicetype", str(i, "devicetype"));
                a.addProperty("create_year", str(i, "buy_time").length() >= 4 ? str(i, "buy_time").substring(0, 4) : "");
                a.addProperty("create_date", str(i, "create_date"));
                tb.add(a);
                JsonObject b = new JsonObject();
                b.addProperty("mobile", maskMobile(str(i, "mobile")));
                b.addProperty("total_money", money);
                b.addProperty("create_date", str(i, "create_date"));
                inv.add(b);
            }
            JsonObject userInvestment = new JsonObject();
            userInvestment.addProperty("page_count", String.valueOf(pageCount(records.size())));
            userInvestment.add("list", tb);
            code.add("user_investment", userInvestment);
            JsonObject investment = new JsonObject();
            investment.addProperty("page_count", String.valueOf(pageCount(records.size())));
            investment.addProperty("lingtou", lingtou);
            investment.addProperty("max_money", MoneyApi.fmt(max));
            investment.add("list", inv);
            code.add("investment", investment);

            JsonObject productmsg = new JsonObject();
            productmsg.add("content", p.has("content") ? p.get("content") : new JsonArray());
            productmsg.add("img", p.has("img") ? p.get("img") : new JsonArray());
            code.add("productmsg", productmsg);
            JsonObject risk = new JsonObject();
            risk.add("risk_hints", p.has("risk_hints") ? p.get("risk_hints") : new JsonArray());
            code.add("risk_hints_msg", risk);
            JsonObject borrowImg = new JsonObject();
            borrowImg.add("img", p.has("borrow_img") ? p.get("borrow_img") : new JsonArray());
            code.add("user_borrow_img", borrowImg);
            if (p.has("borrower")) {
                code.add("user_borrow_msg", p.get("borrower"));
            }

            JsonObject holding = req.param("ls_id").isEmpty() ? null : s.find("investments", "id", req.param("ls_id"));
            if (holding != null) {
                if (u == null || !str(holding, "bao_user_id").equals(str(u, "bao_user_id"))) {
                    return StubServer.notSignedIn();
                }
                code.add("borrow_periods", plan(p, dec(str(holding, "money")), rateOf(p, holding),
                        LocalDate.parse(str(holding, "buy_time")), num(holding, "dui_num")));
            } else {
                BigDecimal total = dec(str(p, "money_low")).multiply(new BigDecimal(num(p, "sendcount")));
                code.add("borrow_periods", plan(p, total, dec(str(p, "rate_year")).add(dec(str(p, "rate_add"))),
                        LocalDate.parse(str(p, "start_date").substring(0, 10)), 0));
            }
            return StubServer.ok(code);
        });

        // 借款合同
        s.on("html_page/contract", req -> {
            JsonObject p = s.find("products", "id", req.param("p_id"));
            return "<html><body><h3>借款合同</h3><p>" + (p == null ? "" : str(p, "product_name") + str(p, "term") + "期")
                    + "</p></body></html>";
        });

        // 出借页的产品详情（ProductDetailBean）
        s.on("ajax_get_product_detail_v2", req -> {
            JsonObject u = user(s, req);
            JsonObject p = s.find("products", "id", req.param("p_id"));
            if (p == null) {
                return StubServer.fail("产品不存在");
            }
            JsonObject code = new JsonObject();
            for (String f : new String[]{"id", "pnameid", "product_name", "term", "rate_year", "rate_add", "days", "money_low",
                    "jixi_type", "end_date_time", "duifu_date", "buymax"}) {
                code.addProperty(f, str(p, f));
            }
            code.addProperty("periods", str(p, "periods").isEmpty() ? "0" : str(p, "periods"));
            code.addProperty("paytype", num(p, "paytype"));
            code.addProperty("sendcount", num(p, "sendcount"));
            code.addProperty("r_soldcount", num(p, "r_soldcount"));
            code.addProperty("last_num", remaining(p));
            code.addProperty("last_count", remaining(p));
            code.addProperty("last_seconds", lastSeconds(p));
            code.addProperty("canbuy_date", p.get("canbuy_date").getAsLong());
            code.addProperty("is_xinshou", isNewClient(s, u) ? 1 : 0);
            code.addProperty("percent", percent(p));
            code.addProperty("contract_url", s.baseUrl() + "html_page/contract?p_id=" + str(p, "id"));
            BigDecimal balance = u == null ? BigDecimal.ZERO : MoneyApi.balance(u);
            code.addProperty("money_ye", u == null ? "" : MoneyApi.fmt(balance));
            int affordable = balance.divide(dec(str(p, "money_low")).max(BigDecimal.ONE), 0, RoundingMode.DOWN).intValue();
            int all = Math.min(remaining(p), affordable);
            if (num(p, "buymax") > 0) {
                all = Math.min(all, num(p, "buymax"));
            }
            code.addProperty("last_money_count", String.valueOf(Math.max(0, all)));
            JsonArray coupons = new JsonArray();
            if (u != null) {
                for (JsonObject c : s.rows("jiaxi_coupons")) {
                    if (str(c, "bao_user_id").equals(str(u, "bao_user_id")) && "1".equals(str(c, "type"))
                            && c.get("date_end").getAsLong() > now()) {
                        coupons.add(c);
                    }
                }
            }
            code.add("u_jiaxi_get", coupons);
            return StubServer.ok(code);
        });

        // 还可购买的份数
        s.on("ajax_buy_product_count", req -> {
            JsonObject p = s.find("products", "id", req.param("p_id"));
            if (p == null) {
                return StubServer.fail("产品不存在");
            }
            int count = remaining(p);
            if (num(p, "buymax") > 0) {
                count = Math.min(count, num(p, "buymax"));
            }
            JsonObject code = new JsonObject();
            code.addProperty("can_buy_count", String.valueOf(count));
            return StubServer.ok(code);
        });

        // 出借前的检查（份数、剩余、余额）
        s.on("ajax_buy", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject refusal = checkBuy(s, u, s.find("products", "id", req.param("p_id")), req.param("want_buy_count"));
            return refusal != null ? refusal : StubServer.ok("");
        });

        // 出借提交：交易密码、扣余额、记资金流水、加出借记录、产品剩余份数减少
        s.on("ajax_product_buy_submit", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            if (!str(u, "pass_deal").equals(req.param("pass_deal"))) {
                return StubServer.fail("交易密码错误");
            }
            JsonObject p = s.find("products", "id", req.param("p_id"));
            JsonObject refusal = checkBuy(s, u, p, req.param("buy_count"));
            if (refusal != null) {
                return refusal;
            }
            int count = Integer.parseInt(req.param("buy_count").trim());
            JsonObject coupon = null;
            if (!req.param("jiaxiid").isEmpty()) {
                coupon = s.find("jiaxi_coupons", "id", req.param("jiaxiid"));
                if (coupon == null || !str(coupon, "bao_user_id").equals(str(u, "bao_user_id")) || !"1".equals(str(coupon, "type"))) {
                    return StubServer.fail("加息券不可用");
                }
                coupon.addProperty("type", 2);
                coupon.addProperty("u_product_id", str(p, "id"));
            }
            BigDecimal amount = dec(str(p, "money_low")).multiply(new BigDecimal(count));
            MoneyApi.credit(s, u, amount.negate(), "7", "买入产品", str(p, "product_name") + str(p, "term") + "期");
            p.addProperty("r_soldcount", num(p, "r_soldcount") + count);
            LocalDate today = LocalDate.now();
            JsonObject inv = new JsonObject();
            inv.addProperty("id", String.valueOf(90000 + s.table("investments").size() + 1));
            inv.addProperty("bao_user_id", str(u, "bao_user_id"));
            inv.addProperty("mobile", str(u, "mobile"));
            inv.addProperty("p_id", str(p, "id"));
            inv.addProperty("buy_count", count);
            inv.addProperty("money", MoneyApi.fmt(amount));
            inv.addProperty("jiaxi_rate", coupon == null ? "0" : str(coupon, "rate"));
            inv.addProperty("buy_time", today.toString());
            inv.addProperty("expire", today.plusDays(termDays(p)).toString());
            inv.addProperty("create_date", LocalDateTime.now().format(DATE_TIME));
            inv.addProperty("devicetype", "Android");
            inv.addProperty("state", "1");
            inv.addProperty("turn_state", "0");
            inv.addProperty("dui_num", "0");
            s.table("investments").add(inv);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "出借成功");
            return o;
        });

        // 我的出借：默认计息中；type 2 已回款；turn_state 0/1/2 可转让/转让中/已转让
        s.on("get_u_investment_list", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> all = new ArrayList<>();
            String turnState = req.param("turn_state");
            for (JsonObject i : investmentsOf(s, u)) {
                boolean match;
                if (!turnState.isEmpty()) {
                    match = turnState.equals(str(i, "turn_state"))
                            && ("2".equals(turnState) || "1".equals(str(i, "state")));
                } else if ("2".equals(req.param("type"))) {
                    match = "2".equals(str(i, "state"));
                } else {
                    match = "1".equals(str(i, "state"));
                }
                if (match) {
                    all.add(0, i);
                }
            }
            int pageNo = req.intParam("p", 1);
            JsonArray data = new JsonArray();
            for (JsonObject i : page(all, pageNo)) {
                data.add(investmentItem(s, i));
            }
            JsonObject code = new JsonObject();
            code.add("data", data);
            code.addProperty("page_count", pageCount(all.size()));
            code.addProperty("ustate", "1");
            return StubServer.ok(code);
        });

        // 可转让的一笔出借
        s.on("get_u_product_info", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject inv = transferable(s, u, req.param("u_p_id"));
            if (inv == null) {
                return StubServer.fail("该笔出借不可转让");
            }
            JsonObject p = s.find("products", "id", str(inv, "p_id"));
            BigDecimal money = dec(str(inv, "money"));
            JsonObject code = new JsonObject();
            code.addProperty("p_name", str(p, "product_name") + str(p, "term") + "期");
            code.addProperty("tz_money", money.doubleValue());
            code.addProperty("profit", MoneyApi.fmt(interest(money, rateOf(p, inv), termDays(p))));
            code.addProperty("rate_year", String.valueOf(rateOf(p, inv).intValue()));
            code.addProperty("sy_day", remainingDays(p, inv));
            code.addProperty("p_price", dec(str(p, "money_low")).doubleValue());
            return StubServer.ok(code);
        });

        // 转让明细：turn_type 1 降价、2 加价，benifit_turn 为降/加的金额
        s.on("get_turn_product_info", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject inv = transferable(s, u, req.param("u_p_id"));
            if (inv == null) {
                return StubServer.fail("该笔出借不可转让");
            }
            JsonObject p = s.find("products", "id", str(inv, "p_id"));
            int copies;
            try {
                copies = Integer.parseInt(req.param("sendcount_turn").trim());
            } catch (NumberFormatException e) {
                return StubServer.fail("请输入转让份数");
            }
            if (copies <= 0 || copies > num(inv, "buy_count")) {
                return StubServer.fail("最多可转让" + num(inv, "buy_count") + "份");
            }
            BigDecimal benifit = dec(req.param("benifit_turn"));
            if (benifit.signum() < 0) {
                return StubServer.fail("请输入正确的金额");
            }
            boolean up = "2".equals(req.param("turn_type"));
            BigDecimal part = dec(str(p, "money_low")).multiply(new BigDecimal(copies));
            BigDecimal rate = rateOf(p, inv);
            int days = Math.max(1, remainingDays(p, inv));
            BigDecimal rest = interest(part, rate, days);
            if (up && benifit.compareTo(rest) > 0) {
                return StubServer.fail("最大加价金额是" + MoneyApi.fmt(rest));
            }
            BigDecimal price = up ? part.add(benifit) : part.subtract(benifit);
            if (price.signum() <= 0) {
                return StubServer.fail("降价金额不能超过转让金额");
            }
            BigDecimal buyerSy = part.add(rest).subtract(price);
            BigDecimal buyerRate = buyerSy.multiply(new BigDecimal(36500)).divide(price.multiply(new BigDecimal(days)), 2, RoundingMode.HALF_UP);
            int held = Math.max(0, termDays(p) - days);
            JsonObject data = new JsonObject();
            data.addProperty("upart_num", MoneyApi.fmt(part));
            data.addProperty("urate_year", plain(rate));
            data.addProperty("u_sy", MoneyApi.fmt(interest(part, rate, held)));
            data.addProperty("turn_type", up ? "2" : "1");
            data.addProperty("sendcount_turn", MoneyApi.fmt(price));
            data.addProperty("turn_benifit_turn", MoneyApi.fmt(benifit));
            data.addProperty("turn_sy", MoneyApi.fmt(buyerSy));
            data.addProperty("rate_year_turn", plain(buyerRate));
            JsonObject code = new JsonObject();
            code.add("data", data);
            return StubServer.ok(code);
        });

        // 申请转让：记下转让，这笔出借变为转让中
        s.on("add_turn_product_info", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject inv = transferable(s, u, req.param("u_p_id"));
            if (inv == null || !str(inv, "p_id").equals(req.param("p_id"))) {
                return StubServer.fail("该笔出借不可转让");
            }
            JsonObject turn = new JsonObject();
            turn.addProperty("id", String.valueOf(s.table("turns").size() + 1));
            turn.addProperty("bao_user_id", str(u, "bao_user_id"));
            turn.addProperty("u_p_id", str(inv, "id"));
            turn.addProperty("p_id", str(inv, "p_id"));
            turn.addProperty("sendcount_turn", req.param("sendcount_turn"));
            turn.addProperty("benifit_turn", req.param("benifit_turn"));
            turn.addProperty("rate_year_turn", req.param("rate_year_turn"));
            turn.addProperty("create_date", LocalDateTime.now().format(DATE_TIME));
            s.table("turns").add(turn);
            inv.addProperty("turn_state", "1");
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "转让申请已提交");
            return o;
        });

        // 实名认证
        s.on("set_u_name_real", req -> {
            JsonObject u = user(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            if (!str(u, "name_real").isEmpty()) {
                return StubServer.fail("您已完成实名认证");
            }
            String name = req.param("name_real").trim();
            String idcard = req.param("id_card").trim();
            if (name.isEmpty() || !idcard.matches("\\d{17}[0-9Xx]")) {
                return StubServer.fail("请填写正确的姓名和身份证号");
            }
            u.addProperty("name_real", name);
            u.addProperty("idcard", idcard);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "实名认证成功");
            return o;
        });
    }

    /** The user's holding u_p_id when it is accruing and not yet offered for transfer. */
    static JsonObject transferable(StubServer s, JsonObject u, String id) {
        JsonObject inv = s.find("investments", "id", id);
        if (inv == null || !str(inv, "bao_user_id").equals(str(u, "bao_user_id")) || !"1".equals(str(inv, "state"))
                || !"0".equals(str(inv, "turn_state"))) {
            return null;
        }
        return inv;
    }

    static int remainingDays(JsonObject p, JsonObject inv) {
        LocalDate expire = LocalDate.parse(str(inv, "expire"));
        return (int) Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), expire));
    }
}
