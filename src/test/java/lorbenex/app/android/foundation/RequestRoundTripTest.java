package lorbenex.app.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.TestServer;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.YxbaoUrl;
import stubserver.StubServer;

/** A request built the app's way (map, signature, GET address, Retrofit) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestRoundTripTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        JsonObject user = new JsonObject();
        user.addProperty("bao_user_id", "u1");
        server.table("users").add(user);
    }

    private String lottery(String userId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("app_device", "1");
        map.put("app_ver", "v2.9.3");
        map.put("bao_user_id", userId);
        map.put("signMsg", Httphelp.getPaixu(RuntimeEnvironment.getApplication(), map, "code"));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "lottery", map);
        return RetrofitHttp.getInstance().getHttp(url).blockingFirst();
    }

    @Test
    public void lotteryAnswerIsParsedWithJsonUtils() {
        String answer = lottery("u1");
        assertEquals("1", JsonUtils.getValue(answer, "request"));
        PersonlotteryResp resp = JsonUtils.fromJson(answer, PersonlotteryResp.class);
        assertEquals("100积分", resp.code.data.prize);

        // One draw per user: the second call is refused.
        String again = lottery("u1");
        assertEquals("0", JsonUtils.getValue(again, "request"));
        assertEquals("您已参与过抽奖", JsonUtils.getValue(again, "msg"));
    }

    @Test
    public void unknownUserIsNotSignedIn() {
        assertEquals("2", JsonUtils.getValue(lottery("nobody"), "request"));
        assertEquals("2", JsonUtils.getValue(lottery(""), "request"));
    }

    @Test
    public void signatureAndAddressRules() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // Signed over the parameters sorted by name, then appver_code.
        assertEquals(MD5Util.toMD5("a=1&b=2" + "key"), Httphelp.getPaixu(null, map, "key"));
        LinkedHashMap<String, String> other = new LinkedHashMap<>();
        other.put("a", "1");
        other.put("b", "2");
        assertEquals(Httphelp.getPaixu(null, other, "key"), Httphelp.getPaixu(null, map, "key"));
        assertTrue(!Httphelp.getPaixu(null, other, "key").equals(Httphelp.getPaixu(null, other, "key2")));
        // The address keeps the map's order.
        assertEquals("http://h/x?b=2&a=1", CommonController.getInstance().getResult("http://h/x", map));
        assertEquals("http://h/x", CommonController.getInstance().getResult("http://h/x", new LinkedHashMap<>()));
    }
}
