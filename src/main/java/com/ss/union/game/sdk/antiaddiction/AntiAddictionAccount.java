/*
 * Runs the anti-addiction flow for logged-in accounts on top of the AntiAddictionCountdown base.
 * startAntiAddiction skips verified adults; otherwise it posts an account query to the server. The
 * reply is saved and passed to handleAntiAddictionInfo; on error, the stored record stamped with
 * device time is used instead. handleAntiAddictionInfo either shows the blocking
 * AntiAddictionFragment or checks the remaining time. A zero remainder for an unverified account
 * opens the real-name dialog, whose success and non-cancel failures loop back into
 * startAntiAddiction, and RealNameManager's shown flag gates that prompt.
 */
package com.ss.union.game.sdk.antiaddiction;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.antiaddiction.base.AntiAddictionCountdown;
import com.ss.union.game.sdk.antiaddiction.storage.AntiAddictionStorage;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;

import org.json.JSONObject;

/**
 * 防沉迷账号模式的业务处理类
 */
public class AntiAddictionAccount extends AntiAddictionCountdown {
    private static final String TAG2 = "AntiAddictionAccount";

    /**
     * Entry point, also re-entered after each real-name result; a verified adult ends here with no
     * query and no countdown.
     */
    @Override
    public void startAntiAddiction() {
        if (isVerifiedAdult()) {
            Logger.info(TAG2, "antiAddictionStart hasVerifiedAndAdult");
            return;
        }

        queryAntiAddictionInfo();
    }

    private boolean isGuestAccount() {
        return AccountStorage.isGuestLogin();
    }

    /**
     * Called when play time runs out: shows the blocking fragment and records the trigger in the
     * account store.
     */
    @Override
    protected void stopAntiAddiction() {
        AntiAddictionFragment.show();
        AntiAddictionStorage.AccountStore.triggerAntiAddiction();
    }

    /**
     * Public request path that always uses type 103, which
     * RealNameDialogs.shouldShowRealNameDialog accepts for guests and non-guests alike, so the
     * choice dialog is shown first.
     */
    public void verifyRealName(final LGRealNameCallback callback) {
        showRealNameDialog(103, callback);
    }
    /**
     * Wraps the given type in a callback that routes results back into this class, so a finished
     * verification restarts the anti-addiction check.
     */
    private void startRealNameVerification(final int type, final boolean isRequired) {
        showRealNameDialog(type, new LGRealNameCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                onRealNameFail(type, isRequired, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                onRealNameSuccess(type, isRealNameValid, isAdult);
            }
        });
    }

    /**
     * When RealNameDialogs accepts the type, a choice dialog is shown first, and dismissing it
     * navigates within that fragment to a RealNameFragment with the same type and callback;
     * otherwise the RealNameFragment dialog opens directly. Example: a non-guest with type 105
     * fails the guest test, so the fragment opens directly.
     */
    private void showRealNameDialog(int type, final LGRealNameCallback callback) {
        if (RealNameDialogs.shouldShowRealNameDialog(type)) {
            RealNameDialogs.showDialog(type, new DefaultFragmentHandler() {
                @Override
                public boolean canDismiss(BaseFragment fragment) {
                    fragment.navigation(
                            RealNameFragment.newInstance(type, false, callback));
                    return true;
                }
            });
        } else {
            RealNameFragment.showDialog(type, callback);
        }

    }
    /**
     * Any failure other than a user cancel reruns startAntiAddiction and so queries the server
     * again; a cancel goes straight to the blocking fragment without a new query.
     */
    private void onRealNameFail(int type, boolean isRequired, int errorCode, String errorMsg) {
        Logger.info(TAG2, "showRealNameWindow onFail，errorCode = " + errorCode + "--errorMsg = " + errorMsg);
        // -1004：用户取消了实名认证
        if (errorCode != -1004) {
            startAntiAddiction();
        } else {
            AntiAddictionFragment.show();
        }
    }

    /**
     * The result values are only logged; startAntiAddiction re-reads adult and verification state
     * from AccountStorage itself.
     */
    private void onRealNameSuccess(int type, boolean isRealNameValid, boolean isAdult) {
        Logger.info(TAG2, "showRealNameWindow onSuccess，isRealNameValid = " + isRealNameValid + "--isAdult = " + isAdult);
        startAntiAddiction();
    }

    /**
     * 查询防沉迷至信息，在其中处理实名认证的相关逻辑
     *
     */
    private void queryAntiAddictionInfo() {
        Logger.info(TAG2, "queryAntiAdditionInfo");
        // Posts type ACCOUNT with the app id, last open id and token; the callback casts each
        // request to PostRequest before handling it.
        HttpClient.post(ApiPaths.IdentifyPaths.ANTI_ADDICTION_INFO_PATH)
                .putParam("type", "ACCOUNT")
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("user_id", AccountStorage.getLastOpenId())
                .putParam("token", AccountStorage.getToken())
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleErrorResponse((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleSuccessResponse((PostRequest) request, response);
                    }

                    // Fallback when the request fails: reuses the last saved record and stamps it
                    // with the device clock in whole seconds (12345678 ms becomes 12345) and the
                    // current open id. It then saves the record and continues as if the server had
                    // answered.
                    public void handleErrorResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        Logger.info(TAG2, "updateAntiAddictionTime error code = " + response.getCode() + " msg = " + response.getMessage());
                        AntiAddictionInfo info = AntiAddictionStorage.AccountStore.loadAccount();
                        info.serverTime = System.currentTimeMillis() / 1000;
                        info.accountId = AccountStorage.getLastOpenId();
                        AntiAddictionStorage.AccountStore.saveAccount(info);
                        handleAntiAddictionInfo(info);
                    }

                    // Builds a new record from the response body, the response timestamp and the
                    // current open id, and saves it before acting on it.
                    public void handleSuccessResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        AntiAddictionInfo info = new AntiAddictionInfo();
                        info.update(response.data, response.timestamp, AccountStorage.getLastOpenId());
                        AntiAddictionStorage.AccountStore.saveAccount(info);
                        Logger.info(TAG2, "updateAntiAddictionTime success remainingTime = " + info.remainTime);
                        handleAntiAddictionInfo(info);

                    }
                });
    }

    /**
     * A minor inside the restricted period is blocked at once; everyone else goes on to the
     * countdown check.
     */
    private void handleAntiAddictionInfo(AntiAddictionInfo info) {
        if (info.isInMinorLimit) {
            Logger.info(TAG2, "isInMinorLimit = true, show AntiAddictionFragment");
            AntiAddictionFragment.show();
        } else {
            checkAntiAddictionCountdown(info);
        }
    }

    private boolean isVerifiedAdult() {
        return isRealNameValid() && isAdult();
    }

    /**
     * 实名成功又成年的情况下不进行计时
     * 否则进行计时弹窗的判断
     *
     * @param info 防沉迷整体信息处理
     */
    private void checkAntiAddictionCountdown(AntiAddictionInfo info) {
        Logger.info(TAG2, "checkAntiAddictionCountdown");
        // 1. 如果实名成功且为成年人的情况下，不进行计时
        if (isRealNameValid() && isAdult()) {
            Logger.info(TAG2, "checkAntiAddictionCountdown has real name and adult");

        } else {
            // 2. 无实名或未成年的情况下进行计时判断
            checkRemindingCountdown(info);
        }
    }

    private boolean isRealNameValid() {
        return AccountStorage.isIdentifyValidated();
    }

    private boolean isAdult() {
        return AccountStorage.isAdult();
    }

    /**
     * 防沉迷剩余时间判断
     *
     * @param info 防沉迷整体信息处理
     */
    private void checkRemindingCountdown(AntiAddictionInfo info) {
        // Reads the remaining value from the account store rather than from info and multiplies it
        // by 60: a stored 3 becomes 180 and starts a countdown of that length. Only exactly 0
        // takes the exhausted branch; any other value goes to startCountdown.
        int remainingTime = AntiAddictionStorage.AccountStore.getRemainTime() * 60;
        Logger.info(TAG2, "checkRemindingCountdown，remainingTime = " + remainingTime);
        // 1. 剩余时间为0，判断是否实名，
        if (remainingTime == 0) {
            // 1. 1 无实名，则弹出实名提醒弹窗、有实名弹出防沉迷时间的到弹窗
            if (!isRealNameValid() && !RealNameManager.getInstance().isRealNameWindowShown()) {
                // A type 105 verification starts only when the account lacks verification and
                // RealNameManager has not flagged its window, and the server's realNameRequired
                // value is passed along; otherwise the blocking fragment is shown.
                Logger.info(TAG2, "checkRemindingCountdown unRealName and hasShowRealNameWindow = false -- start show RealName window");
                startRealNameVerification(105, info.realNameRequired);
            } else {
                AntiAddictionFragment.show();
            }
        } else {
            // 2. 防沉迷时间没有用完，则继续计时
            startCountdown(remainingTime);
        }
    }
}
