/*
 * Creates a loading dialog on the current top activity and dismisses dialogs without letting
 * errors escape. showLoading wraps buildLoadingDialog so that any exception becomes null.
 * When the loading layout resource exists, the dialog is returned already showing a spinning
 * image; otherwise it is returned unshown with its default content. With no top activity the
 * result is null.
 */
package com.ss.union.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class DialogHelper {
    private static ProgressDialog buildLoadingDialog() {
        Activity top = ActivityUtils.getTopActivity();
        if (top == null) {
            return null;
        }

        ProgressDialog dlg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dlg = new ProgressDialog(top, ProgressDialog.THEME_HOLO_LIGHT);
        } else {
            dlg = new ProgressDialog(top);
        }

        // Neither the back key nor a touch outside closes the dialog, so the caller must dismiss
        // it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);

        int dialogResId = ResourceUtils.getLayoutId("lg_dialog_loading");
        if (dialogResId != 0) {
            // The dialog is shown before its content is set, and the image is looked up through
            // the window's decor view afterwards; if the id is not found, iv is null and the
            // resulting exception makes showLoading return null.
            dlg.show();
            dlg.setContentView(dialogResId);

            View iv = dlg.getWindow().getDecorView()
                    .findViewById(ResourceUtils.getViewId("lg_loading_iv"));

            // One full turn about the view's centre every 1000 ms, repeated forever at constant
            // speed.
            RotateAnimation null_circle = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            LinearInterpolator lin = new LinearInterpolator();
            null_circle.setInterpolator(lin);
            null_circle.setDuration(1000);
            null_circle.setRepeatCount(Animation.INFINITE);// 设置无限循环
            null_circle.setFillAfter(true);
            null_circle.setStartOffset(10);
            iv.startAnimation(null_circle);
        }

        return dlg;
    }

    /**
     * Checks isShowing first and catches everything, so passing a null, hidden or detached dialog
     * never throws.
     */
    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static ProgressDialog showLoading() {
        try {
            return buildLoadingDialog();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }
}
