/*
 * Shows a blocking privacy consent dialog whose text links open the user agreement and privacy
 * policy pages through ProtocolManager. Agreeing hides the body and closes the dialog; onDestroy
 * then saves the consent flag in lg_init_config and calls onPrivacyAgreed. A first refusal only
 * shows a warning toast. A second refusal logs an event, and once that logging reports success or
 * failure, the task goes to the background, all activities finish and the process ends.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.SpanBuilder;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.d.d.log.EventLogger;
import com.ss.union.game.sdk.protocol.ProtocolManager;

public class PrivacyPolicyFragment extends BaseFragment<PrivacyPolicyFragment.PrivacyCallback, Presenter> {

    public static final String TAG = "PrivacyPolicyFragment";
    /**
     * Static and shared by all instances. When set to false, the next exit skips moving the task
     * to the back; applyStatusBar then resets it to true, so a false value affects only one exit.
     */
    public static boolean exitToBackground = true;
    private Activity activity;
    private View bodyView;
    private View contentView;
    private TextView titleView;
    private TextView webView;
    private View denyButton;
    private View agreeButton;
    /**
     * Cleared by the first refusal, so the second refusal takes the exit path.
     */
    private boolean firstDisagree = true;
    /**
     * Set only by onAgree and read in onDestroy, so consent is stored and reported only when the
     * dialog is closed by agreeing.
     */
    private boolean agreed = false;
    private int lastOrientation3 = -1;

    public interface PrivacyCallback {
        void onPrivacyAgreed();
    }

    public static PrivacyPolicyFragment newInstance(PrivacyCallback callback) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    private void createLoadingDialog() {
        ProtocolManager.openPrivacyProtocol(this);
    }

    private void onAgree() {
        agreed = true;
        bodyView.setVisibility(View.GONE);
        back();
    }

    /**
     * Link ranges come from indexOf. For example, a 14-character user agreement phrase starting at
     * index 5 covers 5 to 19 and gets the orange colour and its click handler.
     */
    private void lazyLoad() {
        String content = ResourceUtils.getString2("lg_privacy_policy_desc");
        String userAgreement = ResourceUtils.getString2("lg_privacy_policy_desc_user_agreement");
        String privacyPolicy = ResourceUtils.getString2("lg_privacy_policy_desc_privacy_policy");
        final int userAgreementIndexStart = content.indexOf(userAgreement);
        final int userAgreementIndexEnd = userAgreementIndexStart + userAgreement.length();
        final int privacyPolicyIndexStart = content.indexOf(privacyPolicy);
        final int privacyPolicyIndexEnd = privacyPolicyIndexStart + privacyPolicy.length();
        int colorOrange = Color.parseColor("#FF8A00");
        CharSequence spanString = SpanBuilder
                .create(content)
                .setForegroundColor(colorOrange, userAgreementIndexStart, userAgreementIndexEnd)
                .setClickable(new ClickableSpan() {
                    // The empty override stops ClickableSpan from applying its default link colour
                    // and underline, so the orange foreground span alone styles the link.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        // 查看用户协议
                        dismissLoadingDialog();
                    }
                }, userAgreementIndexStart, userAgreementIndexEnd)
                .setForegroundColor(colorOrange, privacyPolicyIndexStart, privacyPolicyIndexEnd)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        // 查看隐私政策
                        createLoadingDialog();
                    }
                }, privacyPolicyIndexStart, privacyPolicyIndexEnd)
                .build();
        webView.setText(spanString);
        // A fully transparent highlight hides the selection flash when a link is tapped.
        webView.setHighlightColor(Color.parseColor("#00000000"));
        // LinkMovementMethod is needed for the ClickableSpan onClick handlers to receive taps.
        webView.setMovementMethod(new LinkMovementMethod());
    }

    private void dismissLoadingDialog() {
        ProtocolManager.openUserProtocol(this);
    }

    /**
     * On the second press, the exit runs from the logging callback whether the event succeeds or
     * fails, so the process ends even if the event is not delivered.
     */
    private void detachPresenter() {
        if (firstDisagree) {
            EventLogger.getInstance().logEvent("privacy_show", "click_disagree");
            EventLogger.getInstance().logEvent("confirm_show", "toast_show");
            firstDisagree = false;
            ToastManager.getInstance().showMessageRes("lg_privacy_policy_waring_toast");
        } else {
            EventLogger.getInstance().logEventWithCallback("privacy_show", "click_disagree_second", new EventLogger.LogCallback2() {
                @Override
                public void onSuccess() {
                    applyStatusBar();
                }

                @Override
                public void onFailure() {
                    applyStatusBar();
                }
            });
        }
    }

    public static void show(PrivacyCallback callback) {
        new DialogBuilder(newInstance(callback)).show();
    }

    /**
     * All steps run in order inside one try, and a Throwable from any step silently skips the
     * steps after it.
     */
    private void applyStatusBar() {
        try {
            if (exitToBackground) {
                activity.moveTaskToBack(true);
            }
            exitToBackground = true;
            ActivityUtils.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable t) {
        }
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_privacy_policy";
    }

    @Override
    protected void initView() {
        bodyView = findViewById("lg_privacy_policy_body");
        contentView = findViewById("lg_privacy_policy_content");
        webView = (TextView) findViewById("lg_privacy_policy_webView");
        agreeButton = findViewById("lg_privacy_policy_agree");
        denyButton = findViewById("lg_privacy_policy_deny");
        lazyLoad();
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detachPresenter();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance().logEvent("privacy_show", "click_agree");
                onAgree();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Activity is kept for moveTaskToBack in applyStatusBar; with no activity, the views
        // are not set up and the show event is not logged.
        activity = getActivity();
        if (activity == null) {
            return;
        }
        initView();
        EventLogger.getInstance().logEvent("privacy_show", "privacy_window_show");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The casts require the text view to have margin layout params and the content view to sit
        // in a LinearLayout.
        if (lastOrientation3 != newConfig.orientation) {
            lastOrientation3 = newConfig.orientation;
            // 设置旋转变化后的宽高
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            // 设置正确的适配的值
            layoutParams.height = ResourceUtils.getDimensionPixelSize2("lg_privacy_policy_web_height");
            webView.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams2.height = ResourceUtils.getDimensionPixelSize2("lg_privacy_policy_container_height");
            layoutParams2.width = ResourceUtils.getDimensionPixelSize2("lg_privacy_policy_container_width");
            contentView.setLayoutParams(layoutParams2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Consent is written before the callback runs, so code called from onPrivacyAgreed can
        // already read key_is_agree_privacy_policy as true; a failed write is swallowed and the
        // callback still runs.
        if (agreed) {
            try {
                SharedPrefs.get("lg_init_config").putBoolean("key_is_agree_privacy_policy", true);
            } catch (Throwable t) {
            }
            if (getCallback() != null) {
                getCallback().onPrivacyAgreed();
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

}
