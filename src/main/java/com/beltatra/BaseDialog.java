/*
 * The dismiss listener set in the constructor runs on every dismiss, whatever triggered it.
 */
package com.beltatra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 认证弹窗基类：关闭后从 DialogManager 的记录中移除
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager.getInstance().removeDialog(BaseDialog.this);
            }
        });
    }

    /**
     * Dismisses only while showing and ignores any exception from dismissing, so callers can call
     * it at any point.
     */
    public void safeDismiss() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
