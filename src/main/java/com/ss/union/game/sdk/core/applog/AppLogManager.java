/*
 * Wraps the static AppLog API behind one shared object that configures and starts AppLog, forwards
 * events and the user or device header, and turns AppLog's asynchronous id, oaid and AB-config
 * reports into callbacks for SDK code. Id and oaid callbacks are one-shot: they wait in lists
 * until the values are known, then each is called once and dropped. A callback added after the
 * values exist fires at once. AB-config listeners stay registered and receive every config report.
 * The two inner observers are attached in init4 before AppLog.init; they defer their work through
 * ThreadUtils.post and then drain the shared lists.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * AppLog 封装
 */
public class AppLogManager implements AppLogService {

    /**
     * Keys of the JSON object that setUserHeader and setDeviceHeader nest under KEY_LGSDK_HEADER
     * in the header map.
     */
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_IS_ADULT = "is_adult";
    private static final String KEY_LGSDK_HEADER = "lgsdk_header";
    private static final String KEY_LOCAL_APP_ID = "local_app_id";

    /**
     * Created when the class loads and returned by getInstance, so every caller shares the same
     * callback lists and cached oaid.
     */
    private static AppLogManager INSTANCE = new AppLogManager();
    /**
     * Pending one-shot callbacks; flushIdCallbacks empties this list once AppLog has both a device
     * id and an install id.
     */
    private final List<AppLogCallback> idCallbacks = new ArrayList<>();
    private final List<OaidCallback> oaidCallbacks = new ArrayList<>();
    /**
     * Unlike the two lists above, a dispatch never clears this list; listeners stay until
     * removeAbConfigListener.
     */
    private final List<AppLogAbConfigGetListener> abConfigListeners = new ArrayList<>();
    /**
     * Last non-empty oaid reported by OaidObserver; while it is null, addOaidCallback only queues.
     */
    private String oaid;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the callback, then fires it right away, together with any others still waiting, if
     * AppLog already has both ids, so a late registrant does not wait for a report that has
     * already happened.
     */
    @Override
    public void addIdCallback(AppLogCallback callback) {
        idCallbacks.add(callback);
        if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
            flushIdCallbacks();
        }
    }

    @Override
    public void removeIdCallback(AppLogCallback callback) {
        idCallbacks.remove(callback);
    }

    /**
     * Snapshots and clears the list before calling out, so a callback that adds or removes
     * callbacks changes the live list, not the array being walked, and no callback is called twice
     * by one flush.
     */
    private void flushIdCallbacks() {
        if (idCallbacks != null && idCallbacks.size() > 0) {
            AppLogCallback[] callbacks = idCallbacks.toArray(new AppLogCallback[0]);
            idCallbacks.clear();
            for (AppLogCallback callback : callbacks) {
                // Ids are read from AppLog at call time rather than passed in, so each callback
                // sees the current values.
                callback.onIdLoaded(AppLog.getDid(), AppLog.getIid());
            }
        }
    }

    /**
     * Same one-shot pattern as addIdCallback, but readiness depends on the cached oaid field
     * instead of on AppLog's getters.
     */
    @Override
    public void addOaidCallback(OaidCallback callback) {
        oaidCallbacks.add(callback);
        if (!TextUtils.isEmpty(oaid)) {
            flushOaidCallbacks(oaid);
        }
    }

    @Override
    public void removeOaidCallback(OaidCallback callback) {
        oaidCallbacks.remove(callback);
    }

    private void flushOaidCallbacks(String oaid) {
        if (oaidCallbacks != null && oaidCallbacks.size() > 0) {
            OaidCallback[] callbacks = oaidCallbacks.toArray(new OaidCallback[0]);
            oaidCallbacks.clear();
            for (OaidCallback callback : callbacks) {
                callback.onOaidLoaded(oaid);
            }
        }
    }

    /**
     * Null is ignored. A listener added twice is stored twice and called twice per report; each
     * removeAbConfigListener call drops one copy.
     */
    @Override
    public void addAbConfigListener(AppLogAbConfigGetListener listener) {
        if (listener == null) {
            return;
        }
        abConfigListeners.add(listener);
    }

    @Override
    public void removeAbConfigListener(AppLogAbConfigGetListener listener) {
        if (listener == null) {
            return;
        }
        abConfigListeners.remove(listener);
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    /**
     * Parses the string into a JSONObject first; if parsing throws, the error is logged and the
     * event is dropped rather than sent without parameters.
     */
    @Override
    public void onEvent(String event, String json) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            LogHelper.logError(e, "onEventV3 StringToJSONObject fail:eventName:" + event + "extra:" + json);
            return;
        }
        AppLog.onEventV3(event, params);
    }

    @Override
    public String getUserId() {
        return AppLog.getUserID();
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    //6.3.0 sdk version
    @Override
    public String getVersion() {
        return "6.3.0";
    }

    /**
     * Builds {open_id, is_adult, local_app_id} and passes it to AppLog under the single key
     * lgsdk_header. open_id is left out when empty, is_adult is sent as 1 or 0, and a null
     * localAppId drops its key because JSONObject.put with null removes the name. Example: openId
     * "abc", isAdult true, localAppId "42" gives
     * {"open_id":"abc","is_adult":1,"local_app_id":"42"}. Any error is logged, not thrown.
     */
    @Override
    public void setUserHeader(String openId, String unionId, boolean isAdult, String localAppId) {
        try {
            JSONObject params = new JSONObject();
            if (!TextUtils.isEmpty(openId)) {
                params.put(KEY_OPEN_ID, openId);
            }
            params.put(KEY_IS_ADULT, isAdult ? 1 : 0);
            params.put(KEY_LOCAL_APP_ID, localAppId);
            HashMap<String, Object> header = new HashMap<>();
            header.put(KEY_LGSDK_HEADER, params);
            AppLog.setHeaderInfo(header);
        } catch (Throwable e) {
            LogHelper.logError(e, "用户成年信息AppLog同步失败");
        }
    }

    /**
     * Same payload as setUserHeader without open_id, under the same lgsdk_header key; errors are
     * logged, not thrown.
     */
    @Override
    public void setDeviceHeader(boolean isAdult, String localAppId) {
        try {
            JSONObject params = new JSONObject();
            params.put(KEY_IS_ADULT, isAdult ? 1 : 0);
            params.put(KEY_LOCAL_APP_ID, localAppId);
            HashMap<String, Object> header = new HashMap<>();
            header.put(KEY_LGSDK_HEADER, params);
            AppLog.setHeaderInfo(header);
        } catch (Throwable e) {
            LogHelper.logError(e, "设备成年信息AppLog同步失败");
        }
    }

    /**
     * 初始化 AppLog
     */
    @Override
    public void init4(final Context context, String appId, String appLogChannel, boolean isLogOpen) {
        // Any exception while building the config or starting AppLog is logged and swallowed, so
        // this method does not tell the caller whether init succeeded.
        try {
            LogHelper.log("appLog init() -- start：" + appId + ",appLogChannel:" + appLogChannel + ",enablePlaySession:" + isLogOpen);

            InitConfig config = new InitConfig(appId, appLogChannel);
            // isLogOpen drives only setEnablePlay; AB testing and auto start are switched on for
            // every call.
            config.setEnablePlay(isLogOpen);
            // 开启 AB 测试
            config.setAbEnable(true);
            config.setAutoStart(true);

            // 忽略 AppLog 内部日志
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                }
            });

            // The observers are attached before AppLog.init, so reports that AppLog makes as soon
            // as it starts reach them.
            AppLog.addDataObserver(new DataObserver());
            AppLog.setOaidObserver(new OaidObserver());
            AppLog.init(context, config);
            LogHelper.log("appLog init() -- done");
        } catch (Exception e) {
            LogHelper.logError(e, "appLog init fail");
        }
    }

    /**
     * 设备ID IID 数据回调监听
     */
    class DataObserver implements IDataObserver {
        /**
         * @param did  设备 ID
         * @param iid  IID
         * @param ssid ssid
         */
        @Override
        public void onIdLoaded(final String did, final String iid, final String ssid) {
            // Handling is deferred through ThreadUtils.post rather than done inside the AppLog
            // callback.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    handleIdLoaded(did, iid, ssid);
                }
            });
        }

        /**
         * The did, iid and ssid passed in are only logged; readiness is judged from AppLog's own
         * getters.
         */
        private void handleIdLoaded(String did, String iid, String ssid) {
            LogHelper.log("onIdLoaded did:" + did + " iid:" + iid + " ssid:" + ssid);
            // Flushes only when both ids are non-empty; a report with only one of them leaves
            // callbacks queued for a later report.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                flushIdCallbacks();
            }
        }

        /**
         * @param changed 数据发生了变化
         * @param oldDId  old device id
         * @param newDId  new device id
         * @param oldIId  old install id
         * @param newIId  new install id
         * @param oldSsId old ssid
         * @param newSsId new ssid
         */
        @Override
        public void onRemoteIdGet(final boolean changed, final String oldDId, final String newDId, final String oldIId, final String newIId, final String oldSsId, final String newSsId) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    handleIdChanged(changed, oldDId, newDId, oldIId, newIId, oldSsId, newSsId);
                }
            });
        }

        private void handleIdChanged(boolean changed, String oldDId, String newDId, String oldIId, String newIId, String oldSsId, String newSsId) {
            LogHelper.log("changed: " + changed + " onIdChanged did:" + oldDId + " newDid:" + newDId + " iid:" + oldIId + " newIid:" + newIId + " ssid:" + oldSsId + " newSsid:" + newSsId);

            // Uses the same readiness check as handleIdLoaded, so a remote id report also releases
            // waiting callbacks whether or not changed is true.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                flushIdCallbacks();
            }
        }

        /**
         * @param changed     远程配置参数发生变化
         * @param newAbConfig new ab config
         */
        @Override
        public void onRemoteAbConfigGet(final boolean changed, final JSONObject newAbConfig) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    dispatchAbConfig(changed, newAbConfig);
                }
            });
        }

        /**
         * A null config is ignored; otherwise the config is serialised anew for each listener. The
         * for-each loop walks the live list, so listeners should not add or remove listeners from
         * inside the callback.
         */
        private void dispatchAbConfig(boolean changed, final JSONObject newAbConfig) {
            if (newAbConfig == null) {
                return;
            }
            for (AppLogAbConfigGetListener listener : abConfigListeners) {
                listener.onRemoteAbConfigGet(changed, newAbConfig.toString());
            }
        }

        @Override
        public void onAbVidsChange(String oldAbVids, String newAbVids) {

        }

        /**
         * @param changed         远程配置变化的回调
         * @param newRemoteConfig new remote config
         */
        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject newRemoteConfig) {

        }
    }

    /**
     * Receives the oaid report, defers the work through ThreadUtils.post, and, as an inner class,
     * writes the outer manager's cached oaid.
     */
    class OaidObserver implements IOaidObserver {

        @Override
        public void onOaidLoaded(final Oaid oaid) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    handleOaid(oaid);
                }
            });
        }

        private void handleOaid(Oaid oaid) {
            LogHelper.log("oaid: " + oaid.id);
            // A null Oaid or an empty id is ignored, so the cache and the queued callbacks keep
            // waiting for a usable value.
            if (oaid == null || TextUtils.isEmpty(oaid.id)) {
                return;
            }
            // Cached before flushing so that callbacks added later through addOaidCallback fire at
            // once with this id; a later report overwrites it.
            AppLogManager.this.oaid = oaid.id;
            flushOaidCallbacks(oaid.id);
        }
    }
}
