/*
 * Shows a reminder to an unverified user who tries to pay, with close, cancel and
 * go-to-verification buttons. Close and cancel both send onCancel to the callback and then
 * close(). Go opens RealNameFragment, turning its success into onSuccess with the tourist and
 * adult flags and any failure into onCancel. show makes the dialog non-cancelable and
 * onBackPressed consumes back, so only these buttons dismiss it.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.pay.PayEventLogger;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;

/**
 * 未实名用户充值 提醒页面
 */

public class PayTipsForUnnamedFragment extends BaseFragment<PayTipsForUnnamedCallback,Presenter> {
    View cancelButton;
    View closeButton;
    View goButton;
    @Override
    protected boolean initArgument(Bundle bundle) {
        // The page needs no arguments, so it always opens.
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_tips_for_unnamed";
    }

    @Override
    protected void initView() {
        cancelButton = findViewById("lg_pay_tips_for_unnamed_cancel");
        closeButton = findViewById("lg_pay_tips_for_unnamed_close");
        goButton = findViewById("lg_pay_tips_for_unnamed_go");
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is notified inside closeFragment before the click is logged.
                closeFragment();
                PayEventLogger.logCancelGoCertify();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
                PayEventLogger.logCancelGoCertify();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goRealName();
            }
        });
    }

    private void goRealName() {
        //打开游戏实名页面
        PayEventLogger.logClickGoCertify();
        // The failure code and message from verification are dropped; the caller only gets
        // onCancel.
        navigation(RealNameFragment.newInstance(109, true, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isTourist, boolean isAdult) {
                if(getCallback()!=null){
                    getCallback().onSuccess(isTourist,isAdult);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(getCallback()!=null){
                    getCallback().onCancel();
                }
            }
        }));
        // Logged right after the navigation call returns, not after verification ends.
        PayEventLogger.logRealnameCertifyShow();
    }

    private void closeFragment() {
        // onCancel runs before close(), so the callback sees the cancel while the page still
        // exists.
        if(getCallback()!=null){
            getCallback().onCancel();
        }
        close();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }


    public static void show(PayTipsForUnnamedCallback callback){
        new DialogBuilder(newInstance(callback))
                .setCancelable(false)
                .show();
    }

    public static PayTipsForUnnamedFragment newInstance(PayTipsForUnnamedCallback callback) {
        PayTipsForUnnamedFragment payTipsForUnnamedFragment = new PayTipsForUnnamedFragment();
        payTipsForUnnamedFragment.setCallback(callback);
        return  payTipsForUnnamedFragment;
    }
}
