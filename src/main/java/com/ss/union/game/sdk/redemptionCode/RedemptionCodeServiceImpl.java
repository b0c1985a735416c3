/*
 * Implements the redemption code service as a lazily created singleton that validates each call
 * before handing it to RedemptionCodeRequests. Both operations check, in order, that a callback is
 * given, that the SDK reports a successful init with a context available, that the code is
 * non-empty and that a user is logged in. Each failing check reports through
 * RedemptionCodeReporter and answers the callback with its code. When every check passes, the
 * request gets a wrapping callback that logs, reports and then forwards the result to the caller's
 * callback.
 */
package com.ss.union.game.sdk.redemptionCode;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;
import com.ss.union.game.sdk.redemptionCode.report.RedemptionCodeReporter;
import com.ss.union.game.sdk.v.core.VGameCore;

public class RedemptionCodeServiceImpl implements IRedemptionCodeService {

    private static final String TAG = "RedemptionCodeServiceImpl";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile IRedemptionCodeService instance;

    private RedemptionCodeServiceImpl() {

    }

    public static IRedemptionCodeService getInstance() {
        if (instance == null) {
            synchronized (RedemptionCodeServiceImpl.class) {
                if (instance == null) {
                    instance = new RedemptionCodeServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback callback) {
        // Without a callback nothing is reported or sent; the call only logs.
        if (callback == null) {
            LogHelper.logWithTag(TAG, "confirmRedeemCode called failed : no callback object");
            return;
        }

        Context context = ContextHolder.getContext();
        if (!VGameCore.isSdkInitSuccess() || context == null) {
            // -204 is used for the not-initialized case in both operations and has no constant in
            // RedemptionCodeConstants.
            RedemptionCodeReporter.reportReceiveFail(-204);
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            RedemptionCodeReporter.reportReceiveFail(RedemptionCodeConstants.ERR_CODE_EMPTY_CODE);
            callback.onFail(RedemptionCodeConstants.ERR_CODE_EMPTY_CODE, RedemptionCodeConstants.EMPTY_CODE_MSG);
            return;
        }

        if (!AccountStorage.isLoggedIn()) {
            RedemptionCodeReporter.reportReceiveFail(RedemptionCodeConstants.ERR_CODE_NOT_LOGGED_IN);
            callback.onFail(RedemptionCodeConstants.ERR_CODE_NOT_LOGGED_IN, RedemptionCodeConstants.NOT_LOGGED_IN_MSG);
            return;
        }

        RedemptionCodeRequests.requestConfirmCode(code, new LGRedemptionCodeConfirmCallback() {
            @Override
            public void onSuccess(String code) {
                LogHelper.log("confirmRedeemCode success");
                // Confirm reports successes and receive failures. Every failure from the request,
                // including signature failure code 4, goes to reportReceiveFail.
                RedemptionCodeReporter.reportSuccess();
                callback.onSuccess(code);
            }

            @Override
            public void onFail(int errCode, String msg) {
                LogHelper.log("confirmRedeemCode fail: code= " + errCode + " msg= " + msg);
                RedemptionCodeReporter.reportReceiveFail(errCode);
                callback.onFail(errCode, msg);
            }
        });
    }

    @Override
    public void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback callback) {
        if (callback == null) {
            LogHelper.logWithTag(TAG, "inquireRedeemCode called failed : no callback object");
            return;
        }

        Context context = ContextHolder.getContext();
        if (!VGameCore.isSdkInitSuccess() || context == null) {
            RedemptionCodeReporter.reportFail(-204);
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            RedemptionCodeReporter.reportFail(RedemptionCodeConstants.ERR_CODE_EMPTY_CODE);
            callback.onFail(RedemptionCodeConstants.ERR_CODE_EMPTY_CODE, RedemptionCodeConstants.EMPTY_CODE_MSG);
            return;
        }

        if (!AccountStorage.isLoggedIn()) {
            RedemptionCodeReporter.reportFail(RedemptionCodeConstants.ERR_CODE_NOT_LOGGED_IN);
            callback.onFail(RedemptionCodeConstants.ERR_CODE_NOT_LOGGED_IN, RedemptionCodeConstants.NOT_LOGGED_IN_MSG);
            return;
        }

        // Unlike confirm, a successful inquiry is not reported; only failures go to reportFail.
        RedemptionCodeRequests.requestInquireCode(code, new LGRedemptionCodeInquireCallback() {
            @Override
            public void onSuccess(String code) {
                LogHelper.log("inquireRedeemCode success: " + code);
                callback.onSuccess(code);
            }

            @Override
            public void onFail(int errCode, String msg) {
                LogHelper.log("inquireRedeemCode fail: code= " + errCode + " msg= " + msg);
                RedemptionCodeReporter.reportFail(errCode);
                callback.onFail(errCode, msg);
            }
        });
        // reportRequest runs only after all checks pass and the request has been handed to
        // RedemptionCodeRequests, so calls rejected above never reach it.
        RedemptionCodeReporter.reportRequest();
    }
}
