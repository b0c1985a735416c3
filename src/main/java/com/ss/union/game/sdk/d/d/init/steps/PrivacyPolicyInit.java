/*
 * Runs the privacy step of start-up. It posts the app's platform, package and version to the
 * privacy endpoint and stores any protocol URLs returned. It then either finishes at once or shows
 * the privacy popup. The popup is shown only when the server asks for it and no earlier agreement
 * is saved in the init config prefs; a failed request skips the popup. If no activity exists yet,
 * showing waits for the first created activity. Every finishing path goes through
 * finishPrivacyCheck; while the popup is up, the step stays unfinished until the user agrees.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.core.base.init.fragment.PrivacyPolicyFragment;
import com.ss.union.game.sdk.debug.detection.AutoDetectionProviders;
import com.ss.union.game.sdk.detect.constant.DetectConstants;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.protocol.ProtocolManager;

import org.json.JSONObject;

/**
 * 用户隐私初始化类
 */
public class PrivacyPolicyInit extends InitStep {
    @Override
    public void start() {
        fetchPrivacyConfig();
    }

    /**
     * The whole decision is driven by the async response, so start returns before the step is
     * finished.
     */
    private void fetchPrivacyConfig() {
        AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.PRIVACY, "隐私弹窗调用，检测未通过", DetectConstants.DetectResult.PASS);
        PostRequest request = (PostRequest) HttpClient.post(ApiPaths.PrivacyPaths.PRIVACY_PATH)
                .putParam("device_platform", "android")
                .putParam("package", AppNameUtils.getPackageName())
                .putParam("version_name", AppNameUtils.getVersionName())
                .putInt("version_code", AppNameUtils.getVersionCode());
        // The JSON variant of the post is used, so the response body is read below as a JSONObject
        // through response.data.
        request.postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest request, NetResponse2 response) {
                onErrorResult((PostRequest) request, response);
            }

            @Override
            public void onSuccess(HttpRequest request, NetResponse2 response) {
                onSuccessResult((PostRequest) request, response);
            }

            // On a failed request the stored agreement is not consulted and the popup is skipped,
            // so start-up is never blocked by the network.
            public void onErrorResult(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                showPrivacyIfNeeded(false);
            }

            // Order matters here: protocol URLs are stored first, then a saved agreement
            // short-cuts the popup, and only then does the server flag decide.
            public void onSuccessResult(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                // Stays false unless the response holds a data object with use_privacy_popup true;
                // optBoolean also yields false when the key is missing.
                boolean usePrivacy = false;
                try {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        usePrivacy = data.optBoolean("use_privacy_popup");
                        String userProtocol = data.optString("user_protocol");
                        // Each URL is only replaced when the server sends a non-empty value, so
                        // earlier URLs in ProtocolManager survive a partial response.
                        if (!TextUtils.isEmpty(userProtocol)) {
                            ProtocolManager.setUserProtocolUrl(userProtocol);
                        }
                        String privacyProtocol = data.optString("privacy_protocol");
                        if (!TextUtils.isEmpty(privacyProtocol)) {
                            ProtocolManager.setPrivacyProtocolUrl(privacyProtocol);
                        }
                        String identifyProtocol = data.optString("identify_protocol");
                        if (!TextUtils.isEmpty(identifyProtocol)) {
                            ProtocolManager.setIdentifyProtocolUrl(identifyProtocol);
                        }
                    }
                } catch (Throwable throwable) {
                }
                // A user who already agreed is never asked again, even if the server requests the
                // popup.
                if (isPrivacyAgreed()) {
                    finishPrivacyCheck();
                    return;
                }
                showPrivacyIfNeeded(usePrivacy);
            }
        });
    }

    /**
     * Reads the agreement flag from the lg_init_config prefs; any failure reading the prefs counts
     * as not agreed.
     */
    private boolean isPrivacyAgreed() {
        try {
            SharedPrefs prefs = SharedPrefs.get("lg_init_config");
            return prefs.getBoolean("key_is_agree_privacy_policy", false);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * The single branch point between the popup and finishing directly, shared by the error and
     * success paths.
     */
    private void showPrivacyIfNeeded(boolean use) {
        if (use) {
            showPrivacyPolicy();
        } else {
            finishPrivacyCheck();
        }
    }

    /**
     * Either shows the popup now or defers it until an activity exists; both routes end at
     * finishPrivacyCheck only through onPrivacyAgreed.
     */
    public void showPrivacyPolicy() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {// 说明 activity 还没有创建，需要监听
            registerActivityCallback();
            return;
        }
        // The fragment is shown from the main thread because the response callback may arrive on
        // another thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyFragment.show(new PrivacyPolicyFragment.PrivacyCallback() {
                    @Override
                    public void onPrivacyAgreed() {
                        finishPrivacyCheck();
                    }
                });
            }
        });
    }

    /**
     * Listens for the next created activity and retries the show from there, which re-checks the
     * top activity.
     */
    private void registerActivityCallback() {
        ActivityUtils.addLifecycleListener(new ActivityUtils.ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // The listener removes itself first so later activity creations do not open the
                // popup again.
                ActivityUtils.removeLifecycleListener(this);
                showPrivacyPolicy();
            }
        });
    }

    /**
     * Posts to the main thread so finish runs there no matter which thread reached this point.
     */
    private void finishPrivacyCheck() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.PRIVACY, "隐私弹窗回调成功，检测未通过", DetectConstants.DetectResult.PASS);
                finish();
            }
        });
    }

    @Override
    public String toString() {
        return "PrivacyPolicyInit";
    }
}
