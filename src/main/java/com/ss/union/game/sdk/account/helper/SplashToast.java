/*
 * Shows a short welcome banner by adding a view directly to the activity's window and removing it
 * 3000 ms later. All the work happens in the private constructor that show calls. It inflates the
 * layout, picks the animated or static logo and slogan from a settings flag, adds the view and
 * queues a dismiss message. The Handler built with this instance as its callback, together with
 * the queued message, keeps the instance reachable until handleMessage removes the view and clears
 * the fields. Any failure is logged and the fields are cleared.
 */
package com.ss.union.game.sdk.account.helper;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashToast implements Handler.Callback {

    private View toastView;
    private WindowManager.LayoutParams layoutParams;
    private static final int MSG_DISMISS = 1;
    private WindowManager windowManager;

    private Handler handler;

    /**
     * Runs on the thread that calls show. Because Handler(this) binds to that thread's looper, the
     * thread needs a looper.
     */
    private SplashToast(final Activity activity) {
        try {
            EventTracker.EventLogger.logEvent("show_login_tips", "welcome_tips");
            windowManager = activity.getWindowManager();
            toastView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("lg_splash_toast"), null);
            LinearLayout toastLinearLayout = (LinearLayout) toastView.findViewById(ResourceUtils.getViewId("lg_ll_toast"));
            GifImageView gifView = (GifImageView) toastView.findViewById(ResourceUtils.getViewId("gif_view"));
            ImageView commonLogo = (ImageView) toastView.findViewById(ResourceUtils.getViewId("common_logo"));
            TextView welcomeSloganTextView = (TextView) toastView.findViewById(ResourceUtils.getViewId("welcome_slogan"));
            // One branch shows the GIF logo and hides the static logo, the other does the reverse.
            // The slogan text differs between the two.
            if (SdkSettings.AppInfoConfig.isOhayooProduct()) {
                gifView.setVisibility(View.VISIBLE);
                commonLogo.setVisibility(View.GONE);
                gifView.setImageDrawable(new GifDrawable(activity.getResources(), ResourceUtils.getDrawableId("lg_splash_logo")));
                welcomeSloganTextView.setText("欢迎来到Ohayoo");
            } else {
                gifView.setVisibility(View.GONE);
                commonLogo.setVisibility(View.VISIBLE);
                welcomeSloganTextView.setText("欢迎进入游戏世界");
            }
            // Fixes the toast body at 294 by 48 dp, converted to pixels for the current density.
            toastLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp2px(294.0F),
                    DensityUtils.dp2px(48.0F)));
            initLayoutParams(activity);
            handler = new Handler(this);
            // The view goes on screen only after the layout params are ready. The dismiss message
            // is queued right after.
            windowManager.addView(toastView, layoutParams);
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 3000);
        } catch (Exception e) {
            Logger.log("fun_account 帐号", "splash occur problem--" + Log.getStackTraceString(e));
            // Clearing the fields means handleMessage would only log if a dismiss still arrived.
            clearFields();
        }
    }

    private void clearFields() {
        windowManager = null;
        toastView = null;
        layoutParams = null;
    }


    public static void show(Activity activity) {
        new SplashToast(activity);
    }


    /**
     * The window wraps its content and uses a translucent pixel format with the banner animation
     * style.
     */
    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = ResourceUtils.getStyleId("LGSplashToast_Animation");
        // Because the window is not focusable and not touchable, input passes through to the
        // activity below. The screen stays on while the banner shows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
        // Centred horizontally and pushed 48 dp down from the top edge.
        layoutParams.y = DensityUtils.dp2px(48.0F);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but are still reported as handled.
        if (msg.what == MSG_DISMISS) {
            try {
                if (windowManager != null && toastView != null) {
                    // removeViewImmediate takes the view off at once. The fields are then cleared
                    // so that a repeated dismiss only logs.
                    windowManager.removeViewImmediate(toastView);
                    clearFields();
                } else {
                    Logger.log("fun_account 帐号", "mWdm is null or mToastView is null");
                }
            } catch (Exception e) {
                Logger.log("fun_account 帐号", "remove splash toast exception--" + Log.getStackTraceString(e));
                clearFields();
            }
        }
        return true;
    }
}
