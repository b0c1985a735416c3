// Stand-in for the platform server's pay paths (pay/PayUrls): orders it creates and keeps (no
// payment channel reaches it, so they stay unpaid), signed with the app's pay key from
// pay_keys.json, a coin balance per user that coin pay spends, and whether an amount can be paid,
// by the minors' pay limits.
package platformserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Loads pay_keys.json into PAY_KEYS when registered, failing registration if it cannot be read,
 * then answers every path from the static maps. Orders from both create paths pass payload(),
 * which rebuilds the sign as the MD5 hex of the pay key, the other payload fields sorted by name
 * and joined as name=value with &, and the pay key again, then requires order_no and a positive
 * total_amount. The minors' limits in limit() count only PAID orders whose stored month number
 * matches the current one, and only coin pay creates those, after taking the cost from COINS under
 * its lock; the galaxy create path checks neither the token nor the limits. Order numbers are SDK
 * followed by 100000 plus the count of kept orders plus one, so the first is SDK100001, and a
 * status lookup fails for an order that belongs to another user.
 */
public final class PayRoutes {

    /** The pay key per app id, which the game signs its orders with; pay_keys.json's from the start. */
    public static final Map<String, String> PAY_KEYS = new HashMap<>();
    /** Coin balance per user id. */
    public static final Map<String, Long> COINS = new HashMap<>();
    /** Age per user id (absent: adult). */
    public static final Map<String, Integer> AGES = new HashMap<>();
    /** Orders by order number. */
    public static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();

    private PayRoutes() {
    }

    static void register() {
        try {
            JSONObject keys = new JSONObject(ServiceRoutes.read("pay_keys.json"));
            for (Iterator<String> apps = keys.keys(); apps.hasNext(); ) {
                String app = apps.next();
                PAY_KEYS.put(app, keys.getString(app));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PlatformServer.route("/game_sdk/light_game/trade/can_be_paid", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String user = user(call, "user_id");
                long amount = Long.parseLong(call.require("total_amount"));
                return new JSONObject().put("can_be_paid", amount > 0 && limit(user, amount) == null);
            }
        });
        PlatformServer.route("/game_sdk/light_game/trade/create_order", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String user = user(call, "user_id");
                JSONObject payload = payload(call, call.require("app_id"));
                if (!user.equals(payload.optString("open_id"))) {
                    throw new PlatformServer.ApiError(1005, "open_id is not the user's");
                }
                checkLimit(user, payload.optLong("total_amount"));
                return order(call, user, payload, "UNPAID");
            }
        });
        PlatformServer.route("/game_sdk/galaxy/trade/create_order", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                call.require("bd_did");
                JSONObject payload = payload(call, call.require("app_id"));
                if (payload.optString("cp_user_id").isEmpty()) {
                    throw new PlatformServer.ApiError(1001, "missing cp_user_id");
                }
                return order(call, payload.optString("cp_user_id"), payload, "UNPAID");
            }
        });
        PlatformServer.route("/game_sdk/light_game/trade/order_status", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                return status(call, user(call, "user_id"));
            }
        });
        PlatformServer.route("/game_sdk/galaxy/trade/order_status", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                return status(call, call.require("cp_user_id"));
            }
        });
        PlatformServer.route("/game_sdk/light_game/galaxy/pay_info", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String user = user(call, "open_id");
                call.require("product_id");
                long cost = Long.parseLong(call.require("total_amount"));
                long money = coins(user);
                return new JSONObject().put("enough", cost > 0 && money >= cost).put("money", money).put("cost", cost);
            }
        });
        PlatformServer.route("/game_sdk/light_game/galaxy/pay_order", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String user = user(call, "user_id");
                JSONObject payload = new JSONObject(call.require("external_order_payload"));
                long cost = payload.optLong("total_amount");
                checkLimit(user, cost);
                synchronized (COINS) {
                    if (cost <= 0 || coins(user) < cost) {
                        throw new PlatformServer.ApiError(1006, "not enough coins");
                    }
                    COINS.put(user, coins(user) - cost);
                }
                return order(call, user, payload, "PAID");
            }
        });
    }

    private static String user(PlatformServer.Call call, String name) throws PlatformServer.ApiError {
        call.require("token");
        return call.require(name);
    }

    private static long coins(String user) {
        Long money = COINS.get(user);
        return money == null ? 0 : money;
    }

    /** The game's order, its signature checked with the app's pay key. */
    private static JSONObject payload(PlatformServer.Call call, String appId) throws Exception {
        JSONObject payload = new JSONObject(call.require("external_order_payload"));
        String key = PAY_KEYS.get(appId);
        if (key == null) {
            throw new PlatformServer.ApiError(1003, "no pay key for app " + appId);
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> names = payload.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!"sign".equals(name)) {
                sorted.put(name, payload.optString(name));
            }
        }
        StringBuilder text = new StringBuilder(key);
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(text.length() > key.length() ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(key).toString().getBytes("UTF-8"));
        if (!String.format("%032x", new BigInteger(1, digest)).equals(payload.optString("sign"))) {
            throw new PlatformServer.ApiError(1004, "bad sign");
        }
        if (payload.optString("order_no").isEmpty() || payload.optLong("total_amount") <= 0) {
            throw new PlatformServer.ApiError(1002, "bad order_no or total_amount");
        }
        return payload;
    }

    /** Minors' limits: none under 8; single/month 50/200 yuan under 16, 100/400 under 18. */
    private static PlatformServer.ApiError limit(String user, long amount) {
        Integer age = AGES.get(user);
        if (age == null || age >= 18) {
            return null;
        }
        if (age < 8) {
            return new PlatformServer.ApiError(61002, "players under 8 cannot pay");
        }
        long single = age < 16 ? 5000 : 10000;
        if (amount > single) {
            return new PlatformServer.ApiError(61003, "over the single pay limit");
        }
        long month = amount;
        int now = Calendar.getInstance().get(Calendar.MONTH);
        synchronized (ORDERS) {
            for (JSONObject order : ORDERS.values()) {
                if (user.equals(order.optString("user")) && "PAID".equals(order.optString("trade_status"))
                        && order.optInt("month") == now) {
                    month += order.optLong("total_amount");
                }
            }
        }
        return month > single * 4 ? new PlatformServer.ApiError(61004, "over the monthly pay limit") : null;
    }

    private static void checkLimit(String user, long amount) throws PlatformServer.ApiError {
        PlatformServer.ApiError error = limit(user, amount);
        if (error != null) {
            throw error;
        }
    }

    private static JSONObject order(PlatformServer.Call call, String user, JSONObject payload, String status) throws Exception {
        synchronized (ORDERS) {
            String orderNo = "SDK" + (100000 + ORDERS.size() + 1);
            ORDERS.put(orderNo, new JSONObject().put("user", user).put("cp_order_no", payload.optString("order_no"))
                    .put("total_amount", payload.optLong("total_amount")).put("trade_status", status)
                    .put("month", Calendar.getInstance().get(Calendar.MONTH)));
            return new JSONObject().put("order_no", orderNo).put("wx_refer", "gamesdk.example")
                    .put("cash_desk_h5_url", "http://" + call.headers.get("host") + "/cashier_desk?order_no=" + orderNo);
        }
    }

    private static JSONObject status(PlatformServer.Call call, String user) throws Exception {
        String orderNo = call.require("order_no");
        JSONObject order;
        synchronized (ORDERS) {
            order = ORDERS.get(orderNo);
        }
        if (order == null || !user.equals(order.optString("user"))) {
            throw new PlatformServer.ApiError(1007, "no such order");
        }
        return new JSONObject().put("order_no", orderNo).put("trade_status", order.optString("trade_status"));
    }
}
