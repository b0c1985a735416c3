/*
 * Fetches the buyout config for a package over HTTP and parses the JSON reply into a
 * ConfigDataResponse. On success it saves the three values through BuyoutSettings. The parsed
 * reply stays in a static cache, which is cleared when the server reports failure or sends no
 * data. One pending callback can wait for a successful load: addCallback runs it at once if a
 * reply is cached, and otherwise parks it for the success handler, which runs it once and then
 * clears it.
 */
package app.buyout.model;

import android.text.TextUtils;

import app.buyout.config.BuyoutConstants;
import app.buyout.config.BuyoutLogger;
import app.buyout.config.BuyoutSettings;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置请求
 */
public class ConfigLoader {

    /**
     * Non-null only after a successful reply with data. addCallback uses it to answer straight
     * away.
     */
    private static ConfigDataResponse cachedConfig;
    /**
     * Holds only one waiter, so a second addCallback before the load replaces the first.
     */
    private static ConfigCallback callback;


    public static void fetchConfig(String pkgName) {
        HttpClient.get(BuyoutConstants.CONFIG_URL + pkgName)
                .postJsonAsync(new ResponseCallback<JSONObject, GetRequest>() {
                    @Override
                    public void onError(GetRequest req, NetResponse2<JSONObject, GetRequest> resp) {
                        // Network errors are only logged. The cache and the waiting callback stay
                        // as they were, so a later fetch can still serve the waiter.
                        BuyoutLogger.log("配置请求失败 code = " + resp.getCode() + " msg = " + resp.getMessage());
                    }

                    @Override
                    public void onSuccess(final GetRequest req, final NetResponse2<JSONObject, GetRequest> resp) {
                        // The parse result goes straight into the cache, and the failure branches
                        // below set it back to null.
                        cachedConfig = parseConfig(resp.data);

                        if (cachedConfig == null) {
                            BuyoutLogger.log("配置请求失败：configDataResponse == null");
                        } else if (cachedConfig.isSuccess()) {
                            if (cachedConfig.getData() != null) {
                                // Settings are saved before the callback runs, so the callback
                                // already sees the new values through BuyoutSettings.
                                BuyoutSettings.getInstance().setWebsiteUrl(cachedConfig.getData().getWebUrl());
                                BuyoutSettings.getInstance().setSdkConfig(cachedConfig.getData().getConfigInfo());
                                BuyoutSettings.getInstance().setScheme(cachedConfig.getData().getDestinationUrl());
                                if (callback != null) {
                                    callback.onConfigLoaded(cachedConfig);
                                    // Cleared so each registered callback runs at most once.
                                    callback = null;
                                }


                                BuyoutLogger.log("设置下发的config配置: " + cachedConfig.getData().getConfigInfo());

                            } else {
                                BuyoutLogger.log("配置请求失败：无数据，服务端异常！" + cachedConfig.toString());
                                // Clearing the cache means a later addCallback waits for the next
                                // fetch instead of getting this reply.
                                cachedConfig = null;
                            }
                        } else {
                            BuyoutLogger.log("配置请求失败：" + cachedConfig.toString());
                            cachedConfig = null;
                        }
                    }
                });

    }

    private static ConfigDataResponse parseConfig(JSONObject jsonObject) {
        ConfigDataResponse configDataResponse = new ConfigDataResponse();

        try {
            // getInt, getString and getJSONObject throw when a field is missing or has the wrong
            // type, which lands in the catch. A reply with no data object therefore gives null,
            // not a response with empty data.
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            configDataResponse.setCode(code);
            configDataResponse.setMessage(TextUtils.isEmpty(message) ? "" : message);
            ConfigDataResponse.DataBean dataBean = new ConfigDataResponse.DataBean();
            JSONObject object = jsonObject.getJSONObject("data");
            String mmy_web_url = object.getString("mmy_web_url");
            String config_info = object.getString("config_info");
            String destination_url = object.getString("destination_url");
            mmy_web_url = TextUtils.isEmpty(mmy_web_url) ? "" : mmy_web_url;
            config_info = TextUtils.isEmpty(config_info) ? "" : config_info;
            destination_url = TextUtils.isEmpty(destination_url) ? "" : destination_url;
            dataBean.setConfigInfo(config_info);
            dataBean.setWebUrl(mmy_web_url);
            dataBean.setDestinationUrl(destination_url);
            configDataResponse.setData(dataBean);
        } catch (JSONException e) {
            BuyoutLogger.log("JSON解析异常！" + e.getMessage());
            // Any single bad field throws away the whole reply, and fetchConfig logs it as a null
            // response.
            return null;
        }
        return configDataResponse;
    }


    /**
     * A null callback is ignored. If a reply is cached, the callback runs now on the caller's
     * thread; otherwise it waits for the next successful fetch.
     */
    public static void addCallback(ConfigCallback add) {
        if (add != null) {
            if (cachedConfig != null) {
                add.onConfigLoaded(cachedConfig);
            } else {
                callback = add;
            }

        }
    }

    public interface ConfigCallback {
        void onConfigLoaded(ConfigDataResponse dataResponse);
    }
}
