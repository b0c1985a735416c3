/*
 * Exposes the mail operations as a lazily created singleton that checks preconditions before
 * handing off to MailApi. Both operations keep the same order. A null callback ends the call with
 * no result. Next, unfinished SDK initialisation is reported as -204, then a missing login or
 * empty open id as 0. Only after these checks is the request sent. The wrapper callbacks log each
 * outcome and pass it unchanged to the caller's callback.
 */
package com.ss.union.game.sdk.mail;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.feedback.impl.LGSDKFeedbackServiceImpl;
import com.ss.union.game.sdk.mail.api.MailApi;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.v.core.VGameCore;

public class MailService implements ILGMailService {

    private static volatile MailService instance;

    private MailService() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static MailService getInstance() {
        if (instance == null) {
            synchronized (LGSDKFeedbackServiceImpl.class) {
                if (instance == null) {
                    instance = new MailService();
                }
            }
        }
        return instance;
    }

    @Override
    public void ackMail(Context context, int[] ids, LGMailAckCallBack callBack) {
        // With no callback there is nowhere to report a result, so the call returns before any
        // check or request.
        if (callBack == null) {
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            callBack.onFail(-204, "SDK还未初始化完成");
            return;
        }
        if (!AccountStorage.isLoggedIn() || TextUtils.isEmpty(AccountStorage.getLastOpenId())) {
            callBack.onFail(0, "当前用户信息为null");
            return;
        }

        // MailApi reads the open id and token from AccountStorage itself, so the login check above
        // is what keeps the open id non-empty there. A null or empty id array is rejected inside
        // MailApi with code 5.
        MailApi.ackMail(ids, new LGMailAckCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logger.e("ackMail fail: code= " + errorCode + " msg= " + errorMsg);
                callBack.onFail(errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                Logger.e("ackMail success");
                callBack.onSuccess();
            }
        });
    }

    @Override
    public void fetchMail(Context context, LGMailFetchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            callBack.onFail(-204, "SDK还未初始化完成");
            return;
        }
        if (!AccountStorage.isLoggedIn() || TextUtils.isEmpty(AccountStorage.getLastOpenId())) {
            callBack.onFail(0, "当前用户信息为null");
            return;
        }
        // A success here carries the mails string that MailApi has already verified against its
        // signature; it is logged in full before being forwarded.
        MailApi.fetchMail(new LGMailFetchCallBack() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                Logger.e("fetchMail fail: code= " + errorCode + " msg= " + errorMessage);
                callBack.onFail(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String data) {
                Logger.e("fetchMail success: " + data);
                callBack.onSuccess(data);
            }
        });
    }
}
