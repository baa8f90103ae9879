/* Part of the stand-in server (see StubServer): the calls of the app's foundation area. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class FoundationApi {

    private FoundationApi() {
    }

    static void register(StubServer s) {
        // 闸弹抽奖 (BaseActivity.getlottery): each signed-in user draws once from the seed prizes
        // ("lottery_prizes"); the draw is kept in "lottery_draws", and a second call is refused.
        s.on("lottery", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return StubServer.notSignedIn();
            }
            String id = req.param("bao_user_id");
            if (s.find("lottery_draws", "bao_user_id", id) != null) {
                return StubServer.fail("您已参与过抽奖");
            }
            JsonArray prizes = s.table("lottery_prizes");
            if (prizes.size() == 0) {
                return StubServer.fail("暂无奖品");
            }
            int drawn = s.table("lottery_draws").size();
            String prize = prizes.get(drawn % prizes.size()).getAsJsonObject().get("prize").getAsString();
            JsonObject draw = new JsonObject();
            draw.addProperty("bao_user_id", id);
            draw.addProperty("prize", prize);
            s.table("lottery_draws").add(draw);
            JsonObject data = new JsonObject();
            data.addProperty("prize", prize);
            JsonObject code = new JsonObject();
            code.add("data", data);
            return StubServer.ok(code);
        });
    }
}
