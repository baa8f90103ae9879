/* Part of the stand-in server (see StubServer): the calls of the app's foundation area. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class FoundationApi {

    private FoundationApi() {
    }

    static void register(StubServer s) {
        // 闸弹抽奖 (BaseActivity.getlottery): each signed-in user draws once from the seed prizes
        // ("lottery_prizes") in turn; the draw is kept in "lottery_draws" (the seed user has drawn),
        // and a second call is refused.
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
            JsonObject won = prizes.get(drawn % prizes.size()).getAsJsonObject();
            String prize = won.get("prize").getAsString();
            JsonObject draw = new JsonObject();
            draw.addProperty("bao_user_id", id);
            draw.addProperty("prize", prize);
            s.table("lottery_draws").add(draw);
            // the draw credits what it names: 积分 to the points, a 加息券 to the coupons, a 元红包 to the balance
            if (prize.endsWith("积分")) {
                long points = Long.parseLong(prize.substring(0, prize.length() - 2));
                PointsApi.addPoints(s, user, points, "抽奖奖励 +" + points + "积分");
            } else if (prize.endsWith("%加息券")) {
                PointsApi.addRateCoupon(s, user, prize.substring(0, prize.indexOf('%')), won.get("coupon_days").getAsLong());
            } else if (prize.endsWith("元红包")) {
                MoneyApi.credit(s, user, new BigDecimal(prize.substring(0, prize.length() - 3)), "6", "红包", "抽奖");
            }
            JsonObject data = new JsonObject();
            data.addProperty("prize", prize);
            JsonObject code = new JsonObject();
            code.add("data", data);
            return StubServer.ok(code);
        });
    }
}
