/*
 * Caches the platform uid in default shared preferences under a single key, fetches it from a
 * device_user endpoint when absent, and keeps a lg_sdk_platform_uid header on three header holders
 * in step with it. loadUid answers from the cache or falls back to the network; a successful
 * response both answers the callback and stores the uid through saveUid. saveUid sends an update
 * event when the value changes, writes or removes the cached entry and refreshes the headers;
 * clearUid saves null and then asks the network again. Public methods synchronize on the class.
 */
package com.ss.union.game.sdk.account.uid;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.d.d.log.HeaderManager;
import com.ss.union.game.sdk.endpoint.HostResolver;

import org.json.JSONObject;

public class UidManager {
    private static final String TAG = "LGUid";

    public static synchronized Long getCachedUid() {
        // The contains check lets a stored 0 be told apart from no entry; absence returns null.
        if (SharedPrefs.getDefault().contains("lg_sdk_uid_local_sp")) {
            long uid = SharedPrefs.getDefault().getLong("lg_sdk_uid_local_sp");
            LogHelper.log(TAG, "sp has cached uid " + uid);
            return uid;
        } else {
            LogHelper.log(TAG, "sp not cache uid ");
            return null;
        }
    }

    /**
     * 先从本地获取，本地没有缓存时再从网络请求
     */
    public static synchronized void loadUid(UidCallback callback) {
        // A cache hit answers the callback at once with a "cache" get event; a miss answers later
        // from the request, with null on failure.
        Long cachedUid = getCachedUid();
        if (cachedUid != null) {
            reportGetEvent(cachedUid, "cache");
            LogHelper.log(TAG, "uid get from sp " + cachedUid);
            if (callback != null) {
                callback.onUidResult(cachedUid);
            }
        } else {
            requestUidFromNet(callback);
        }
    }

    public static synchronized void saveUid(@Nullable Long uid) {
        LogHelper.log(TAG, "save uid in sp " + uid);
        // The event goes first so it compares against the old cached value; after the write it
        // would compare the new value with itself and send nothing.
        reportUpdateEvent(uid);
        if (uid != null) {
            SharedPrefs.getDefault().putLong("lg_sdk_uid_local_sp", uid);
        } else {
            SharedPrefs.getDefault().remove("lg_sdk_uid_local_sp");
        }
        updateUidHeader(uid);
    }

    /**
     * 释放uid，再次请求uid
     */
    public static synchronized void clearUid() {
        saveUid(null);
        // A non-null callback is required here, because the success handler parses and saves the
        // uid only when a callback exists.
        requestUidFromNet(new UidCallback() {
            @Override
            public void onUidResult(Long uid) {
            }
        });
    }

    private static void requestUidFromNet(@Nullable UidCallback callback) {
        // Sends app_id and device_id and returns immediately; the result arrives through the
        // handlers below.
        HttpClient.post(HostResolver.buildUrl("/game_sdk/light_game/device_user"))
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("device_id", AppLogManager.getInstance().getDid())
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        onRequestError((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        onRequestSuccess((PostRequest) request, response);
                    }

                    // On error nothing is cached and the headers stay as they were.
                    public void onRequestError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        LogHelper.log(TAG, "uid get from net error " + response.getMessage());
                        if (callback != null) {
                            callback.onUidResult(null);
                        }
                    }

                    public void onRequestSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (callback != null) {
                            Long uid;
                            try {
                                // Expects {"data":{"uid":123}}; if "data" is missing, data is null
                                // and has() throws, which is caught and treated as no uid.
                                JSONObject data = response.data.optJSONObject("data");
                                if (data.has("uid")) {
                                    uid = data.getLong("uid");
                                } else {
                                    uid = null;
                                }
                            } catch (Throwable e) {
                                LogHelper.log(TAG, "uid get from net success " + Log.getStackTraceString(e));
                                uid = null;
                            }
                            if (uid == null) {
                                LogHelper.log(TAG, "uid get from net error uid is null ");
                                callback.onUidResult(null);
                            } else {
                                LogHelper.log(TAG, "uid get from net success " + uid);
                                reportGetEvent(uid, "net");
                                // The callback runs before saveUid, so getCachedUid inside it can
                                // still return the old value.
                                callback.onUidResult(uid);
                                UidManager.saveUid(uid);
                            }
                        }
                    }
                });
    }

    private static void updateUidHeader(@Nullable Long uid) {
        // Removal differs by holder: the AppLog header is removed, while the other two are set to
        // an empty string.
        if (uid == null) {
            LogHelper.log(TAG, "remove uid header");
            AppLogHeaderHelper.removeCommonHeader("lg_sdk_platform_uid");
            HttpClient.addCommonHeader("lg_sdk_platform_uid", "");
            HeaderManager.getInstance().putHeaderParam("lg_sdk_platform_uid", "");
        } else {
            LogHelper.log(TAG, "add uid header " + uid);
            AppLogHeaderHelper.setCommonHeader("lg_sdk_platform_uid", "" + uid);
            HttpClient.addCommonHeader("lg_sdk_platform_uid", "" + uid);
            HeaderManager.getInstance().putHeaderParam("lg_sdk_platform_uid", "" + uid);
        }
    }

    /**
     * from is "cache" or "net", naming where the uid came from.
     */
    private static void reportGetEvent(@NonNull Long uid, String from) {
        LogHelper.log(TAG, "uid get event uid " + uid + " from " + from);
        if (uid == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("action", "get");
            object.put("uid", uid + "");
            object.put("from", from);
            AppLog.onEventV3("lg_uid_event", object);
        } catch (Throwable ignored) {
        }
    }

    private static void reportUpdateEvent(@Nullable Long newUid) {
        Long oldUid = UidManager.getCachedUid();
        LogHelper.log(TAG, "uid update event oldUid = " + oldUid + " newUid = " + newUid);
        // Only an unchanged non-null uid is skipped; null to null still sends an event with both
        // fields as empty strings.
        if (newUid != null && oldUid != null && newUid.equals(oldUid)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("action", "update");
            object.put("oldUid", oldUid == null ? "" : oldUid + "");
            object.put("newUid", newUid == null ? "" : newUid + "");
            AppLog.onEventV3("lg_uid_event", object);
        } catch (Throwable ignored) {
        }
    }
}
