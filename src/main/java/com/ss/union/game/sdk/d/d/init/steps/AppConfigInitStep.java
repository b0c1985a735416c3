/*
 * Posts device details and the app id to the config endpoint and hands the JSON reply to
 * GameOptionStore. execute only starts the request. proceed is called from the callback on both
 * error and success, so the chain waits for the response either way and is never left stuck on a
 * failed request.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.realName.stats.RealNameLogger;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.init.config.OptionCache.GameOptionStore;

import org.json.JSONObject;

public class AppConfigInitStep extends InitStep {
    private void fetchAppConfig() {
        // Integer division truncates. A frequency of 2,400,000 becomes 2400, and 4,294,967,296
        // from getTotalMemory becomes 4096.
        int cpuFreq = AppNameUtils.getCpuMaxFreq() / 1000;
        long ramMem = AppNameUtils.getTotalMemory() / (1024 * 1024);
        HttpClient.post(ApiPaths.CONFIG_PATH)
                .putParam("sup_record_screen", "1")
                .putLong("ram_mem", ramMem)
                .putInt("cpu_freq", cpuFreq)
                .putParam("appID", AppIdManager.getAppId())
                .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                    @Override
                    public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        // On error the real-name log still runs and the chain continues, but no
                        // option is applied, so later steps run without the server config.
                        super.onError(request, response);
                        // 记录实名认证相关初始化日志
                        RealNameLogger.log();

                        proceed();
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        // 记录实名认证相关初始化日志
                        RealNameLogger.log();

                        // The reply body is parsed and applied before proceed, so the next step
                        // starts only after applyOption returns.
                        GameOptionStore.applyOption(GameSDKOption.fromJson(response.data));

                        proceed();
                    }
                });
    }

    @Override
    public void execute() {
        fetchAppConfig();
    }

    @Override
    public String toString() {
        return "AppConfigInit";
    }
}
