/*
 * Drives the device-level anti-addiction flow. It refreshes the device real-name status, may
 * prompt for real-name verification, fetches the device's play-time info from the server, then
 * either shows the anti-addiction window or counts down the remaining time. The steps chain
 * through callbacks in the order updateDeviceAntiAddiction, checkDeviceAntiAddiction,
 * updateAntiAddictionTime, checkAntiAddictionTime, handleRemainingTime. Each step reads
 * RealNameStorage and AntiAddictionStorage rather than receiving values, and a verified adult
 * device leaves the flow early at several points.
 */
package com.ss.union.game.sdk.antiaddiction.device;

import com.ss.union.game.sdk.antiaddiction.base.AntiAddictionCountdown;
import com.ss.union.game.sdk.antiaddiction.storage.AntiAddictionStorage;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.init.config.OptionCache;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.core.realName.sync.RealNameSync;

import org.json.JSONObject;

public class AntiAddictionDeviceCountdown extends AntiAddictionCountdown {
    private static final String TAG = "AntiAddictionDevice";

    /**
     * Set once either real-name dialog has been shown and never reset, so the automatic prompt and
     * the time-up prompt together appear at most once per instance.
     */
    private boolean realNameShown = false;

    private void updateDeviceAntiAddiction() {
        // On success or failure the flow continues with checkDeviceAntiAddiction; on failure it
        // works from the previously stored real-name state.
        RealNameManager.getInstance().checkDeviceRealName(new LGRealNameCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogHelper.Logger.info(TAG, "updateDeviceAntiAddiction error , errNo = " + code + " , errMsg = " + msg);
                checkDeviceAntiAddiction();
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                LogHelper.Logger.info(TAG, "updateDeviceAntiAddiction success , isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                // Stored because every later step reads the real-name state from storage, not from
                // this callback.
                RealNameStorage.DeviceStore.setHasDone(isRealNameValid);
                RealNameStorage.DeviceStore.setAdult(isAdult);
                RealNameSync.reportAdultStatus(isAdult);
                checkDeviceAntiAddiction();
            }
        });
    }

    private void checkDeviceAntiAddiction() {
        LogHelper.Logger.info(TAG, "checkDeviceAntiAddiction start");

        boolean hasDone = RealNameStorage.DeviceStore.hasDone();
        boolean isAdult = RealNameStorage.DeviceStore.isAdult();

        // A device with a completed real-name record for an adult needs no limits, so the flow
        // ends here.
        if (hasDone && isAdult) {
            LogHelper.Logger.info(TAG, "checkDeviceAntiAddiction user is adult");
            return;
        }

        // The automatic prompt appears only with no real-name record, auto-show enabled in the
        // game options, and no dialog shown yet; otherwise the flow goes straight to fetching play
        // time.
        if (!hasDone && OptionCache.GameOptionStore.AntiAddictionConfig.DeviceRealNameConfig.isDeviceRealNameAutoShow() && !realNameShown) {
            LogHelper.Logger.info(TAG, "checkDeviceAntiAddiction show real name auto");
            realNameShown = true;
            // A valid adult result ends the flow; a failure or a minor or invalid result still
            // fetches play time.
            RealNameFragment.showDialog(100, new LGRealNameCallback() {
                @Override
                public void onFail(int code, String msg) {
                    updateAntiAddictionTime();
                }

                @Override
                public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                    LogHelper.Logger.info(TAG, "checkDeviceAntiAddiction show real name auto success isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                    if (isRealNameValid && isAdult) {
                        return;
                    }
                    updateAntiAddictionTime();
                }
            });
        } else {
            updateAntiAddictionTime();
        }
    }

    private void updateAntiAddictionTime() {
        LogHelper.Logger.info(TAG, "updateAntiAddictionTime start");

        // Asks the server for the device's anti-addiction info; both outcomes store a record and
        // then continue with checkAntiAddictionTime.
        HttpClient.post(ApiPaths.IdentifyPaths.ANTI_ADDICTION_INFO_PATH)
                .putParam("type", "DEVICE")
                .putParam("app_id", AppIdManager.getAppId())
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        onUpdateError((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        onUpdateSuccess((PostRequest) request, response);
                    }

                    public void onUpdateError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);

                        LogHelper.Logger.info(TAG, "updateAntiAddictionTime error code = " + response.getCode() + " msg = " + response.getMessage());

                        // On error the stored record is reused, with its server time set to the
                        // local clock in seconds and its account set to the device id, so the
                        // check runs on the last saved limits.
                        AntiAddictionInfo antiAddictionRecord = AntiAddictionStorage.DeviceStore.loadDevice();
                        antiAddictionRecord.serverTime = System.currentTimeMillis() / 1000;
                        antiAddictionRecord.accountId = AppLogManager.getInstance().getDid();

                        AntiAddictionStorage.DeviceStore.saveDevice(antiAddictionRecord);

                        checkAntiAddictionTime();

                    }

                    public void onUpdateSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);

                        // A fresh record replaces the stored one, filled from the response data,
                        // its timestamp and the device id.
                        AntiAddictionInfo antiAddictionRecord = new AntiAddictionInfo();
                        antiAddictionRecord.update(response.data, response.timestamp, AppLogManager.getInstance().getDid());

                        AntiAddictionStorage.DeviceStore.saveDevice(antiAddictionRecord);
                        LogHelper.Logger.info(TAG, "updateAntiAddictionTime success remainingTime = " + antiAddictionRecord.remainTime);

                        checkAntiAddictionTime();

                    }
                });

    }

    private void checkAntiAddictionTime() {
        LogHelper.Logger.info(TAG, "checkAntiAddictionTime");

        AntiAddictionInfo antiAddictionRecord = AntiAddictionStorage.DeviceStore.loadDevice();

        // A record already marked as inside the minor limit shows the window at once, with no
        // countdown.
        if (antiAddictionRecord.isInMinorLimit) {
            LogHelper.Logger.info(TAG, "isInMinorLimit = true, show AntiAddictionFragment");
            AntiAddictionFragment.show();
            return;
        }

        handleRemainingTime();
    }

    private void handleRemainingTime() {

        if (RealNameStorage.DeviceStore.hasDone()) {
            if (RealNameStorage.DeviceStore.isAdult()) {
                return;
            }

            // Stored remaining time is in minutes; for example 15 becomes 900 seconds for
            // startCountdown.
            int remainingTime = AntiAddictionStorage.DeviceStore.getRemainTime() * 60;
            if (remainingTime == 0) {
                showAntiAddictionWindow();
            } else {
                startCountdown(remainingTime);
            }
        } else {

            // Without a real-name record, the first time the remaining time hits zero verification
            // is offered instead of the window; once any dialog has been shown, zero shows the
            // window directly.
            int remainingTime = AntiAddictionStorage.DeviceStore.getRemainTime() * 60;
            if (remainingTime == 0) {
                if (realNameShown) {
                    showAntiAddictionWindow();
                } else {
                    realNameShown = true;
                    RealNameFragment.showDialog(105, new LGRealNameCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            showAntiAddictionWindow();
                        }

                        @Override
                        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                            // Rechecks from storage; since realNameShown is now true, an
                            // unverified device with zero time gets the window rather than a
                            // second dialog.
                            handleRemainingTime();
                        }
                    });
                }
            } else {
                startCountdown(remainingTime);
            }
        }
    }

    private void showAntiAddictionWindow() {
        AntiAddictionFragment.show();
    }

    @Override
    protected void stopAntiAddiction() {
        // Called by the base countdown at zero; a verified adult device is left alone, otherwise
        // the window is shown and storage records that the limit was triggered.
        if (RealNameStorage.DeviceStore.hasDone() && RealNameStorage.DeviceStore.isAdult()) {
            return;
        }

        AntiAddictionFragment.show();
        AntiAddictionStorage.DeviceStore.triggerAntiAddiction();
    }

    @Override
    public void startAntiAddiction() {
        LogHelper.Logger.info(TAG, "antiAddictionStart");
        // Public entry point; the whole callback chain starts from the real-name refresh.
        updateDeviceAntiAddiction();
    }
}
