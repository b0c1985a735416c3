// Stand-in for the platform server's real-name verification and anti-addiction paths. It checks an
// ID number (format, birth date, check digit), keeps who verified as adult or minor (a device by its
// platform uid header, an account by user_id, a package for the auth gateway of com.beltatra), and
// counts an unverified player's or a minor's daily play time down from its own clock.
package platformserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RealNameRoutes {

    /** Minutes an unverified player or a minor may play per day. */
    public static int playMinutes = 60;
    /** Adult (true) or minor (false) per verified player ("device:UID", "user:ID", "package:NAME"). */
    public static final Map<String, Boolean> VERIFIED = new HashMap<>();
    /** When a player was first asked about on a day ("KEY@yyyyMMdd"), in ms of the server's clock. */
    private static final Map<String, Long> FIRST_SEEN = new HashMap<>();
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private RealNameRoutes() {
    }

    static void register() {
        PlatformServer.route("/game_sdk/light_game/identify_validate", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                Boolean adult = VERIFIED.get(device(call));
                return new JSONObject().put("has_identify_validated", adult != null).put("is_adult", adult != null && adult);
            }
        });
        PlatformServer.route("/game_sdk/light_game/identify_validate/device", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                call.require("app_id");
                call.require("token");
                return answer(verify(device(call), call.require("identify_name"), call.require("identify_code")));
            }
        });
        PlatformServer.route("/game_sdk/light_game/identify_validate_info/device", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String user = call.require("user_id");
                call.require("token");
                int age = verify("user:" + user, call.require("identify_name"), call.require("identify_code"));
                synchronized (PayRoutes.AGES) {
                    PayRoutes.AGES.put(user, age);
                }
                return answer(age);
            }
        });
        PlatformServer.route("/game_sdk/light_game/anti_addiction_info", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                call.require("app_id");
                String key;
                if ("ACCOUNT".equals(call.param("type"))) {
                    call.require("token");
                    key = "user:" + call.require("user_id");
                } else {
                    key = device(call);
                }
                Boolean adult = VERIFIED.get(key);
                int remain = remainMinutes(key);
                Calendar now = Calendar.getInstance();
                int weekday = now.get(Calendar.DAY_OF_WEEK);
                return new JSONObject().put("remain_time", remain)
                        .put("is_holiday", weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY)
                        .put("is_in_minor_limit", adult != null && !adult && remain == 0)
                        .put("real_name_required", adult == null);
            }
        });
        PlatformServer.route("/auth/gateway", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String method = call.require("method");
                String key = "package:" + call.require("packageName");
                JSONObject answer = new JSONObject().put("code", 0).put("msg", "success").put("isSuccess", true);
                try {
                    if ("v4.auth.realName".equals(method)) {
                        boolean adult = verify(key, call.require("realName"), call.require("idCard")) >= 18;
                        answer.put("results", new JSONObject().put("authRequired", true).put("adult", adult).put("authMsg", "实名认证成功"));
                    } else if ("v4.config.playGame".equals(method)) {
                        answer.put("results", new JSONObject().put("remainTime", remainMinutes(key) * 60));
                    } else {
                        throw new PlatformServer.ApiError(404, "no such method " + method);
                    }
                } catch (PlatformServer.ApiError e) {
                    answer.put("code", e.code).put("msg", e.getMessage()).put("isSuccess", false);
                }
                call.envelope.put(method, answer);
                return null;
            }
        });
    }

    private static String device(PlatformServer.Call call) {
        String uid = call.headers.get("lg_sdk_platform_uid");
        return "device:" + (uid == null ? "" : uid);
    }

    private static JSONObject answer(int age) throws Exception {
        return new JSONObject().put("has_identify_validated", true).put("is_adult", age >= 18);
    }

    /** Records the player as adult or minor by the ID number's birth date and returns the age. */
    private static synchronized int verify(String key, String name, String idNumber) throws PlatformServer.ApiError {
        if (VERIFIED.containsKey(key)) {
            throw new PlatformServer.ApiError(40001, "该账号已经完成实名认证");
        }
        if (name.trim().isEmpty()) {
            throw new PlatformServer.ApiError(4, "参数错误");
        }
        int age = age(idNumber);
        if (age < 0) {
            throw new PlatformServer.ApiError(40002, "身份证号不合法");
        }
        VERIFIED.put(key, age >= 18);
        return age;
    }

    /** Age by the birth date of an 18-digit number (with its check digit) or a 15-digit one; -1 if invalid. */
    static int age(String id) {
        String birth;
        if (id.matches("\\d{17}[0-9Xx]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
                return -1;
            }
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        try {
            born.setTime(format.parse(birth));
        } catch (Exception e) {
            return -1;
        }
        if (born.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** An adult's day has no limit; anyone else has playMinutes from the first ask of the day. */
    private static synchronized int remainMinutes(String key) {
        Boolean adult = VERIFIED.get(key);
        if (adult != null && adult) {
            return 24 * 60;
        }
        long now = System.currentTimeMillis();
        String day = key + "@" + new SimpleDateFormat("yyyyMMdd").format(now);
        if (!FIRST_SEEN.containsKey(day)) {
            FIRST_SEEN.put(day, now);
        }
        return Math.max(0, playMinutes - (int) ((now - FIRST_SEEN.get(day)) / 60000));
    }
}
