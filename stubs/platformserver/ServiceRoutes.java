// Stand-in for the platform server's mail, redemption code, device info and detection paths.
// Each player's mailbox starts as mails.json and ack removes mails from it; redemption codes come
// from redemption_codes.json and a confirmed code stays confirmed. Answers are signed the way the
// SDK checks them, with the salt literal its checks use.
package platformserver;

import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServiceRoutes {

    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final Map<String, JSONArray> MAILBOXES = new HashMap<>();
    /** Codes confirmed so far. */
    public static final Set<String> CONFIRMED = new HashSet<>();
    /** Devices whose info was closed (bd_did). */
    public static final Set<String> CLOSED_DEVICES = new HashSet<>();
    /** Detection reports received, as answered. */
    public static final List<JSONObject> DETECT_REPORTS = new ArrayList<>();

    private ServiceRoutes() {
    }

    static void register() {
        PlatformServer.route("/game_sdk/light_game/mail", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String appId = call.require("app_id");
                String openId = call.require("open_id");
                call.require("login_token");
                JSONArray mails = mailbox(appId, openId);
                return new JSONObject().put("mails", mails).put("sign", mailSign(appId, openId, mails.toString()));
            }
        });
        PlatformServer.route("/game_sdk/light_game/mail/ack", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String appId = call.require("app_id");
                String openId = call.require("open_id");
                call.require("login_token");
                JSONArray ids = new JSONArray(call.require("mail_ids"));
                JSONArray mails = mailbox(appId, openId);
                JSONArray acked = new JSONArray();
                synchronized (MAILBOXES) {
                    for (int i = mails.length() - 1; i >= 0; i--) {
                        int id = mails.getJSONObject(i).getInt("id");
                        for (int j = 0; j < ids.length(); j++) {
                            if (ids.getInt(j) == id) {
                                mails.remove(i);
                                acked.put(id);
                                break;
                            }
                        }
                    }
                }
                String text = acked.toString();
                return new JSONObject().put("mail_ids", text).put("sign", mailSign(appId, openId, text));
            }
        });
        PlatformServer.Route redemption = new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                call.require("app_id");
                call.require("open_id");
                String token = call.require("token");
                String code = call.require("code");
                JSONObject info = null;
                JSONArray codes = new JSONArray(read("redemption_codes.json"));
                for (int i = 0; i < codes.length(); i++) {
                    if (codes.getJSONObject(i).getString("code").equals(code)) {
                        info = codes.getJSONObject(i);
                    }
                }
                if (info == null) {
                    throw new PlatformServer.ApiError(10901, "兑换码无效");
                }
                long now = System.currentTimeMillis() / 1000;
                if (now < info.getLong("started_at") || now > info.getLong("expired_at")) {
                    throw new PlatformServer.ApiError(10903, "兑换码不在生效时间段内");
                }
                if (call.path.endsWith("/ack")) {
                    synchronized (CONFIRMED) {
                        if (!CONFIRMED.add(code)) {
                            throw new PlatformServer.ApiError(10902, "兑换码已被使用");
                        }
                    }
                }
                info.put("timestamp", now);
                return new JSONObject().put("code", info).put("sign", codeSign(token, info));
            }
        };
        PlatformServer.route("/game_sdk/light_game/redemption/get_code", redemption);
        PlatformServer.route("/game_sdk/light_game/redemption/ack", redemption);
        PlatformServer.route("/game_sdk/light_game/device/close", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                call.require("app_id");
                synchronized (CLOSED_DEVICES) {
                    CLOSED_DEVICES.add(call.require("bd_did"));
                }
                return null;
            }
        });
        PlatformServer.route("/game_sdk/light_game/privacy/device/info", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String did = call.require("bd_did");
                return new JSONObject().put("app_id", call.require("app_id")).put("package", call.param("package"))
                        .put("device_id", did).put("closed", CLOSED_DEVICES.contains(did));
            }
        });
        PlatformServer.route("/game_sdk/light_game/detect", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                JSONArray items = new JSONArray(call.require("detect_items"));
                synchronized (DETECT_REPORTS) {
                    long now = System.currentTimeMillis() / 1000;
                    JSONObject report = new JSONObject().put("id", 1000 + DETECT_REPORTS.size() + 1)
                            .put("created_at", now).put("finished_at", now).put("detect_items", items);
                    DETECT_REPORTS.add(report);
                    return report;
                }
            }
        });
    }

    private static JSONArray mailbox(String appId, String openId) throws Exception {
        synchronized (MAILBOXES) {
            String key = appId + "/" + openId;
            if (!MAILBOXES.containsKey(key)) {
                MAILBOXES.put(key, new JSONArray(read("mails.json")));
            }
            return MAILBOXES.get(key);
        }
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/platformserver", name).toPath()), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String mailSign(String appId, String openId, String payload) throws Exception {
        String inner = md5("app_id=" + appId + "&" + SALT + "&open_id=" + openId);
        String base64 = Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return md5("app_id=" + appId + "&" + inner + "&payload=" + base64 + "&open_id=" + openId).substring(0, 16);
    }

    private static String codeSign(String token, JSONObject info) throws Exception {
        StringBuilder tools = new StringBuilder();
        JSONArray list = info.getJSONArray("tools");
        for (int i = 0; i < list.length(); i++) {
            JSONObject tool = list.getJSONObject(i);
            tools.append(i == 0 ? "" : ",").append("count=").append(Uri.encode("" + tool.getLong("count")))
                    .append("&key=").append(Uri.encode(tool.getString("key")))
                    .append("&name=").append(Uri.encode(tool.getString("name")));
        }
        String content = "code=" + Uri.encode(info.getString("code"))
                + "&expired_at=" + info.getLong("expired_at")
                + "&redemption_package_id=" + info.getLong("redemption_package_id")
                + "&redemption_package_name=" + Uri.encode(info.getString("redemption_package_name"))
                + "&started_at=" + info.getLong("started_at")
                + "&timestamp=" + info.getLong("timestamp")
                + "&tools=" + Uri.encode(tools.toString());
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec((token + SALT).getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
