/* Part of the stand-in server (see StubServer): the calls of the app's money area — funds flow,
 * bank card, top-up, withdrawal, coupons, red packets, balance interest, loans, payment notices
 * and the milestone page. A user's balance is the "balance" field of the users table; each move
 * of it adds a row to "money_flows" (ntype: 2 充值, 3 提现, 6 红包, 8 余额添利, 9 提现手续费,
 * 11 还款本金, 12 还款利息 …, the order of the app's filter list, 1 meaning all). A top-up is a
 * payment: a transfer claim waits in "recharge_logs" (status 0), never confirmed here (only a
 * test confirms one); quick pay and the web pay form always answer not paid. */
package stubserver;

import static stubserver.StubServer.page;
import static stubserver.StubServer.pageCount;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class MoneyApi {

    private MoneyApi() {
    }

    static void register(StubServer s) {
        // ---- funds flow ----
        s.on("get_money_info", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String ntype = req.param("ntype").isEmpty() ? "1" : req.param("ntype");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("money_flows")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "bao_user_id").equals(str(u, "bao_user_id")) && (ntype.equals("1") || str(f, "ntype").equals(ntype))) {
                    rows.add(f);
                }
            }
            rows.sort((a, b) -> (str(b, "date") + str(b, "time")).compareTo(str(a, "date") + str(a, "time")));
            JsonArray data = new JsonArray();
            for (JsonObject f : page(rows, req.intParam("p", 1))) {
                JsonObject o = new JsonObject();
                o.addProperty("month", str(f, "date").substring(0, 4) + "年" + str(f, "date").substring(5, 7) + "月");
                o.addProperty("date", str(f, "date"));
                o.addProperty("time", str(f, "time"));
                o.addProperty("type", str(f, "type"));
                o.addProperty("remark", str(f, "remark"));
                o.addProperty("b_money", str(f, "b_money"));
                data.add(o);
            }
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(rows.size()));
            code.addProperty("status", "1");
            code.add("data", data);
            return StubServer.ok(code);
        });

        // ---- bank card ----
        s.on("get_bankcard_uname", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonArray banks = new JsonArray();
            for (JsonElement e : s.table("banks")) {
                JsonObject b = new JsonObject();
                b.addProperty("bank_code", str(e.getAsJsonObject(), "bank_code"));
                b.addProperty("bank_name", str(e.getAsJsonObject(), "bank_name"));
                banks.add(b);
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", str(u, "mobile"));
            code.addProperty("hint", "请绑定" + str(u, "name_real") + "本人的银行卡");
            code.addProperty("yzm_type", "6");
            code.add("banks", banks);
            return StubServer.ok(code);
        });
        s.on("get_bind_bank", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject bank = s.find("banks", "bank_code", req.param("bank_code"));
            if (bank == null) {
                return StubServer.fail("请选择银行");
            }
            String card = req.param("bank_card");
            if (!card.matches("\\d{16,19}")) {
                return StubServer.fail("银行卡号格式不正确");
            }
            if (!codeMatches(s, u, req.param("yzm_dx"))) {
                return StubServer.fail("验证码错误");
            }
            u.addProperty("bank_number", card);
            u.addProperty("bank_code", str(bank, "bank_code"));
            u.addProperty("bank_name", str(bank, "bank_name"));
            u.addProperty("qianyue", true);
            s.smsCodes.remove(str(u, "mobile"));
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "绑定成功");
            return o;
        });

        // ---- top-up ----
        s.on("get_init_recharge", req -> {
            if (s.user(req) == null) {
                return StubServer.notSignedIn();
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("msg", "成功");
            JsonObject recharge = s.data.getAsJsonObject("recharge").deepCopy();
            JsonObject alipay = recharge.getAsJsonObject("alipay");
            alipay.addProperty("sample_url", s.baseUrl() + str(alipay, "sample_url"));
            o.add("request", recharge);
            return o;
        });
        s.on("html_page/alipay_sample", req -> AccountApi.page("转账示例", s.data.getAsJsonObject("documents"), "alipay_sample"));
        s.on("add_recharge_log", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            // pay_type 2 is Alipay, 1 the bank card, as the app sends them
            JsonObject way = s.data.getAsJsonObject("recharge").getAsJsonObject(req.param("pay_type").equals("2") ? "alipay" : "bank");
            BigDecimal money = amount(req.param("money"));
            JsonObject o = new JsonObject();
            if (money == null || money.compareTo(new BigDecimal(way.get("min_money").getAsInt())) < 0) {
                o.addProperty("code", "0");
                o.addProperty("msg", "充值金额不小于" + way.get("min_money").getAsInt() + "元");
                return o;
            }
            if (req.param("account").isEmpty()) {
                o.addProperty("code", "0");
                o.addProperty("msg", "请输入转账账号");
                return o;
            }
            // a claim only: the money enters the balance when the transfer is confirmed (never here)
            JsonObject claim = new JsonObject();
            claim.addProperty("id", String.valueOf(s.table("recharge_logs").size() + 1));
            claim.addProperty("bao_user_id", str(u, "bao_user_id"));
            claim.addProperty("money", money.toPlainString());
            claim.addProperty("account", req.param("account"));
            claim.addProperty("remark", req.param("pay_type").equals("2") ? "支付宝转账" : "银行卡转账");
            claim.addProperty("status", "0");
            s.table("recharge_logs").add(claim);
            o.addProperty("code", "1");
            o.addProperty("msg", "提交成功");
            return o;
        });
        s.on("nm_ajax_save_check", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            BigDecimal money = amount(req.param("ff_money"));
            if (money == null || money.signum() <= 0) {
                JsonObject o = StubServer.fail("请输入充值金额");
                o.add("code", new JsonObject());
                return o;
            }
            JsonObject trade = new JsonObject();
            trade.addProperty("requestId", UUID.randomUUID().toString().replace("-", ""));
            trade.addProperty("tradeId", "T" + System.nanoTime());
            trade.addProperty("bao_user_id", str(u, "bao_user_id"));
            trade.addProperty("money", money.toPlainString());
            s.table("quick_pay_trades").add(trade);
            sendCode(s, u);
            JsonObject code = new JsonObject();
            code.addProperty("requestId", str(trade, "requestId"));
            code.addProperty("tradeId", str(trade, "tradeId"));
            return StubServer.ok(code);
        });
        s.on("nm_ajax_save_kj", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject trade = s.find("quick_pay_trades", "requestId", req.param("requestId"));
            if (trade == null || !str(trade, "tradeId").equals(req.param("tradeId"))
                    || !str(trade, "bao_user_id").equals(str(u, "bao_user_id"))) {
                return StubServer.fail("请先获取验证码");
            }
            if (!codeMatches(s, u, req.param("sms"))) {
                return StubServer.fail("验证码错误");
            }
            s.smsCodes.remove(str(u, "mobile"));
            // a billing stand-in: the bank never confirms the debit
            return StubServer.fail("银行未确认扣款，充值未成功");
        });
        s.on("recharge_h5", req -> {
            JsonObject u = s.find("users", "bao_user_id", req.param("uid"));
            if (u == null) {
                return "<html><body><p>请先登录</p></body></html>";
            }
            if (req.method.equals("POST")) {
                BigDecimal money = amount(req.param("money"));
                if (money == null || money.signum() <= 0) {
                    return "<html><body><p>请输入充值金额</p><a href=\"rechargeBackView\">返回</a></body></html>";
                }
                // a billing stand-in: the bank never confirms the payment
                return "<html><head><title>充值未完成</title></head><body><p>银行未确认支付，充值未成功，账户余额" + fmt(balance(u))
                        + "元</p><a href=\"rechargeBackView\">返回</a></body></html>";
            }
            return "<html><head><title>充值</title></head><body><p>账户余额" + fmt(balance(u)) + "元</p>"
                    + "<form method=\"post\" action=\"recharge_h5?uid=" + str(u, "bao_user_id") + "\">"
                    + "<input name=\"money\" placeholder=\"请输入充值金额\"/><button type=\"submit\">充值</button></form>"
                    + "<a href=\"rechargeBackView\">返回</a></body></html>";
        });

        // ---- withdrawal ----
        s.on("get_u_take_fees", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject fees = s.data.getAsJsonObject("withdraw_fees");
            JsonObject code = new JsonObject();
            code.addProperty("available", fmt(balance(u)));
            code.addProperty("mian", fees.get("mian").getAsDouble());
            code.addProperty("load_fee", fees.get("load_fee").getAsString());
            code.addProperty("load_fee_sanfang", fees.get("load_fee_sanfang").getAsDouble());
            code.add("addrs", s.table("provinces").deepCopy());
            return StubServer.ok(code);
        });
        s.on("get_u_getBindBankQianyueInfos", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            if (str(u, "bank_number").isEmpty()) {
                return StubServer.fail("您尚未绑定银行卡,请先绑卡");
            }
            JsonObject bank = bankOf(s, u);
            JsonObject code = new JsonObject();
            code.addProperty("bank_code", bank == null ? "" : str(bank, "bank_code"));
            code.addProperty("bank_logo", bank == null ? "" : str(bank, "bank_logo"));
            code.addProperty("quota", bank == null ? "" : str(bank, "quota"));
            code.addProperty("card_no", str(u, "bank_number"));
            return StubServer.ok(code);
        });
        s.on("get_branch_bank_info", req -> {
            if (s.user(req) == null) {
                return StubServer.notSignedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("branches")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "bank_code").equals(req.param("bank_code")) && str(b, "province").equals(req.param("province"))
                        && str(b, "city").equals(req.param("city")) && str(b, "name").contains(req.param("key_words"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(b, "id"));
                    o.addProperty("name", str(b, "name"));
                    list.add(o);
                }
            }
            JsonObject code = new JsonObject();
            code.add("branch_list", list);
            JsonObject o = list.size() == 0 ? StubServer.fail("未找到相关支行") : StubServer.ok(code);
            o.add("code", code);
            return o;
        });
        s.on("set_u_take_money_submit", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            if (str(u, "bank_number").isEmpty()) {
                return StubServer.fail("您尚未绑定银行卡,请先绑卡");
            }
            BigDecimal money = amount(req.param("money"));
            if (money == null || money.compareTo(new BigDecimal("100")) < 0) {
                return StubServer.fail("单笔最小金额为100.00元");
            }
            if (money.compareTo(balance(u)) > 0) {
                return StubServer.fail("余额不足,您不能提现");
            }
            if (req.params.containsKey("bank_id") && s.find("branches", "id", req.param("bank_id")) == null) {
                return StubServer.fail("请选择开户行信息");
            }
            if (!req.param("pass_deal").equals(str(u, "pass_deal"))) {
                return StubServer.fail("交易密码错误");
            }
            if (!codeMatches(s, u, req.param("yzm_dx"))) {
                return StubServer.fail("验证码错误");
            }
            s.smsCodes.remove(str(u, "mobile"));
            if (req.params.containsKey("bank_id")) {
                u.addProperty("branch_id", req.param("bank_id"));
            }
            // the fee comes out of the amount: the card receives money - fee
            JsonObject fees = s.data.getAsJsonObject("withdraw_fees");
            BigDecimal mian = new BigDecimal(fees.get("mian").getAsString());
            BigDecimal fee = new BigDecimal(fees.get("load_fee").getAsString());
            if (money.compareTo(mian) > 0) {
                fee = fee.add(money.subtract(mian).multiply(new BigDecimal(fees.get("load_fee_sanfang").getAsString()))
                        .divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP));
            }
            BigDecimal real = money.subtract(fee);
            JsonObject bank = bankOf(s, u);
            String card = str(u, "bank_number");
            credit(s, u, real.negate(), "3", "提现", "尾号" + card.substring(card.length() - 4));
            credit(s, u, fee.negate(), "9", "提现手续费", "");
            LocalDateTime now = LocalDateTime.now();
            JsonObject code = new JsonObject();
            code.addProperty("real_money", fmt(real) + "元");
            code.addProperty("bank_logo", bank == null ? "" : str(bank, "bank_logo"));
            code.addProperty("bank_str", str(u, "bank_name") + "(尾号" + card.substring(card.length() - 4) + ")");
            code.addProperty("apply_time", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            code.addProperty("processing_time", now.plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            code.addProperty("arrive_time", now.plusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            code.addProperty("tips", "手续费" + fmt(fee) + "元已从提现金额中扣除");
            JsonObject o = StubServer.ok(code);
            o.addProperty("msg", "提现申请已提交");
            return o;
        });

        // ---- coupons and red packets ----
        s.on("get_u_coupon_list", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            // type 1: the unused, unexpired rate coupons of "jiaxi_coupons" (the ones offered when
            // investing); type 2: the user's experience money
            JsonArray list = new JsonArray();
            boolean rate = req.param("type").equals("1");
            for (JsonElement e : s.table(rate ? "jiaxi_coupons" : "experience_gold")) {
                JsonObject c = e.getAsJsonObject();
                if (!str(c, "bao_user_id").equals(str(u, "bao_user_id"))) {
                    continue;
                }
                if (rate) {
                    if (!str(c, "type").equals("1") || c.get("date_end").getAsLong() * 1000 < System.currentTimeMillis()) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("rate", str(c, "rate"));
                    o.addProperty("xianzhi", "投资时选用，年化收益加" + str(c, "rate") + "%");
                    o.addProperty("end_date", java.time.Instant.ofEpochSecond(c.get("date_end").getAsLong())
                            .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString());
                    list.add(o);
                } else {
                    list.add(c.deepCopy());
                }
            }
            JsonObject code = new JsonObject();
            code.add("list", list);
            return StubServer.ok(code);
        });
        s.on("get_u_commission_list", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> rows = commissions(s, u);
            if (rows.isEmpty()) {
                return StubServer.ok("");
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : page(rows, req.intParam("p", 1))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(c, "name"));
                o.addProperty("money", str(c, "money"));
                o.addProperty("time", str(c, "time"));
                o.addProperty("status", str(c, "status"));
                list.add(o);
            }
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(rows.size()));
            code.add("list", list);
            return StubServer.ok(code);
        });
        s.on("get_u_commission_Statistics", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            BigDecimal got = BigDecimal.ZERO;
            BigDecimal due = BigDecimal.ZERO;
            for (JsonObject c : commissions(s, u)) {
                if (str(c, "status").equals("已发放")) {
                    got = got.add(new BigDecimal(str(c, "money")));
                } else {
                    due = due.add(new BigDecimal(str(c, "money")));
                }
            }
            JsonObject num = new JsonObject();
            num.addProperty("ymoney", got.signum() == 0 ? "0" : fmt(got));
            num.addProperty("dmoney", due.signum() == 0 ? "0" : fmt(due));
            // friends registered with this user as referrer; valid ones have invested
            List<JsonObject> friends = PointsApi.friends(s, u);
            int valid = 0;
            for (JsonObject f : friends) {
                valid += ProductApi.isNewClient(s, f) ? 0 : 1;
            }
            num.addProperty("tinum", String.valueOf(friends.size()));
            num.addProperty("yxnum", String.valueOf(valid));
            // five valid referrals make a 推广大使
            num.addProperty("level_type", valid >= 5 ? "1" : "0");
            JsonObject code = new JsonObject();
            code.add("num", num);
            return StubServer.ok(code);
        });

        // ---- balance interest ----
        s.on("get_interest_count", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonArray rates = s.table("interest_rates");
            BigDecimal earned = BigDecimal.ZERO;
            String yesterday = "0.00";
            String lastDate = LocalDate.now().minusDays(1).toString();
            for (JsonElement e : s.table("money_flows")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "bao_user_id").equals(str(u, "bao_user_id")) && str(f, "ntype").equals("8")) {
                    earned = earned.add(new BigDecimal(str(f, "b_money")));
                    if (str(f, "date").equals(lastDate)) {
                        yesterday = str(f, "b_money");
                    }
                }
            }
            JsonArray data = new JsonArray();
            for (int i = 0; i < rates.size(); i++) {
                JsonObject r = rates.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("date", str(r, "date") + " 00:00:00");
                o.addProperty("rate_year", str(r, "rate_year"));
                data.add(o);
            }
            JsonObject code = new JsonObject();
            code.addProperty("ljMoney", fmt(earned));
            code.addProperty("wfsy", wfsy(str(rates.get(0).getAsJsonObject(), "rate_year")).doubleValue());
            code.addProperty("start_interest", str(u, "interest_start").equals("1") ? "1" : "0");
            code.addProperty("yesterday_interest", yesterday);
            code.addProperty("allMoney", fmt(balance(u)));
            code.add("data", data);
            code.add("interestTable", s.data.get("interest_table").deepCopy());
            return StubServer.ok(code);
        });
        s.on("ajaxOpenCloseInterest", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            boolean open = !str(u, "interest_start").equals("1");
            u.addProperty("interest_start", open ? "1" : "0");
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", open ? "余额添利已开启" : "余额添利已关闭");
            return o;
        });
        s.on("getUserwfsy", req -> {
            if (s.user(req) == null) {
                return StubServer.notSignedIn();
            }
            JsonArray data = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            JsonArray rates = s.table("interest_rates");
            for (JsonElement e : rates) {
                BigDecimal w = wfsy(str(e.getAsJsonObject(), "rate_year"));
                sum = sum.add(w);
                JsonObject o = new JsonObject();
                o.addProperty("date", str(e.getAsJsonObject(), "date"));
                o.addProperty("b_money", w.toPlainString());
                data.add(o);
            }
            JsonObject code = new JsonObject();
            code.addProperty("pjsy", rates.size() == 0 ? "0" : sum.divide(new BigDecimal(rates.size()), 4, RoundingMode.HALF_UP).toPlainString());
            code.add("data", data);
            return StubServer.ok(code);
        });
        s.on("getUserSevenRate", req -> {
            if (s.user(req) == null) {
                return StubServer.notSignedIn();
            }
            JsonArray data = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            JsonArray rates = s.table("interest_rates");
            for (JsonElement e : rates) {
                BigDecimal r = new BigDecimal(str(e.getAsJsonObject(), "rate_year"));
                sum = sum.add(r);
                JsonObject o = new JsonObject();
                o.addProperty("date", str(e.getAsJsonObject(), "date"));
                o.addProperty("rate_year", r.doubleValue());
                data.add(o);
            }
            JsonObject code = new JsonObject();
            code.addProperty("pjnh", rates.size() == 0 ? "0" : sum.divide(new BigDecimal(rates.size()), 4, RoundingMode.HALF_UP).toPlainString());
            code.add("data", data);
            return StubServer.ok(code);
        });

        // ---- loans ----
        s.on("get_borrow_list", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("borrows")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "bao_user_id").equals(str(u, "bao_user_id")) && str(b, "borrow_type").equals(req.param("borrow_type"))) {
                    rows.add(b);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject b : page(rows, req.intParam("p", 1))) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "title", "money", "add_time", "status_str"}) {
                    o.addProperty(k, str(b, k));
                }
                list.add(o);
            }
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(rows.size()));
            code.add("borrow_list", list);
            return StubServer.ok(code);
        });
        s.on("get_borrow_detail", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject b = s.find("borrows", "id", req.param("id"));
            if (b == null || !str(b, "bao_user_id").equals(str(u, "bao_user_id"))) {
                return StubServer.fail("借款不存在");
            }
            JsonObject code = new JsonObject();
            code.addProperty("title", str(b, "title"));
            code.addProperty("money", str(b, "money"));
            code.add("list", b.get("periods").deepCopy());
            return StubServer.ok(code);
        });
        s.on("promptly_repay_money", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject borrow = null;
            JsonObject period = null;
            int index = -1;
            for (JsonElement e : s.table("borrows")) {
                JsonArray periods = e.getAsJsonObject().getAsJsonArray("periods");
                for (int i = 0; i < periods.size(); i++) {
                    if (str(periods.get(i).getAsJsonObject(), "id").equals(req.param("p_id"))) {
                        borrow = e.getAsJsonObject();
                        period = periods.get(i).getAsJsonObject();
                        index = i;
                    }
                }
            }
            if (period == null || !str(borrow, "bao_user_id").equals(str(u, "bao_user_id"))) {
                return StubServer.fail("还款记录不存在");
            }
            if (!str(period, "button_code").equals("1")) {
                return StubServer.fail("该期不是待还状态");
            }
            if (!req.param("pass_deal").equals(str(u, "pass_deal"))) {
                return StubServer.fail("交易密码错误");
            }
            BigDecimal all = new BigDecimal(str(period, "periods_all_money"));
            if (all.compareTo(balance(u)) > 0) {
                return StubServer.fail("账户余额不足，请先充值");
            }
            credit(s, u, new BigDecimal(str(period, "money")).negate(), "11", "还款本金", str(borrow, "title"));
            credit(s, u, new BigDecimal(str(period, "interest")).negate(), "12", "还款利息", str(borrow, "title"));
            period.addProperty("button_code", "2");
            JsonArray periods = borrow.getAsJsonArray("periods");
            if (index + 1 < periods.size() && str(periods.get(index + 1).getAsJsonObject(), "button_code").equals("0")) {
                periods.get(index + 1).getAsJsonObject().addProperty("button_code", "1");
            }
            if (index + 1 == periods.size()) {
                borrow.addProperty("borrow_type", "2");
                borrow.addProperty("status_str", "已还清");
            }
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "还款成功");
            return o;
        });

        // ---- payment notices ----
        s.on("get_notice_new_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("notices_new")) {
                JsonObject n = e.getAsJsonObject();
                if (req.param("ntype").isEmpty() || str(n, "ntype").equals(req.param("ntype"))) {
                    rows.add(n);
                }
            }
            return StubServer.ok(noticeNewPage(rows, req.intParam("p", 1)));
        });

        // ---- milestone page (web) ----
        s.on("get_lcb_index", req -> "<html><head><title>里程碑</title></head><body><h3>我的里程碑</h3>"
                + "<a href=\"advance_achieve\">去投资，解锁下一个里程碑</a><br/><a href=\"return_back\">返回</a></body></html>");
        s.on("advance_achieve", req -> "<html><body><p>正在前往首页…</p></body></html>");
        s.on("return_back", req -> "<html><body><p>返回</p></body></html>");
    }

    // ---------- helpers ----------

    /** Page p of payment notices as the 资讯 screen reads them: page_count and notice (id, title, add_time). */
    static JsonObject noticeNewPage(List<JsonObject> rows, int p) {
        JsonArray list = new JsonArray();
        for (JsonObject n : page(rows, p)) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "title", "add_time"}) {
                o.addProperty(k, str(n, k));
            }
            list.add(o);
        }
        JsonObject code = new JsonObject();
        code.addProperty("page_count", pageCount(rows.size()));
        code.add("notice", list);
        return code;
    }

    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal balance(JsonObject u) {
        return u.has("balance") && !u.get("balance").isJsonNull() ? u.get("balance").getAsBigDecimal() : BigDecimal.ZERO;
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Earnings per 10,000 yuan for one day at the given yearly rate (%). */
    static BigDecimal wfsy(String rateYear) {
        return new BigDecimal(rateYear).multiply(new BigDecimal("100")).divide(new BigDecimal("365"), 4, RoundingMode.HALF_UP);
    }

    /** Moves the balance by money (negative to take) and records a flow. */
    static void credit(StubServer s, JsonObject u, BigDecimal money, String ntype, String type, String remark) {
        u.addProperty("balance", balance(u).add(money).setScale(2, RoundingMode.HALF_UP));
        LocalDateTime now = LocalDateTime.now();
        JsonObject f = new JsonObject();
        f.addProperty("bao_user_id", str(u, "bao_user_id"));
        f.addProperty("ntype", ntype);
        f.addProperty("type", type);
        f.addProperty("remark", remark);
        f.addProperty("b_money", fmt(money));
        f.addProperty("date", now.toLocalDate().toString());
        f.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        s.table("money_flows").add(f);
    }

    static boolean codeMatches(StubServer s, JsonObject u, String code) {
        String sent = s.smsCodes.get(str(u, "mobile"));
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    /** Quick pay's own SMS code (the bank's), kept with the other codes by mobile. */
    static void sendCode(StubServer s, JsonObject u) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        s.smsCodes.put(str(u, "mobile"), code);
        System.out.println("[stub] SMS code for " + str(u, "mobile") + ": " + code);
    }

    static JsonObject bankOf(StubServer s, JsonObject u) {
        JsonObject bank = s.find("banks", "bank_code", str(u, "bank_code"));
        return bank != null ? bank : s.find("banks", "bank_name", str(u, "bank_name"));
    }

    static List<JsonObject> commissions(StubServer s, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("commissions")) {
            if (str(e.getAsJsonObject(), "bao_user_id").equals(str(u, "bao_user_id"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        return rows;
    }
}
