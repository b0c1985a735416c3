/*
 * Fetches the game options from the GAME_OPTION endpoint, sending CPU frequency, total memory, the
 * app id and a record-screen flag. Only the age-tips text goes back to the caller. The parsed
 * options are passed to OptionCache.GameOptionStore.applyOption before the text is checked, so
 * they are applied even when the text turns out empty.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.lib.net.NetClient;
import com.ss.union.game.sdk.lib.net.http.core.callback.RequestCallback;
import com.ss.union.game.sdk.lib.net.http.core.request.BaseRequest;
import com.ss.union.game.sdk.lib.net.http.core.request.JsonRequest;
import com.ss.union.game.sdk.lib.net.http.core.request.RequestListener;
import com.ss.union.game.sdk.lib.net.http.core.response.NetResponse;
import com.ss.union.game.sdk.lib.utils.DeviceUtils;
import com.ss.union.game.sdk.service.module.config.AppConfig;
import com.ss.union.game.sdk.init.config.OptionCache;
import com.ss.union.game.sdk.service.module.url.Urls;

import org.json.JSONObject;

public class AgeTipsHttp {
  private static final String TAG = "LGAgeTipsHttp";

  public static void fetch(final RequestCallback<String> callback) {
    try {
      // Integer division truncates: a getCpuFreq() of 1,800,500 becomes 1800, and a
      // getTotalMemory() of 4,294,967,296 becomes 4096.
      int cpu = DeviceUtils.getCpuFreq() / 1000;
      long mem = DeviceUtils.getTotalMemory() / (1024 * 1024);
      JsonRequest request = (JsonRequest) NetClient.newRequest(Urls.GAME_OPTION).param("sup_record_screen", "1")
          .longParam("ram_mem", mem).intParam("cpu_freq", cpu).param("appID", AppConfig.getAppId());
      request.enqueue(new RequestListener() {
        @Override
        public void onSuccess(BaseRequest req, NetResponse res) {
          handleSuccess((JsonRequest) req, res);
        }

        @Override
        public void onFailure(BaseRequest req, NetResponse res) {
          handleError((JsonRequest) req, res);
        }

        public void handleSuccess(JsonRequest req, NetResponse<JSONObject, JsonRequest> res) {
          GameSDKOption option = GameSDKOption.parse(res.data);
          OptionCache.GameOptionStore.applyOption(option);
          if (!TextUtils.isEmpty(option.ageTipsConfig.content)) {
            callback.onSuccess(option.ageTipsConfig.content);
          } else {
            // A reply with no age-tips text is reported as error -202 with a fixed message, the
            // same code used for exceptions below.
            callback.onError(-202, "系统错误，请稍后再试");
          }
        }

        public void handleError(JsonRequest req, NetResponse<JSONObject, JsonRequest> res) {
          super.onFailure(req, res);
          callback.onError(res.code(), res.message());
        }
      });
    } catch (Exception ex) {
      // Catches failures thrown while building or enqueuing the request; the message passed on can
      // be null, as getMessage() allows.
      callback.onError(-202, ex.getMessage());
    }
  }
}
