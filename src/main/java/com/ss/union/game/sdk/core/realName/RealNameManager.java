/*
 * Lazily created singleton that starts real-name verification and relays results and
 * anti-addiction events to callbacks registered by the host app. realNameAuth first checks that
 * the SDK is initialized. It then takes a device-level path when no login mode is set, or an
 * account path that requires a logged-in, unverified user. Either path shows the verification
 * fragment for scene 108, using the router when the router can handle that scene. notifySuccess,
 * notifyFail and notifyAntiAddiction forward to the registered global callbacks and do nothing
 * when none is set, while checkDeviceRealName reports to the callback passed to it.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.network.RealNameRequest;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.internal.router.account.RouterManager;
import com.ss.union.game.sdk.v.core.VGameCore;

public class RealNameManager implements LGRealNameManager {
    private LGRealNameCallback realNameCallback;
    private LGAntiAddictionGlobalCallback antiAddictionCallback;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static RealNameManager instance;

    private RealNameManager() {
    }

    public static RealNameManager getInstance() {

        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }

        return instance;
    }

    /**
     * Forwards only when a global callback is registered and the result is non-null.
     */
    public void notifyAntiAddiction(LGAntiAddictionGlobalResult loginResult) {
        if (antiAddictionCallback != null) {
            if (loginResult != null)
                antiAddictionCallback.onTriggerAntiAddiction(loginResult);
        }
    }

    /**
     * Every failure is logged, even when no global callback is registered to receive it.
     */
    public void notifyFail(int code, String errorMsg) {
        Logger.e("RealName result error: code=" + code + " msg=" + errorMsg);
        if (realNameCallback == null) return;
        realNameCallback.onFail(code, errorMsg);
    }

    public void notifySuccess(boolean isRealNameValid, boolean isAdult) {
        Logger.e("RealName result success: isRealNameValid=" + isRealNameValid + " isAdult=" + isAdult);
        if (realNameCallback == null) return;
        realNameCallback.onSuccess(isRealNameValid, isAdult);
    }

    /**
     * 外部调用实名制互通接口
     */
    @Override
    public void realNameAuth(final Activity activity) {
        Logger.e("start RealName from outer");

        if (!VGameCore.isSdkInitSuccess()) {
            notifyFail(-204, "SDK还未初始化完成");
            return;
        }

        if (SdkSettings.AccountConfig.isLoginModeUnset()) {
            // In this mode completion is tracked per device, so an earlier verification on the
            // device blocks a second dialog with code -5001.
            if (RealNameStorage.DeviceStore.hasDone()) {
                notifyFail(-5001, "当前用户已经实名，不需要再展示实名制弹窗");
                return;
            }
            RealNameFragment.showDialog(108, null);
        } else {

            if (!AccountStorage.isLoggedIn()) {
                notifyFail(-4001, "请先登录");
                return;
            }
            if (AccountStorage.isIdentifyValidated()) {
                notifyFail(-5001, "当前用户已经实名，不需要再展示实名制弹窗");
                return;
            }

            final int scene = 108;
            // 此时启动路由
            if (RouterManager.getRouter().canHandle(scene)) {
                RouterManager.getRouter().dispatch(scene, new DefaultFragmentHandler() {
                    @Override
                    public boolean canDismiss(BaseFragment top) {
                        top.navigation(RealNameFragment.newInstance(scene, true, null));
                        return true;
                    }
                });
            } else {
                RealNameFragment.showDialog(scene, null);
            }
        }
    }

    @Override
    public void checkDeviceRealName(final LGRealNameCallback callback) {
        Logger.e("start check Device RealName");
        // The passed callback is called directly on either outcome, so it must be non-null; the
        // global callback from setGlobalRealNameAuthCallback is not used here.
        RealNameRequest.queryRealNameStatus(new LGRealNameCallback() {
            @Override
            public void onFail(int code, String errorMsg) {
                Logger.e("check Device RealName fail code=" + code + " msg= " + errorMsg);
                callback.onFail(code, errorMsg);
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                Logger.e("check Device RealName success isRealNameValid=" + isRealNameValid + " isAdult= " + isAdult);
                callback.onSuccess(isRealNameValid, isAdult);
            }
        });
    }

    @Override
    public void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback) {
        antiAddictionCallback = callback;
    }

    @Override
    public void setGlobalRealNameAuthCallback(LGRealNameCallback callback) {
        // Replaces any earlier callback; passing null turns notifySuccess and notifyFail into
        // log-only calls.
        realNameCallback = callback;
    }
}
