// Stand-in for the platform server's account, login, bind, nickname, close account and game-center
// paths, and for the passport (sign-in service) paths the sign-in SDK stand-in calls. Users and
// tokens are made at login and kept for auto login; nickname, bind, unbind and close change them.
// A passport sign-in (SMS code, carrier token, Douyin code) is kept per device until the platform's
// passport_authorized_login turns it into a game account.
package platformserver;

import android.util.Base64;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Accounts, tokens and passport sign-ins live only in these static maps, so a new process starts
 * with none.
 */
public final class AccountRoutes {

    /** SMS codes sent, per mobile ("+86-13800001111"): the player's inbox. */
    public static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    private static final Map<String, Long> SENT_AT = new HashMap<>();
    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> PASSPORT = new HashMap<>();
    private static final Map<String, String> USED_CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static final String[] NICK_HEADS = {"快乐", "勇敢", "机智", "闪亮", "安静", "飞翔"};
    private static final String[] NICK_TAILS = {"小熊", "旅人", "星星", "剑客", "海豚", "云朵"};

    private static final class User {
        String openId;
        String appId;
        String loginType;
        String token;
        String nickname = "";
        String mobile = "";
        String douyinId = "";
        String galaxyId = "";
        String guestDevice = "";
        long uid;
        int logins;

        JSONObject toJson() throws Exception {
            Boolean adult = RealNameRoutes.VERIFIED.get("user:" + openId);
            // Numbers of 11 or more characters keep all but the last 8, then four stars and the
            // last 4: "+86-13800001111" gives "+86-138****1111", and "13800001111" gives
            // "138****1111".
            String masked = mobile.length() >= 11
                    ? mobile.substring(0, mobile.length() - 8) + "****" + mobile.substring(mobile.length() - 4) : mobile;
            return new JSONObject().put("open_id", openId).put("auto_login_token", token)
                    .put("login_type", loginType).put("is_login", true).put("nickname", nickname)
                    .put("mobile", masked).put("third_party_open_id", douyinId).put("galaxy_open_id", galaxyId)
                    .put("first_login", logins == 1).put("uid", uid)
                    .put("has_identify_validated", adult != null).put("is_adult", adult != null && adult);
        }
    }

    private AccountRoutes() {
    }

    static void register() {
        PlatformServer.Route route = new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                synchronized (USERS) {
                    // A trailing slash is dropped so the last path segment picks the case:
                    // "/passport/mobile/send_code/v1/" becomes "v1" and "privacy/account/info"
                    // becomes "info".
                    String path = call.path.endsWith("/") ? call.path.substring(0, call.path.length() - 1) : call.path;
                    return answer(call, path.substring(path.lastIndexOf('/') + 1));
                }
            }
        };
        String[] paths = {"preauth_login", "guest_login", "auto_login", "passport_authorized_login",
                "privacy/account/info", "account/unbind", "account/close", "set_nickname", "gen_nickname",
                "galaxy/authorized_login", "galaxy/authorized_bind"};
        for (String path : paths) {
            PlatformServer.route("/game_sdk/light_game/" + path, route);
        }
        PlatformServer.route("/passport/mobile/send_code/v1/", route);
        PlatformServer.route("/passport/mobile/sms_login/", route);
        PlatformServer.route("/passport/mobile/one_login/", route);
        PlatformServer.route("/passport/auth/login/", route);
    }

    private static Object answer(PlatformServer.Call call, String name) throws Exception {
        switch (name) {
            case "guest_login": {
                String device = call.require("app_id") + "/" + call.require("bd_did");
                User user = find("guestDevice", device);
                if (user == null) {
                    user = create(call.require("app_id"), "GUEST");
                    user.guestDevice = device;
                }
                return login(user);
            }
            case "auto_login":
                return login(byToken(call.require("login_token")));
            case "preauth_login": {
                String phone = call.require("telephone");
                if (!phone.startsWith("12341234") || !"1122".equals(call.require("code"))) {
                    throw new PlatformServer.ApiError(1202, "验证码错误");
                }
                return account(call, bindTarget(call), "MOBILE_PHONE", "mobile", phone);
            }
            case "passport_authorized_login": {
                String signedIn = PASSPORT.get(call.require("device_id"));
                String type = call.require("login_type");
                String kind = "DOUYIN_AUTH".equals(type) ? "douyin" : "mobile";
                // The sign-in must match the requested type: a DOUYIN_AUTH login needs a "douyin:"
                // entry, and any other type needs a "mobile:" one. The entry is not removed, so
                // later calls can reuse it.
                if (signedIn == null || !signedIn.startsWith(kind + ":")) {
                    throw new PlatformServer.ApiError(10003, "授权已失效，请重新授权");
                }
                return account(call, bindTarget(call), type, "douyin".equals(kind) ? "douyinId" : "mobile",
                        signedIn.substring(kind.length() + 1));
            }
            case "info": {
                User user = session(call, "login_token", "open_id");
                return new JSONObject().put("open_id", user.openId).put("login_type", user.loginType)
                        .put("nickname", user.nickname).put("mobile", user.toJson().getString("mobile"));
            }
            case "unbind": {
                User user = session(call, "login_token", "open_id");
                if (!"DOUYIN_AUTH".equals(user.loginType)) {
                    throw new PlatformServer.ApiError(20004, "当前帐号未绑定抖音");
                }
                user.loginType = "GUEST";
                user.douyinId = "";
                return login(user);
            }
            case "close": {
                User user = session(call, "login_token", "open_id");
                USERS.remove(user.openId);
                TOKENS.values().removeAll(Collections.singleton(user.openId));
                return null;
            }
            case "gen_nickname":
                session(call, "token", "open_id");
                return new JSONObject().put("nickname", NICK_HEADS[RANDOM.nextInt(NICK_HEADS.length)]
                        + NICK_TAILS[RANDOM.nextInt(NICK_TAILS.length)] + RANDOM.nextInt(100));
            case "set_nickname": {
                User user = session(call, "token", "open_id");
                String nickname = call.require("nickname");
                // Characters outside 0x00-0xFF count twice. "快乐小熊12" counts 6 + 4 = 10, so at most
                // 7 Chinese characters fit.
                int count = nickname.length() + nickname.replaceAll("[\\x00-\\xff]", "").length();
                if (!nickname.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+") || count > 14) {
                    throw new PlatformServer.ApiError(30001, "昵称不合规");
                }
                User other = find("nickname", nickname);
                if (other != null && other != user && other.appId.equals(user.appId)) {
                    throw new PlatformServer.ApiError(30002, "昵称已被使用");
                }
                user.nickname = nickname;
                return null;
            }
            case "authorized_login":
            case "authorized_bind": {
                String[] receipt = decode(call.require("receipt"), "mmy");
                User guest = "authorized_bind".equals(name) ? session(call, "game_token", "game_open_id") : null;
                User user = USERS.get(account(call, guest, "APP_CLOUD_MOBILE", "mobile", receipt[2]).getString("open_id"));
                user.galaxyId = "g" + receipt[1];
                return user.toJson();
            }
            case "v1": {
                String mobile = call.require("mobile");
                Long last = SENT_AT.get(mobile);
                String captcha = call.param("captcha");
                // Within 60 s of the last code, a resend needs a captcha not used before. Each
                // captcha is recorded in USED_CODES the first time it comes.
                if (last != null && System.currentTimeMillis() - last < 60000
                        && (captcha == null || USED_CODES.put("captcha:" + captcha, mobile) != null)) {
                    throw new PlatformServer.ApiError(1105, "操作频繁，请先完成安全验证");
                }
                SENT_AT.put(mobile, System.currentTimeMillis());
                SENT_CODES.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
                return new JSONObject().put("retry_time", 30);
            }
            case "sms_login": {
                String mobile = call.require("mobile");
                if (!call.require("code").equals(SENT_CODES.get(mobile))) {
                    throw new PlatformServer.ApiError(1202, "验证码错误，请重新输入");
                }
                SENT_CODES.remove(mobile);
                return signIn(call, "mobile:" + mobile.replace("+86-", ""));
            }
            case "one_login":
                return signIn(call, "mobile:" + decode(call.require("token"), "carrier")[1]);
            case "login":
                return signIn(call, "douyin:" + decode(call.require("code"), null)[0]);
            default:
                throw new PlatformServer.ApiError(404, "no such path " + call.path);
        }
    }

    /** Login into the account of key=value, made when new; or, given a guest, bind the account to it. */
    private static JSONObject account(PlatformServer.Call call, User guest, String loginType, String key,
                                      String value) throws Exception {
        User user = find(key, value);
        if (guest == null) {
            if (user == null) {
                user = create(call.require("app_id"), loginType);
                set(user, key, value);
            }
            return login(user);
        }
        if (!"GUEST".equals(guest.loginType)) {
            throw new PlatformServer.ApiError(20003, "当前帐号不是游客，无须绑定");
        }
        if (user != null) {
            throw new PlatformServer.ApiError(20002, "该帐号已绑定其他游戏帐号");
        }
        guest.loginType = loginType;
        guest.guestDevice = "";
        set(guest, key, value);
        return login(guest);
    }

    /** The guest to bind when the call's type is BIND, else null. */
    private static User bindTarget(PlatformServer.Call call) throws PlatformServer.ApiError {
        return "BIND".equals(call.param("type")) ? session(call, "token", "open_id") : null;
    }

    private static Object signIn(PlatformServer.Call call, String account) throws Exception {
        PASSPORT.put(call.require("device_id"), account);
        return new JSONObject().put("account", account.substring(0, account.indexOf(':')));
    }

    /** Base64 "prefix:a:b:..." parts (prefix checked when given); each code is redeemed once. */
    private static String[] decode(String code, String prefix) throws PlatformServer.ApiError {
        String[] parts;
        try {
            parts = new String(Base64.decode(code, Base64.NO_WRAP), "UTF-8").split(":");
        } catch (Exception e) {
            parts = new String[0];
        }
        // Because of short-circuiting, a code is marked used only after its parts pass the checks,
        // and a second redemption of it fails.
        if (parts.length < 2 || (prefix != null && !prefix.equals(parts[0])) || USED_CODES.put(code, code) != null) {
            throw new PlatformServer.ApiError(10005, "授权码无效");
        }
        return parts;
    }

    private static User create(String appId, String loginType) {
        User user = new User();
        user.openId = "op" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        user.appId = appId;
        user.loginType = loginType;
        user.uid = 20001 + USERS.size();
        USERS.put(user.openId, user);
        return user;
    }

    private static JSONObject login(User user) throws Exception {
        // The previous token is dropped, so after each login only the newest token works for
        // auto_login.
        TOKENS.remove(user.token);
        user.token = UUID.randomUUID().toString();
        user.logins++;
        TOKENS.put(user.token, user.openId);
        return user.toJson();
    }

    private static User byToken(String token) throws PlatformServer.ApiError {
        User user = USERS.get(TOKENS.get(token));
        if (user == null) {
            throw new PlatformServer.ApiError(10001, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The user whose token and open id are the call's params of these names. */
    private static User session(PlatformServer.Call call, String tokenName, String openIdName) throws PlatformServer.ApiError {
        // String.valueOf turns a missing param into "null", which matches no token and so gives
        // the expired-login error.
        User user = byToken(String.valueOf(call.param(tokenName)));
        if (!user.openId.equals(call.param(openIdName))) {
            throw new PlatformServer.ApiError(10001, "登录已失效，请重新登录");
        }
        return user;
    }

    private static User find(String key, String value) {
        for (User user : USERS.values()) {
            if (value.equals(get(user, key))) {
                return user;
            }
        }
        return null;
    }

    private static String get(User user, String key) {
        return "mobile".equals(key) ? user.mobile : "douyinId".equals(key) ? user.douyinId
                : "nickname".equals(key) ? user.nickname : user.guestDevice;
    }

    private static void set(User user, String key, String value) {
        if ("mobile".equals(key)) {
            user.mobile = value;
        } else {
            user.douyinId = value;
        }
    }
}
