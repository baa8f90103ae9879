package lorbenex.app.android.points;

import static lorbenex.app.android.TestServer.texts;

import android.content.Context;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.TestServer;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import stubserver.StubServer;

/** Shared set-up of the points tests: a fresh server with one user of this area, signed in or not. */
final class PointsTestSupport {

    private PointsTestSupport() {
    }

    /** A fresh server holding user "p1" with the given points (signed in on the app side). */
    static JsonObject signedInUser(long points) {
        StubServer s = server();
        JsonObject u = new JsonObject();
        u.addProperty("bao_user_id", "p1");
        u.addProperty("access_token", "t1");
        u.addProperty("status", "1");
        u.addProperty("mobile", "13812345678");
        u.addProperty("name_real", "张三");
        u.addProperty("integeral", points);
        s.table("users").add(u);
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putInfoString(c, "bao_user_id", "p1");
        SharedPreferenceUtil.putInfoString(c, "access_token", "t1");
        SharedPreferenceUtil.putInfoString(c, "is_login", "1");
        return u;
    }

    /** Records an investment of the user (as the products area's buy does). */
    static JsonObject invested(JsonObject user) {
        JsonObject inv = new JsonObject();
        inv.add("bao_user_id", user.get("bao_user_id"));
        inv.addProperty("money", "1000.00");
        server.table("investments").add(inv);
        return inv;
    }

    /** Records a pending transfer top-up claim of the user (as the money area's add_recharge_log does). */
    static void claimedTopUp(JsonObject user, String id, String money) {
        JsonObject claim = new JsonObject();
        claim.addProperty("id", id);
        claim.add("bao_user_id", user.get("bao_user_id"));
        claim.addProperty("money", money);
        claim.addProperty("remark", "银行卡转账");
        claim.addProperty("status", "0");
        server.table("recharge_logs").add(claim);
    }

    /**
     * The payment of a pending top-up arrives (only a test confirms one): the claim is marked paid and
     * its money enters the balance with a 充值 row in the funds flow.
     */
    static void confirmTopUp(String id) {
        JsonObject claim = server.find("recharge_logs", "id", id);
        claim.addProperty("status", "1");
        JsonObject user = server.find("users", "bao_user_id", claim.get("bao_user_id").getAsString());
        BigDecimal money = new BigDecimal(claim.get("money").getAsString());
        BigDecimal balance = user.has("balance") ? user.get("balance").getAsBigDecimal() : BigDecimal.ZERO;
        user.addProperty("balance", balance.add(money).setScale(2));
        JsonObject flow = new JsonObject();
        flow.add("bao_user_id", claim.get("bao_user_id"));
        flow.addProperty("ntype", "2");
        flow.addProperty("type", "充值");
        flow.add("remark", claim.get("remark"));
        flow.addProperty("b_money", money.setScale(2).toPlainString());
        flow.addProperty("date", LocalDate.now().toString());
        server.table("money_flows").add(flow);
    }

    static StubServer server;

    /** The server, reset to its seed data. */
    static StubServer server() {
        server = TestServer.fresh();
        return server;
    }

    /** The texts of each row an adapter view shows, one string per row (its TextViews joined by "|"). */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }
}
