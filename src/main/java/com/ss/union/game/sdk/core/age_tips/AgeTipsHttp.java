/*
 * Fetches the game options from the CONFIG_PATH endpoint, sending CPU frequency, total memory, the
 * app id and a record-screen flag. Only the age-tips text goes back to the caller. The parsed
 * options are passed to OptionCache.GameOptionStore.applyOption before the text is checked, so
 * they are applied even when the text turns out empty.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.callback.Callback;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.init.config.OptionCache;
import com.ss.union.game.sdk.endpoint.ApiPaths;

import org.json.JSONObject;

public class AgeTipsHttp {
  private static final String TAG = "LGAgeTipsHttp";

  public static void fetch(final Callback<String> callback) {
    try {
      // Integer division truncates: a getCpuMaxFreq() of 1,800,500 becomes 1800, and a
      // getTotalMemory() of 4,294,967,296 becomes 4096.
      int cpu = AppNameUtils.getCpuMaxFreq() / 1000;
      long mem = AppNameUtils.getTotalMemory() / (1024 * 1024);
      PostRequest request = (PostRequest) HttpClient.post(ApiPaths.CONFIG_PATH).putParam("sup_record_screen", "1")
          .putLong("ram_mem", mem).putInt("cpu_freq", cpu).putParam("appID", AppIdManager.getAppId());
      request.postJsonAsync(new ResponseCallback() {
        @Override
        public void onSuccess(HttpRequest req, NetResponse2 res) {
          handleSuccess((PostRequest) req, res);
        }

        @Override
        public void onError(HttpRequest req, NetResponse2 res) {
          handleError((PostRequest) req, res);
        }

        public void handleSuccess(PostRequest req, NetResponse2<JSONObject, PostRequest> res) {
          GameSDKOption option = GameSDKOption.fromJson(res.data);
          OptionCache.GameOptionStore.applyOption(option);
          if (!TextUtils.isEmpty(option.ageTips.ageTips)) {
            callback.onSuccess(option.ageTips.ageTips);
          } else {
            // A reply with no age-tips text is reported as error -202 with a fixed message, the
            // same code used for exceptions below.
            callback.onError(-202, "系统错误，请稍后再试");
          }
        }

        public void handleError(PostRequest req, NetResponse2<JSONObject, PostRequest> res) {
          super.onError(req, res);
          callback.onError(res.getCode(), res.getMessage());
        }
      });
    } catch (Exception ex) {
      // Catches failures thrown while building or enqueuing the request; the message passed on can
      // be null, as getMessage() allows.
      callback.onError(-202, ex.getMessage());
    }
  }
}
