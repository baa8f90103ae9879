/* Part of the stand-in server (see StubServer): the calls of the app's content area. Tables:
 * "notices" (platform/repayment notices and news, ntype 1/3/4; the 资讯 screen lists
 * "notices_new"), "messages" (a user's in-site messages, isread "0"/"1"), "help_categories" and
 * "help_items" (help centre), "questions" (risk quiz: options and the score of each),
 * "quiz_answers" (answers given so far, by user), "video_classes", "videos", "video_plays" (each
 * play by a signed-in user), "comments" and "comment_likes" (teaching videos). A finished quiz
 * stores its level (1 保守型, 2 稳健型, 3 积极型) in the user's field "risk_level". */
package stubserver;

import static stubserver.StubServer.PAGE_SIZE;
import static stubserver.StubServer.page;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ContentApi {

    private ContentApi() {
    }

    static void register(StubServer s) {
        // ---- announcements and news ----
        s.on("get_notice_list", req -> {
            String ntype = req.param("ntype").isEmpty() ? "1" : req.param("ntype");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.rows("notices")) {
                if (str(n, "ntype").equals(ntype)) {
                    rows.add(n);
                }
            }
            return StubServer.ok(noticePage(rows, req.intParam("p", 1)));
        });

        s.on("get_notice_search", req -> {
            String word = req.param("title").trim();
            if (word.isEmpty()) {
                return StubServer.fail("请输入搜索内容");
            }
            // the notices the 资讯 screen lists (get_notice_new_list), in the same rows
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.rows("notices_new")) {
                if (str(n, "title").contains(word)) {
                    rows.add(n);
                }
            }
            return StubServer.ok(MoneyApi.noticeNewPage(rows, req.intParam("p", 1)));
        });

        s.on("get_notice_info", req -> {
            JsonObject n = s.find("notices", "id", req.param("news_id"));
            return n == null ? StubServer.fail("公告不存在") : StubServer.ok(notice(n));
        });

        // The notice page the detail screen shows, and the news page of the home ticker.
        s.on("mobile/detail", req -> noticePage(s.find("notices", "id", req.param("id"))));
        s.on("getYxbnewsdetail", req -> noticePage(s.find("notices", "id", req.param("new_id"))));

        // ---- in-site messages ----
        s.on("getU_message_list", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            List<JsonObject> mine = messagesOf(s, u);
            mine.sort(Comparator.comparingInt((JsonObject m) -> num(m, "id")).reversed());
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(mine.size()));
            JsonArray list = new JsonArray();
            for (JsonObject m : page(mine, req.intParam("page", 1))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"id", "title", "content", "create_date", "isread"}) {
                    row.addProperty(f, str(m, f));
                }
                list.add(row);
            }
            code.add("message_info", list);
            return StubServer.ok(code);
        });

        s.on("get_u_message_detail", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject m = messageOf(s, u, req.param("id"));
            if (m == null) {
                return StubServer.fail("消息不存在");
            }
            m.addProperty("isread", "1");
            JsonObject code = new JsonObject();
            for (String f : new String[]{"id", "title", "content", "create_date"}) {
                code.addProperty(f, str(m, f));
            }
            return StubServer.ok(code);
        });

        s.on("get_u_message_read_all", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            int marked = 0;
            for (String id : req.param("id_string").split(",")) {
                JsonObject m = messageOf(s, u, id.trim());
                if (m != null && "0".equals(str(m, "isread"))) {
                    m.addProperty("isread", "1");
                    marked++;
                }
            }
            if (marked == 0) {
                return StubServer.fail("没有未读消息");
            }
            JsonObject answer = StubServer.ok(marked);
            answer.addProperty("msg", "已全部标为已读");
            return answer;
        });

        // ---- help centre ----
        s.on("get_help_center", req -> {
            JsonArray code = new JsonArray();
            for (JsonObject c : s.rows("help_categories")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(c, "id"));
                row.addProperty("title", str(c, "title"));
                code.add(row);
            }
            return StubServer.ok(code);
        });

        s.on("get_help_list", req -> {
            JsonArray code = new JsonArray();
            for (JsonObject h : s.rows("help_items")) {
                if (str(h, "cid").equals(req.param("cid"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(h, "id"));
                    row.addProperty("title", str(h, "title"));
                    row.addProperty("content", str(h, "content"));
                    code.add(row);
                }
            }
            return StubServer.ok(code);
        });

        // ---- risk quiz ----
        s.on("get_question_list", req -> {
            JsonArray title = new JsonArray();
            JsonArray option = new JsonArray();
            for (JsonObject q : s.rows("questions")) {
                JsonObject t = new JsonObject();
                t.addProperty("id", str(q, "id"));
                t.addProperty("title", str(q, "title"));
                title.add(t);
                JsonObject op = new JsonObject();
                for (Map.Entry<String, JsonElement> e : q.getAsJsonObject("options").entrySet()) {
                    op.addProperty(e.getKey(), e.getValue().getAsJsonObject().get("text").getAsString());
                }
                JsonObject o = new JsonObject();
                o.add("op", op);
                option.add(o);
            }
            JsonObject code = new JsonObject();
            code.add("title", title);
            code.add("option", option);
            return StubServer.ok(code);
        });

        s.on("get_question", req -> {
            JsonObject q = s.find("questions", "id", req.param("q_id"));
            String op = req.param("op_id");
            if (q == null || !q.getAsJsonObject("options").has(op)) {
                return StubServer.fail("题目或选项有误");
            }
            String who = req.param("bao_user_id");
            JsonObject answer = null;
            for (JsonObject a : s.rows("quiz_answers")) {
                if (str(a, "bao_user_id").equals(who) && str(a, "q_id").equals(str(q, "id"))) {
                    answer = a;
                }
            }
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("bao_user_id", who);
                answer.addProperty("q_id", str(q, "id"));
                s.table("quiz_answers").add(answer);
            }
            answer.addProperty("op_id", op);
            if (!"2".equals(req.param("issubmit"))) {
                return StubServer.ok("");
            }
            // Finished: every question must have an answer; the level comes from the mean score.
            int total = 0;
            int count = 0;
            for (JsonObject question : s.rows("questions")) {
                for (JsonObject a : s.rows("quiz_answers")) {
                    if (str(a, "bao_user_id").equals(who) && str(a, "q_id").equals(str(question, "id"))) {
                        total += question.getAsJsonObject("options").getAsJsonObject(str(a, "op_id")).get("score").getAsInt();
                        count++;
                    }
                }
            }
            if (count < s.table("questions").size()) {
                return StubServer.fail("还有题目没有作答");
            }
            double mean = (double) total / count;
            String level = mean < 2 ? "1" : mean < 3 ? "2" : "3";
            JsonArray kept = new JsonArray();
            for (JsonObject a : s.rows("quiz_answers")) {
                if (!str(a, "bao_user_id").equals(who)) {
                    kept.add(a);
                }
            }
            s.data.add("quiz_answers", kept);
            JsonObject u = s.user(req);
            if (u != null) {
                u.addProperty("risk_level", level);
            }
            JsonObject done = StubServer.ok(level);
            done.addProperty("msg", "评估完成");
            return done;
        });

        s.on("get_code", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String level = str(u, "risk_level");
            return level.isEmpty() ? StubServer.fail("您还没有进行风险评估") : StubServer.ok(level);
        });

        // ---- teaching videos ----
        s.on("get_video_class", req -> {
            JsonArray code = new JsonArray();
            for (JsonObject c : s.rows("video_classes")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(c, "id"));
                row.addProperty("class_title", str(c, "class_title"));
                code.add(row);
            }
            return StubServer.ok(code);
        });

        s.on("getVideo_list", req -> {
            String condition = req.param("condition").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.rows("videos")) {
                JsonObject c = s.find("video_classes", "id", str(v, "class_id"));
                if (condition.isEmpty() || str(v, "title").contains(condition)
                        || (c != null && str(c, "class_title").equals(condition))) {
                    rows.add(v);
                }
            }
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(rows.size()));
            code.add("list", videoRows(s, page(rows, req.intParam("page", 1))));
            return StubServer.ok(code);
        });

        s.on("get_video_detail", req -> {
            JsonObject v = s.find("videos", "id", req.param("id"));
            if (v == null) {
                return StubServer.fail("视频不存在");
            }
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject o : s.rows("videos")) {
                if (!str(o, "id").equals(str(v, "id"))) {
                    others.add(o);
                }
            }
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(others.size()));
            code.add("detail", video(s, v));
            code.add("list", videoRows(s, page(others, req.intParam("page", 1))));
            return StubServer.ok(code);
        });

        s.on("add_video_number", req -> {
            JsonObject v = s.find("videos", "id", req.param("id"));
            if (v == null) {
                return StubServer.fail("视频不存在");
            }
            v.addProperty("play_count", num(v, "play_count") + 1);
            if (s.user(req) != null) {
                JsonObject play = new JsonObject();
                play.addProperty("bao_user_id", req.param("bao_user_id"));
                play.addProperty("video_id", str(v, "id"));
                s.table("video_plays").add(play);
            }
            return StubServer.ok(str(v, "play_count"));
        });

        // Class introduction pages the detail screen opens in a WebView.
        s.on("detail", req -> videoPage(s.find("videos", "id", req.param("id")), false));
        s.on("detail_introduce", req -> videoPage(s.find("videos", "id", req.param("id")), true));

        s.on("get_comment_list", req -> {
            String who = req.param("bao_user_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.rows("comments")) {
                if (str(c, "video_id").equals(req.param("video_id"))) {
                    rows.add(c);
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject c) -> num(c, "comment_id")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : page(rows, req.intParam("p", 1))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"comment_id", "name_real", "head_image", "create_time", "comment_content"}) {
                    row.addProperty(f, str(c, f));
                }
                row.addProperty("agree_count", String.valueOf(likesOf(s, str(c, "comment_id"), null)));
                row.addProperty("agree_type", !who.isEmpty() && likesOf(s, str(c, "comment_id"), who) > 0);
                row.add("replay", c.has("replay") ? c.get("replay") : new JsonArray());
                list.add(row);
            }
            JsonObject code = new JsonObject();
            code.addProperty("page_count", pageCount(rows.size()));
            code.add("list", list);
            return StubServer.ok(code);
        });

        s.on("video_comment_type", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            return StubServer.ok(hasCommented(s, req.param("video_id"), str(u, "bao_user_id")));
        });

        s.on("video_comment", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String content = req.param("comment_content").trim();
            if (s.find("videos", "id", req.param("video_id")) == null) {
                return StubServer.fail("视频不存在");
            }
            if (content.isEmpty()) {
                return StubServer.fail("内容不能为空哦！");
            }
            if (content.length() > 300) {
                return StubServer.fail("评论不能超过300字");
            }
            if (hasCommented(s, req.param("video_id"), str(u, "bao_user_id"))) {
                return StubServer.fail("亲，您已经评论过喽！");
            }
            int next = 1;
            for (JsonObject c : s.rows("comments")) {
                next = Math.max(next, num(c, "comment_id") + 1);
            }
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", String.valueOf(next));
            c.addProperty("video_id", req.param("video_id"));
            c.addProperty("bao_user_id", str(u, "bao_user_id"));
            c.addProperty("name_real", displayName(u));
            c.addProperty("head_image", str(u, "head_image"));
            c.addProperty("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            c.addProperty("comment_content", content);
            c.add("replay", new JsonArray());
            s.table("comments").add(c);
            JsonObject answer = StubServer.ok("");
            answer.addProperty("msg", "评论成功");
            return answer;
        });

        s.on("comment_agree", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String commentId = req.param("comment_id");
            if (s.find("comments", "comment_id", commentId) == null) {
                return StubServer.fail("评论不存在");
            }
            String who = str(u, "bao_user_id");
            boolean liked = likesOf(s, commentId, who) > 0;
            if ("1".equals(req.param("type")) && !liked) {
                JsonObject like = new JsonObject();
                like.addProperty("comment_id", commentId);
                like.addProperty("bao_user_id", who);
                s.table("comment_likes").add(like);
            } else if ("2".equals(req.param("type")) && liked) {
                JsonArray kept = new JsonArray();
                for (JsonObject l : s.rows("comment_likes")) {
                    if (!(str(l, "comment_id").equals(commentId) && str(l, "bao_user_id").equals(who))) {
                        kept.add(l);
                    }
                }
                s.data.add("comment_likes", kept);
            } else if (!"1".equals(req.param("type")) && !"2".equals(req.param("type"))) {
                return StubServer.fail("参数有误");
            }
            return StubServer.ok(String.valueOf(likesOf(s, commentId, null)));
        });

        // ---- banner pages ----
        // A banner's page: public_url + "topic?id=N"; for banners with join_id the app appends
        // "/" + bao_user_id, which arrives here as id "N/uid". Its button leads to buy_right_now,
        // which the app's banner screen catches and turns into the points exchange.
        s.on("topic", req -> {
            String[] parts = req.param("id").split("/");
            JsonObject user = parts.length > 1 ? s.find("users", "bao_user_id", parts[1]) : null;
            String greet = user == null ? "" : "<p>" + esc(displayName(user)) + "，欢迎参加本期活动</p>";
            return html("专题活动", "<h3>专题活动 " + esc(parts[0]) + "</h3>" + greet
                    + "<p>投资即送积分，积分可兑换好礼。</p><a id=\"buy\" href=\"" + s.baseUrl()
                    + "buy_right_now\">立即购买</a>");
        });
        s.on("buy_right_now", req -> html("立即购买", "<p>请在首页选择产品购买。</p>"));
    }

    // ---- helpers ----

    static int num(JsonObject o, String field) {
        try {
            return Integer.parseInt(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int pageCount(int rows) {
        return (rows + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static JsonObject notice(JsonObject n) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"id", "title", "content", "img_url", "create_time"}) {
            row.addProperty(f, str(n, f));
        }
        return row;
    }

    /** One page of notices, newest first: {page_count, notice:[…]}. */
    private static JsonObject noticePage(List<JsonObject> rows, int p) {
        rows.sort(Comparator.comparing((JsonObject n) -> str(n, "create_time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : page(rows, p)) {
            list.add(notice(n));
        }
        JsonObject code = new JsonObject();
        code.addProperty("page_count", pageCount(rows.size()));
        code.add("notice", list);
        return code;
    }

    private static String noticePage(JsonObject n) {
        if (n == null) {
            return html("公告详情", "<p>公告不存在</p>");
        }
        return html(str(n, "title"), "<h3>" + esc(str(n, "title")) + "</h3><p>" + esc(str(n, "create_time"))
                + "</p><p>" + esc(str(n, "content")) + "</p>");
    }

    private static List<JsonObject> messagesOf(StubServer s, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.rows("messages")) {
            if (str(m, "bao_user_id").equals(str(u, "bao_user_id"))) {
                out.add(m);
            }
        }
        return out;
    }

    private static JsonObject messageOf(StubServer s, JsonObject u, String id) {
        for (JsonObject m : messagesOf(s, u)) {
            if (str(m, "id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject video(StubServer s, JsonObject v) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"id", "title", "img_url", "play_count", "create_time", "app_url"}) {
            row.addProperty(f, str(v, f));
        }
        row.addProperty("app_url_share", s.baseUrl() + "detail?id=" + str(v, "id"));
        row.addProperty("url", s.baseUrl() + "detail?id=" + str(v, "id"));
        return row;
    }

    private static JsonArray videoRows(StubServer s, List<JsonObject> videos) {
        JsonArray list = new JsonArray();
        for (JsonObject v : videos) {
            list.add(video(s, v));
        }
        return list;
    }

    private static String videoPage(JsonObject v, boolean introduce) {
        if (v == null) {
            return html("课堂介绍", "<p>视频不存在</p>");
        }
        return html(str(v, "title"), "<h3>" + esc(str(v, "title")) + "</h3><p>"
                + esc(introduce ? str(v, "introduce") : str(v, "title") + " · " + str(v, "play_count") + "次播放")
                + "</p>");
    }

    private static boolean hasCommented(StubServer s, String videoId, String who) {
        for (JsonObject c : s.rows("comments")) {
            if (str(c, "video_id").equals(videoId) && str(c, "bao_user_id").equals(who)) {
                return true;
            }
        }
        return false;
    }

    /** Likes of a comment, all of them (who null) or by one user. */
    private static int likesOf(StubServer s, String commentId, String who) {
        int n = 0;
        for (JsonObject l : s.rows("comment_likes")) {
            if (str(l, "comment_id").equals(commentId) && (who == null || str(l, "bao_user_id").equals(who))) {
                n++;
            }
        }
        return n;
    }

    /** The name shown for a user: the real name, else the phone number with its middle hidden. */
    private static String displayName(JsonObject u) {
        for (String f : new String[]{"name_real", "real_name"}) {
            if (!str(u, f).isEmpty()) {
                return str(u, f);
            }
        }
        String phone = str(u, "phone").isEmpty() ? str(u, "mobile") : str(u, "phone");
        return phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "用户" + str(u, "bao_user_id");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
