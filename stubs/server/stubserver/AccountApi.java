/* Part of the stand-in server (see StubServer): the calls of the app's account area. */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

/**
 * Sign-in, registration, SMS codes, passwords, profile, e-mail, address, feedback, version and
 * account closing. Users live in the "users" table (fields: bao_user_id, access_token, mobile,
 * password, status "1" active / "0" closed, name_login, name_real, idcard, head_image, email,
 * auth_email, pass_deal, qianyue, bank_name, bank_number, address, balance, integeral, ...).
 * Sent SMS codes are kept in "sms_sends" (mobile, yzm_type, code, sound, time) and in s.smsCodes.
 */
final class AccountApi {

    /** Seconds before another code of the same kind may be sent to the same number. */
    static final int COOL_SECONDS = 90;
    /**
     * One generator serves both the six-digit SMS codes of send_yzm and the random suffix of each
     * new access_token made by get_register.
     */
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    /**
     * Needs the whole string to be eleven digits: a 1, then 2 to 9, then nine more. "13812345678"
     * passes, while "10812345678" and a ten-digit number fail.
     */
    static boolean isMobile(String mobile) {
        return mobile.matches("[1][23456789]\\d{9}");
    }

    /** The active user a request names by bao_user_id with its access_token, or null. */
    static JsonObject signedIn(StubServer s, StubServer.Req req) {
        // All three checks must hold: the user named by the request exists, the access_token
        // matches the stored one, and status is "1". A closed account ("0") therefore counts as
        // signed out even with its old token, and every handler guarded by this answers
        // notSignedIn.
        JsonObject u = s.user(req);
        if (u == null || !str(u, "access_token").equals(req.param("access_token")) || !"1".equals(str(u, "status"))) {
            return null;
        }
        return u;
    }

    /**
     * Keeps head characters at the front and tail at the end and stars out the rest. For example,
     * mask("13812345678", 3, 4) gives "138****5678". A text no longer than head + tail, such as an
     * empty id card, comes back as it is.
     */
    static String mask(String text, int head, int tail) {
        if (text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    /**
     * Stars out only the first character, so "张三" becomes "*三". An empty name stays empty.
     */
    static String maskName(String name) {
        return name.isEmpty() ? "" : "*" + name.substring(1);
    }

    /** The last code sent to mobile for yzm_type, or null. */
    static JsonObject lastSend(StubServer s, String mobile, String type) {
        // Scans the whole table and keeps overwriting the match. Since send_yzm appends in the
        // order codes are sent, the result is the most recent send for that number and kind.
        JsonObject last = null;
        for (JsonElement e : s.table("sms_sends")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "mobile").equals(mobile) && str(o, "yzm_type").equals(type)) {
                last = o;
            }
        }
        return last;
    }

    /**
     * time is the milliseconds stamp that send_yzm stores. A code sent 30 s ago leaves 60, and one
     * sent 95 s ago leaves 0, not -5. Integer division drops the fraction, so 29.9 s passed counts
     * as 29 and leaves 61. With no send at all it is 0.
     */
    static int secondsLeft(JsonObject send) {
        if (send == null) {
            return 0;
        }
        long passed = (System.currentTimeMillis() - send.get("time").getAsLong()) / 1000;
        return (int) Math.max(0, COOL_SECONDS - passed);
    }

    /** Whether code is the unused code last sent to mobile for yzm_type (it is used up if so). */
    static boolean takeCode(StubServer s, String mobile, String type, String code) {
        // Only the latest send of that kind counts, so an older code is refused even if it was
        // never used. An empty code is always refused. Marking the send "used" makes each code
        // work once: a second request with the same code fails until a new one is sent.
        JsonObject send = lastSend(s, mobile, type);
        if (send == null || code.isEmpty() || !str(send, "code").equals(code) || send.has("used")) {
            return false;
        }
        send.addProperty("used", true);
        return true;
    }

    /**
     * Both checks are needed. get_register stores address as a JSON null, so has() alone would say
     * true for a user who never saved one.
     */
    static boolean hasAddress(JsonObject u) {
        return u.has("address") && u.get("address").isJsonObject();
    }

    /**
     * Joins province, city and street with no separator, for example "广东省" + "深圳市" + "某路1号".
     * Without a saved address it is empty.
     */
    static String detailAddress(JsonObject u) {
        if (!hasAddress(u)) {
            return "";
        }
        JsonObject a = u.getAsJsonObject("address");
        return str(a, "province_name") + str(a, "city_name") + str(a, "address");
    }

    /**
     * "1" only when both the real name and the id card are filled in. Either one empty gives "0".
     */
    static String authName(JsonObject u) {
        return str(u, "name_real").isEmpty() || str(u, "idcard").isEmpty() ? "0" : "1";
    }

    /**
     * Binds each path the app calls to a handler. All handlers read and change the same objects
     * held in s's tables, so a change made by one call, such as a new password or a closed
     * account, is seen by the next.
     */
    static void register(StubServer s) {
        // 登录第一步: is the number registered? 1 yes (with its head image), 2 no; a closed
        // account is refused with -1.
        s.on("agree_to_login", req -> {
            String mobile = req.param("mobile");
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号码输入格式错误!");
            }
            JsonObject u = s.find("users", "mobile", mobile);
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            if (u == null) {
                JsonObject o = StubServer.ok(code);
                o.addProperty("request", "2");
                o.addProperty("msg", "该手机号尚未注册");
                return o;
            }
            // Any status other than "1", a missing one included, is treated as closed here.
            if (!"1".equals(str(u, "status"))) {
                JsonObject o = StubServer.fail("该账号已注销，无法登录");
                o.addProperty("request", "-1");
                return o;
            }
            code.addProperty("head_image", str(u, "head_image"));
            return StubServer.ok(code);
        });

        // 密码登录: answers the session (access_token, bao_user_id) and the user's info.
        s.on("ajax_Login", req -> {
            // The checks run in a fixed order (unknown number, closed account, wrong password),
            // and each gives its own message. Nothing is changed unless all three pass.
            JsonObject u = s.find("users", "mobile", req.param("mobile"));
            if (u == null) {
                return StubServer.fail("该手机号尚未注册");
            }
            if (!"1".equals(str(u, "status"))) {
                return StubServer.fail("该账号已注销，无法登录");
            }
            if (!str(u, "password").equals(req.param("password"))) {
                return StubServer.fail("登录密码错误");
            }
            // Stored before platform(u) is built, so the answer already carries the sign-in just
            // made, as seconds since the epoch in a string.
            u.addProperty("last_login_time", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject uinfo = new JsonObject();
            uinfo.add("info", info(u));
            uinfo.add("platform", platform(u));
            // Here "bank" is the string "true" or "false". get_u_info sends the same fact as a
            // JSON boolean.
            uinfo.addProperty("bank", String.valueOf(!str(u, "bank_number").isEmpty()));
            uinfo.addProperty("qianyue", str(u, "qianyue"));
            uinfo.addProperty("mobile", str(u, "mobile"));
            uinfo.addProperty("name_real", str(u, "name_real"));
            JsonObject code = new JsonObject();
            code.addProperty("access_token", str(u, "access_token"));
            code.addProperty("bao_user_id", str(u, "bao_user_id"));
            code.add("uinfo", uinfo);
            JsonObject o = StubServer.ok(code);
            o.addProperty("msg", "登录成功");
            return o;
        });

        // 上传推送设备 id
        // (The app sends it right after sign-in, before it holds the new access_token, so the
        // user is named by bao_user_id alone.)
        s.on("getUserdevice_token", req -> {
            // Uses s.user rather than signedIn, so neither the token nor the account status is
            // checked before device_token is stored.
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            u.addProperty("device_token", req.param("device_token"));
            return StubServer.ok("");
        });

        // 验证码冷却: 0 while the last code of this kind was sent less than 90 s ago (with the
        // seconds left and whether it was a voice code), else 1 with life_time 0.
        s.on("get_cool_time", req -> {
            // With nothing sent yet, is_sound is "2" and life_time is 0. For a code sent 30 s ago
            // the answer is life_time 60, request "0" and "请60秒后再试".
            JsonObject send = lastSend(s, req.param("mobile"), req.param("yzm_type"));
            int left = secondsLeft(send);
            JsonObject code = new JsonObject();
            code.addProperty("is_sound", send == null ? "2" : str(send, "sound"));
            code.addProperty("life_time", left);
            JsonObject o = StubServer.ok(code);
            if (left > 0) {
                o.addProperty("request", "0");
                o.addProperty("msg", "验证码已发送，请" + left + "秒后再试");
            } else {
                o.addProperty("msg", "可以发送验证码");
            }
            return o;
        });

        // 发送验证码 (yzm_type 1 注册, 2 找回登录密码, 3 设置交易密码, 4 修改交易密码; sound 1
        // 语音, 2 短信). The code is printed and kept in s.smsCodes.
        s.on("send_yzm", req -> {
            // Kind "1" (registration) needs an unregistered number. Every other kind, an empty one
            // included, needs a registered one.
            String mobile = req.param("mobile");
            String type = req.param("yzm_type");
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号码输入格式错误!");
            }
            JsonObject u = s.find("users", "mobile", mobile);
            if ("1".equals(type) && u != null) {
                return StubServer.fail("该手机号已注册");
            }
            if (!"1".equals(type) && u == null) {
                return StubServer.fail("该手机号尚未注册");
            }
            // The cool-down is kept per number and per kind. A registration code sent a moment ago
            // does not block a password-reset code to the same number.
            if (secondsLeft(lastSend(s, mobile, type)) > 0) {
                return StubServer.fail("验证码发送过于频繁，请稍后再试");
            }
            // Zero-padded to six digits, so a draw of 4217 becomes "004217".
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            JsonObject send = new JsonObject();
            send.addProperty("mobile", mobile);
            send.addProperty("yzm_type", type);
            send.addProperty("code", code);
            // Any sound value other than "1" is recorded as an SMS ("2").
            send.addProperty("sound", "1".equals(req.param("sound")) ? "1" : "2");
            send.addProperty("time", System.currentTimeMillis());
            s.table("sms_sends").add(send);
            // smsCodes is keyed by number only, so the latest code of any kind replaces the
            // earlier one there. The table keeps every send.
            s.smsCodes.put(mobile, code);
            System.out.println("[stub server] verification code for " + mobile + ": " + code);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "1".equals(req.param("sound")) ? "语音验证码已发送，请注意接听" : "验证码已发送");
            return o;
        });

        // 注册: request "9" on success; the new user can then sign in.
        s.on("get_register", req -> {
            // The SMS code is checked last, so a request that fails on format, duplicate number,
            // password length or referrer leaves the code unused for a corrected retry.
            String mobile = req.param("mobile");
            String password = req.param("password");
            String referral = req.param("referral");
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号码输入格式错误!");
            }
            if (s.find("users", "mobile", mobile) != null) {
                return StubServer.fail("该手机号已注册");
            }
            // Length 6 to 18 inclusive. For example, "12345" is refused and "123456" passes.
            if (password.length() < 6 || password.length() > 18) {
                return StubServer.fail("密码长度为6-18位");
            }
            // An empty referral is allowed. Otherwise it must be the mobile number of an existing
            // user.
            if (!referral.isEmpty() && s.find("users", "mobile", referral) == null) {
                return StubServer.fail("推荐人不存在");
            }
            if (!takeCode(s, mobile, "1", req.param("mobile_yz"))) {
                return StubServer.fail("验证码错误或已失效");
            }
            JsonArray users = s.table("users");
            // The new bao_user_id is one more than the largest present, never below 10001. Ids
            // 10001 and 10005 give 10006, and an empty table gives 10001. parseInt throws if a
            // stored id is not a number.
            int id = 10001;
            for (JsonElement e : users) {
                id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "bao_user_id")) + 1);
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(users.size() + 1));
            u.addProperty("bao_user_id", String.valueOf(id));
            // The token joins "token", the new id and a random hex number. signedIn then compares
            // it as given.
            u.addProperty("access_token", "token" + id + Long.toHexString(RANDOM.nextLong()));
            u.addProperty("mobile", mobile);
            u.addProperty("password", password);
            u.addProperty("status", "1");
            u.addProperty("name_login", "yx" + mobile);
            u.addProperty("name_real", "");
            u.addProperty("idcard", "");
            u.addProperty("head_image", "");
            u.addProperty("email", "");
            u.addProperty("auth_email", "0");
            u.addProperty("pass_deal", "");
            // Stored as a JSON boolean, while get_u_info tests its string form against "true" and
            // ajax_Login passes that string form on.
            u.addProperty("qianyue", false);
            u.addProperty("bank_name", "");
            u.addProperty("bank_number", "");
            // Stored as a JSON null, which hasAddress reads as "no address".
            u.add("address", null);
            u.addProperty("balance", 0.0);
            u.addProperty("integeral", "0");
            u.addProperty("continue_task_num", "0");
            u.addProperty("referral", referral);
            u.addProperty("time_create", String.valueOf(System.currentTimeMillis() / 1000));
            users.add(u);
            JsonObject o = StubServer.ok("");
            o.addProperty("request", "9");
            o.addProperty("msg", "注册成功");
            return o;
        });

        // 忘记登录密码: SMS code (yzm_type 2) and the new password.
        s.on("change_password", req -> {
            // Needs no sign-in: the mobile number and a kind-2 code stand for the user. The code
            // is spent only after the new password's length has passed.
            JsonObject u = s.find("users", "mobile", req.param("mobile"));
            String password = req.param("password");
            if (u == null) {
                return StubServer.fail("该手机号尚未注册");
            }
            if (password.length() < 6 || password.length() > 18) {
                return StubServer.fail("密码长度为6-18位");
            }
            if (!takeCode(s, str(u, "mobile"), "2", req.param("yzm"))) {
                return StubServer.fail("验证码错误或已失效");
            }
            u.addProperty("password", password);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "登录密码重置成功");
            return o;
        });

        // 修改登录密码
        s.on("account_change_password", req -> {
            // The old password is checked before the new one's length, so a wrong old password is
            // reported first.
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String newPass = req.param("new_pass");
            if (!str(u, "password").equals(req.param("old_pass"))) {
                return StubServer.fail("原登录密码错误");
            }
            if (newPass.length() < 6 || newPass.length() > 18) {
                return StubServer.fail("密码长度为6-18位");
            }
            u.addProperty("password", newPass);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "登录密码修改成功");
            return o;
        });

        // 设置(type 1, yzm_type 3)或修改(type 2 with id_card, yzm_type 4)交易密码
        s.on("change_pass_deal", req -> {
            // type "2" changes an existing transaction password. Any other type sets a first one
            // and is refused once one is set. The SMS kind follows: 4 for a change, 3 for setting.
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String pass = req.param("new_pass_deal");
            boolean modify = "2".equals(req.param("type"));
            if (pass.length() < 6 || pass.length() > 18) {
                return StubServer.fail("交易密码长度为6-18位");
            }
            // A change must give the id card on record, compared ignoring case, so a final "x"
            // matches "X".
            if (modify && !str(u, "idcard").equalsIgnoreCase(req.param("id_card"))) {
                return StubServer.fail("身份证号与实名信息不符");
            }
            if (!modify && !str(u, "pass_deal").isEmpty()) {
                return StubServer.fail("交易密码已设置");
            }
            if (!takeCode(s, str(u, "mobile"), modify ? "4" : "3", req.param("yzm"))) {
                return StubServer.fail("验证码错误或已失效");
            }
            u.addProperty("pass_deal", pass);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", modify ? "交易密码修改成功" : "交易密码设置成功");
            return o;
        });

        // 账户安全信息
        s.on("my_account_security", req -> {
            // Sensitive fields go out masked. An 18-character id card keeps 4 characters at each
            // end with 10 stars between, and the passwords themselves are never sent, only whether
            // one is set.
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject code = new JsonObject();
            code.addProperty("name_real", maskName(str(u, "name_real")));
            code.addProperty("name_login", str(u, "name_login"));
            code.addProperty("mobile", mask(str(u, "mobile"), 3, 4));
            code.addProperty("head_image", str(u, "head_image"));
            code.addProperty("idcard", mask(str(u, "idcard"), 4, 4));
            code.addProperty("bank_number", mask(str(u, "bank_number"), 4, 4));
            code.addProperty("is_set_pass_deal", str(u, "pass_deal").isEmpty() ? "0" : "1");
            code.addProperty("auth_name", authName(u));
            code.addProperty("auth_bank_number", str(u, "bank_number").isEmpty() ? "0" : "1");
            return StubServer.ok(code);
        });

        // 用户详细信息
        s.on("get_u_info", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject code = new JsonObject();
            code.add("info", info(u));
            code.add("platform", platform(u));
            code.addProperty("bank", !str(u, "bank_number").isEmpty());
            code.addProperty("qianyue", "true".equals(str(u, "qianyue")));
            // "1" once the user has given a branch of the bank of the bound card (the withdrawal then needn't ask)
            JsonObject branch = s.find("branches", "id", str(u, "branch_id"));
            // "1" only when the stored branch exists and belongs to the same bank code as the
            // user's card. Otherwise "0".
            code.addProperty("branch_status", branch != null && str(branch, "bank_code").equals(str(u, "bank_code")) ? "1" : "0");
            code.addProperty("remind", str(s.data, "remind"));
            code.addProperty("newuser", ProductApi.isNewClient(s, u));
            return StubServer.ok(code);
        });

        // 个人信息
        s.on("get_person_info", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject code = new JsonObject();
            // auth_email here comes from whether an email is stored at all, not from the user's
            // auth_email field.
            code.addProperty("mobile", mask(str(u, "mobile"), 3, 4));
            code.addProperty("detail_address", detailAddress(u));
            code.addProperty("email", str(u, "email"));
            code.addProperty("name_login", str(u, "name_login"));
            code.addProperty("name_real", maskName(str(u, "name_real")));
            code.addProperty("head_image", str(u, "head_image"));
            code.addProperty("auth_email", str(u, "email").isEmpty() ? "0" : "1");
            code.addProperty("auth_name", authName(u));
            code.addProperty("auth_address", hasAddress(u) ? "1" : "0");
            return StubServer.ok(code);
        });

        // 上传头像 (multipart field upload_imgs)
        s.on("upload_image", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            // The image is the raw bytes of the multipart field. A missing or empty file is
            // refused before anything changes.
            byte[] image = req.files.get("upload_imgs");
            if (image == null || image.length == 0) {
                return StubServer.fail("请选择图片");
            }
            // A per-user counter gives each upload a new path, so user 10001's second upload
            // becomes upload/head_10001_2.jpg. Earlier uploads stay in the table.
            int n = u.has("head_uploads") ? u.get("head_uploads").getAsInt() + 1 : 1;
            u.addProperty("head_uploads", n);
            JsonObject file = new JsonObject();
            file.addProperty("path", "upload/head_" + str(u, "bao_user_id") + "_" + n + ".jpg");
            file.addProperty("data", Base64.getEncoder().encodeToString(image));
            s.table("uploads").add(file);
            u.addProperty("head_image", s.baseUrl() + str(file, "path"));
            JsonObject code = new JsonObject();
            code.addProperty("head_image", str(u, "head_image"));
            JsonObject o = StubServer.ok(code);
            o.addProperty("msg", "头像上传成功");
            return o;
        });

        // 上传的图片: the bytes upload_image kept under the address it answered
        s.on("upload/*", req -> {
            // Looks the request path up among stored uploads and answers the decoded bytes, or
            // null when no upload has that path.
            JsonObject file = s.find("uploads", "path", req.path);
            return file == null ? null : Base64.getDecoder().decode(str(file, "data"));
        });

        // 当前绑定的邮箱
        s.on("update_email", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject code = new JsonObject();
            code.addProperty("email", str(u, "email"));
            return StubServer.ok(code);
        });

        // 绑定/修改邮箱
        s.on("set_u_bind_email", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            String email = req.param("email");
            if (!email.matches("^[A-Za-z0-9][\\w._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})")) {
                return StubServer.fail("邮箱格式不正确");
            }
            // The address must not belong to another user. Binding the address the user already
            // has again is allowed.
            JsonObject other = s.find("users", "email", email);
            if (other != null && other != u) {
                return StubServer.fail("该邮箱已被绑定");
            }
            u.addProperty("email", email);
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "已发送验证邮件");
            return o;
        });

        // 收货地址 (AddLocationActivity): the stored one, and saving a new one
        s.on("get_address", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject code = new JsonObject();
            // null when the user has no saved address.
            code.add("old_address_info", hasAddress(u) ? u.getAsJsonObject("address") : null);
            return StubServer.ok(code);
        });
        s.on("update_address", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            // Name and street are required and tel must pass isMobile. Province and city are
            // copied as sent, and their codes are left blank.
            if (req.param("name").isEmpty() || req.param("address").isEmpty()) {
                return StubServer.fail("请填写完整的收货地址");
            }
            if (!isMobile(req.param("tel"))) {
                return StubServer.fail("手机号码输入格式错误!");
            }
            JsonObject a = new JsonObject();
            for (String f : new String[]{"name", "tel", "province_name", "city_name", "address"}) {
                a.addProperty(f, req.param(f));
            }
            a.addProperty("province_code", "");
            a.addProperty("city_code", "");
            JsonObject code = new JsonObject();
            // Read before the new address replaces it, so the answer carries the previous address,
            // or null for a first save.
            code.add("old_address_info", hasAddress(u) ? u.getAsJsonObject("address") : null);
            u.add("address", a);
            JsonObject o = StubServer.ok(code);
            o.addProperty("msg", "收货地址保存成功");
            return o;
        });

        // 意见反馈: at most 3 a day per user; request 0 beyond that. The app reads "code" too.
        s.on("get_feedback", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            // An ISO yyyy-MM-dd day in the server's default time zone, so the count starts again
            // at local midnight.
            String day = java.time.LocalDate.now().toString();
            int today = 0;
            for (JsonElement e : s.table("feedback")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "bao_user_id").equals(str(u, "bao_user_id")) && str(f, "day").equals(day)) {
                    today++;
                }
            }
            // Three submissions on one day are accepted. The fourth and later ones that day are
            // refused.
            if (today >= 3) {
                JsonObject o = StubServer.fail("您提交的次数过于频繁，请明天再提交");
                o.addProperty("code", "");
                return o;
            }
            JsonObject f = new JsonObject();
            f.addProperty("bao_user_id", str(u, "bao_user_id"));
            f.addProperty("msg", req.param("msg"));
            f.addProperty("qqmobile", req.param("qqmobile"));
            f.addProperty("day", day);
            s.table("feedback").add(f);
            return StubServer.ok("");
        });

        // 版本更新: the newest version and its download link from "app_version"; request "2"
        // (must update) when the app's version (app_ver, "v" + version) is below min_version, "1"
        // when below bestVersion, else "0".
        s.on("getVersionNew", req -> {
            // The download link joins the base URL and the stored upload_path.
            JsonObject v = s.data.getAsJsonObject("app_version");
            JsonObject code = new JsonObject();
            code.addProperty("bestVersion", str(v, "bestVersion"));
            code.addProperty("upload_url", s.baseUrl() + str(v, "upload_path"));
            JsonObject o = StubServer.ok(code);
            // Strips one leading "v" or "V", so "v2.3.1" is compared as "2.3.1".
            String app = req.param("app_ver").replaceFirst("^[vV]", "");
            // With min_version 2.0 and bestVersion 2.3.1, app 1.9 gives "2", 2.3 gives "1" and
            // 2.3.1 gives "0". An empty app_ver is never forced but is always offered the update.
            boolean forced = !app.isEmpty() && compareVersions(app, str(v, "min_version")) < 0;
            // "1" offers the newer version (the main window shows its update dialog on that), "0"
            // when the app is already the newest.
            boolean newer = app.isEmpty() || compareVersions(app, str(v, "bestVersion")) < 0;
            o.addProperty("request", forced ? "2" : newer ? "1" : "0");
            o.addProperty("msg", str(v, "msg"));
            return o;
        });

        // 注销说明: the app reads title, tips and rights from "request" and checks code "1".
        s.on("get_init_cancel_account", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            JsonObject o = new JsonObject();
            // Answers a copy, so nothing done to the answer object can reach the stored texts in
            // s.data.
            o.add("request", s.data.getAsJsonObject("cancel_account").deepCopy());
            o.addProperty("msg", "成功");
            o.addProperty("code", "1");
            return o;
        });

        // 注销账号: the login password confirms it; the account is then closed.
        s.on("change_account_status", req -> {
            JsonObject u = signedIn(s, req);
            if (u == null) {
                return StubServer.notSignedIn();
            }
            if (!str(u, "password").equals(req.param("password"))) {
                return StubServer.fail("登录密码错误");
            }
            // The record is kept with status "0". From then on signedIn refuses its token,
            // agree_to_login answers -1, ajax_Login refuses it, and the number still counts as
            // registered for send_yzm and get_register.
            u.addProperty("status", "0");
            JsonObject o = StubServer.ok("");
            o.addProperty("msg", "账号已注销");
            return o;
        });

        // Both pages are built from string arrays under "documents", one paragraph per entry.
        s.on("html_page/joinrule", req -> page("入会协议书", s.data.getAsJsonObject("documents"), "joinrule"));
        s.on("yxbaoWap/html/privacyPolicy.html", req -> page("隐私权政策", s.data.getAsJsonObject("documents"), "privacy"));
    }

    /**
     * Compares part by part as numbers, with missing or non-numeric parts taken as 0. "2.10" is
     * above "2.9", "2.3" equals "2.3.0", and "2.3b" counts as "2.0".
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * Each array entry becomes one paragraph, in order, under a heading with the given title.
     */
    static String page(String title, JsonObject documents, String key) {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : documents.getAsJsonArray(key)) {
            body.append("<p>").append(e.getAsString()).append("</p>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    /**
     * Copies the listed fields as strings, flattens the address into one line and always sends an
     * empty password.
     */
    static JsonObject info(JsonObject u) {
        JsonObject info = new JsonObject();
        for (String f : new String[]{"email", "id", "idcard", "name_real", "head_image", "name_login", "status",
                "mobile", "time_create"}) {
            info.addProperty(f, str(u, f));
        }
        info.addProperty("address", detailAddress(u));
        info.addProperty("password", "");
        return info;
    }

    /**
     * The balance goes out as r_moneyflow_ye. The transaction password itself is never sent, only
     * "1" or empty.
     */
    static JsonObject platform(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", str(u, "id"));
        p.addProperty("r_moneyflow_ye", str(u, "balance"));
        p.addProperty("integeral", str(u, "integeral"));
        p.addProperty("continue_task_num", str(u, "continue_task_num"));
        // Its only reader (the account tab) takes any non-empty value as "transaction password set".
        p.addProperty("pass_deal", str(u, "pass_deal").isEmpty() ? "" : "1");
        p.addProperty("last_login_time", str(u, "last_login_time"));
        p.addProperty("time_create", str(u, "time_create"));
        return p;
    }
}
