/*
 * Contract that AppLogManager implements: one-shot callbacks for device, install and oaid ids,
 * persistent AB-config listeners, event reporting, id getters, header updates and startup.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import org.json.JSONObject;

public interface AppLogService {

    void addIdCallback(AppLogCallback callback);

    void removeIdCallback(AppLogCallback callback);

    void addOaidCallback(OaidCallback callback);

    void removeOaidCallback(OaidCallback callback);

    void addAbConfigListener(AppLogAbConfigGetListener listener);

    void removeAbConfigListener(AppLogAbConfigGetListener listener);

    void onEventV3(String event, JSONObject params);

    void onEvent(String event, String json);

    String getUserId();

    String getDid();

    String getIid();

    String getVersion();

    void setUserHeader(String openId, String unionId, boolean isAdult, String localAppId);

    void setDeviceHeader(boolean isAdult, String localAppId);

    /**
     * AppLogManager passes gid to InitConfig as its channel argument.
     */
    void init4(Context context, String appId, String gid, boolean isLogOpen);

}
