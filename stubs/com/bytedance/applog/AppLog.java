// Stand-in for the analytics log SDK: makes the device id, install id and OAID once and keeps them
// in the app's preferences, tells the observers on a worker thread, hands out an AB config (one
// experiment whose group follows from the device id), and records events and headers in memory.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class AppLog {
    /** Events recorded by onEventV3, each {"event": name, "params": {...}}. */
    public static final List<JSONObject> EVENTS = new ArrayList<>();
    /** Custom header fields. */
    public static final Map<String, Object> HEADER = new HashMap<>();
    private static final List<IDataObserver> OBSERVERS = new ArrayList<>();
    private static IOaidObserver oaidObserver;
    private static String did;
    private static String iid;
    private static String oaid;
    private static String channel;

    public static synchronized void init(Context context, final InitConfig config) {
        SharedPreferences prefs = context.getSharedPreferences("applog_stand_in_" + config.aid, Context.MODE_PRIVATE);
        Random random = new Random();
        if (!prefs.contains("did")) {
            // The ids are drawn at random on the device here, unlike the real SDK, which gets the
            // device and install ids by registering with its server.
            prefs.edit().putString("did", "" + (1000000000L + (random.nextLong() & 0xFFFFFFFFFL)))
                    .putString("iid", "" + (2000000000L + (random.nextLong() & 0xFFFFFFFFFL)))
                    .putString("oaid", Long.toHexString(random.nextLong())).apply();
        }
        did = prefs.getString("did", null);
        oaid = prefs.getString("oaid", null);
        iid = prefs.getString("iid", null);
        channel = config.channel;
        final List<IDataObserver> observers = new ArrayList<>(OBSERVERS);
        final IOaidObserver oaidTarget = oaidObserver;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (IDataObserver observer : observers) {
                    observer.onIdLoaded(did, iid, "");
                    observer.onRemoteIdGet(true, null, did, null, iid, null, "");
                    if (config.abEnable) {
                        // The AB config is built locally from the device id's parity here, not
                        // fetched from a server as in the real SDK.
                        observer.onRemoteAbConfigGet(true, abConfig());
                    }
                }
                if (oaidTarget != null) {
                    oaidTarget.onOaidLoaded(new IOaidObserver.Oaid(oaid));
                }
            }
        }, "applog-stand-in").start();
    }

    private static JSONObject abConfig() {
        try {
            long group = Long.parseLong(did) % 2;
            return new JSONObject().put("lg_ab_experiment", new JSONObject().put("val", group).put("vid", "" + (100 + group)));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static synchronized void addDataObserver(IDataObserver observer) {
        OBSERVERS.add(observer);
    }

    public static synchronized void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getUserID() {
        Object id = HEADER.get("user_unique_id");
        return id == null ? null : id.toString();
    }

    /**
     * Events are only kept in EVENTS here; the real SDK sends them to its server.
     */
    public static void onEventV3(String event, JSONObject params) {
        try {
            JSONObject record = new JSONObject().put("event", event).put("params", params).put("channel", channel);
            synchronized (EVENTS) {
                EVENTS.add(record);
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized void setHeaderInfo(HashMap<String, Object> header) {
        HEADER.putAll(header);
    }

    public static synchronized void setHeaderInfo(String key, Object value) {
        HEADER.put(key, value);
    }

    public static synchronized void removeHeaderInfo(String key) {
        HEADER.remove(key);
    }

    public static void onResume(Activity activity) {
        onEventV3("page_resume", null);
    }
}
