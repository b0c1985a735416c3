/*
 * Drives the SMS verification-code step of phone login, bind or switch. It shows the number from
 * its arguments, takes a four-character code and passes it to a PhoneLoginPresenterImpl built with
 * the operation type. The presenter answers through the view contract: onCodeSent and onLoginFail
 * restart the resend countdown, onRequireVerify logs a failure event for the type and clears the
 * input, and onLoginSuccess reports to AccountServiceImpl and closes. A CountDown moves the resend
 * button between a disabled seconds label and an enabled resend label. A keyboard watcher scrolls
 * the content while the keyboard shows, and both are released in onDestroyView.
 */
package com.ss.union.game.sdk.account.fragment.normal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.region.PhoneRegion;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.login2.PhoneLoginContract;
import com.ss.union.game.sdk.account.login2.PhoneLoginPresenterImpl;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.ui.LGFormattedEditText;
import com.ss.union.game.sdk.common.ui.verifyCode.VerifyCodeEditText;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.util.CountDown;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.KeyboardUtils;

import java.util.concurrent.TimeUnit;

public class SmsCodeFragment extends BaseFragment implements PhoneLoginContract.PhoneLoginViewContract {

    private final static String MOBILE_KEY = "mobile";
    private final static String AREA_KEY = "area";
    private final static String RETRY_TIME_KEY = "retry_time";
    private final static String OPERATION_TYPE_KEY = "operation_type";

    private TextView resendButton;
    private LGFormattedEditText phoneEdit;
    private VerifyCodeEditText codeInput;
    private View backButton;
    private View closeButton;

    private View contentRoot;

    private KeyboardUtils.KeyboardHandle keyboardHelper;

    //region Field
    private String mobile;
    private String area;
    /**
     * Seconds left before a resend is allowed when the screen opens; it seeds both the button
     * label and the first countdown.
     */
    private int retryTime;
    private int operationType;//登录、绑定、切换 类型
    private CountDown.AbstractCountDown countDown;//重发倒计时
    //endregion

    public static SmsCodeFragment newInstance(String mobile, String area, int retryTime, int operationType) {
        // The operation type is stored as given and later decides which events are logged and the
        // type passed to handleLoginSuccess.
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE_KEY, mobile);
        bundle.putString(AREA_KEY, area);
        bundle.putInt(RETRY_TIME_KEY, retryTime);
        bundle.putInt(OPERATION_TYPE_KEY, operationType);
        SmsCodeFragment fragment = new SmsCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            mobile = arguments.getString(MOBILE_KEY);
            area = arguments.getString(AREA_KEY);
            retryTime = arguments.getInt(RETRY_TIME_KEY);
            operationType = arguments.getInt(OPERATION_TYPE_KEY);
        }
        // Returns false when arguments are null or carry an empty mobile; area, retry time and
        // type may be missing, and then read as null or 0.
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * createPresenter reads operationType, so it must run after initArgument has filled it;
     * otherwise the presenter gets type 0.
     */
    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected String getLayoutId() {
        return SdkSettings.AppInfoConfig.isOhayooProduct() ? "lg_fragment_sms_captcha_logo" : "lg_fragment_sms_captcha";
    }

    @Override
    protected void initView() {
        contentRoot = findViewById("content_root");
        backButton = findViewById("lg_btn_back");
        closeButton = findViewById("lg_btn_close");
        phoneEdit = (LGFormattedEditText) findViewById("lg_send_code_phone");
        resendButton = (TextView) findViewById("lg_sms_code_resend_btn");
        codeInput = (VerifyCodeEditText) findViewById("sms_code_et");

        // Numbers whose area is not the CN dialing code get a different format style before the
        // number is set; an area of null also takes this branch.
        if (!PhoneRegion.CN.dialingCode.equals(area)) {
            phoneEdit.setFormatStyle("333333333333333333");
        }
        phoneEdit.setText(mobile);

        // When the fourth character is entered, the finish listener set in initListener submits
        // the code.
        codeInput.applyStyle(new VerifyCodeEditText.StyleBuilder()
                .setCursorVisible(true)
                .setBorderVisible(true)
                .setSelectedBorderColor(Color.parseColor("#FFFFCA00"))
                .setTextSize(24)
                .setTextColor(Color.parseColor("#ff333333"))
                .setBorderColor(Color.parseColor("#FFE5E5E5"))
                .setCursorColor(Color.parseColor("#FFFFCA00"))
                .setDotSize(13)
                .setCodeLength(4)
                .setInputType(0)
                .setStyle(2)
                .setErrorColor(Color.parseColor("#fffe496a"))
        );
        codeInput.focusInput();
        // Sets the button state at once from retryTime, before the countdown started in
        // initListener sends its first tick.
        updateResendButton(retryTime);

        AccountEvents.reportLaunchShow("show_sms_verification_code_window");
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                AccountEvents.reportLaunchClick("verification_code_back_button");
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
                AccountEvents.reportLaunchClick("resend_sms_verification_code");
            }
        });
        codeInput.setOnTextFinishListener(new VerifyCodeEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String text) {
                submitCode(text);
            }
        });

        // On show, the content scrolls up 85 dp only if it is scrolled less than half that, so
        // repeated show events do not stack: at scrollY 0 it moves to 85 dp, and a second event at
        // 85 dp does nothing.
        keyboardHelper = KeyboardUtils.watchKeyboardWindow(getContext(), getWindow(), new KeyboardUtils.KeyboardCallback() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                if (contentRoot.getScrollY() < DensityUtils.dpToPx(85.0F) / 2) {
                    contentRoot.scrollBy(0, DensityUtils.dpToPx(85.0F));
                }
            }

            @Override
            public void onKeyboardHide(int visibleAreaHeight) {
                contentRoot.scrollTo(0, 0);
            }
        });

        // The countdown starts only here and in the presenter callbacks; a retryTime of 0 leaves
        // the button enabled from the start.
        startCountdown(retryTime);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    @Override
    protected void loadData() {

    }

    //region contract ui callback Implement
    @Override
    public void onCodeSent(String mobile, String area, int retryTime) {
        // Uses the wait time sent back for the new code, which replaces any running countdown.
        startCountdown(retryTime);
    }

    /**
     * After a failed send, the toast shows and the resend wait is fixed at 30 seconds, whatever
     * the original retry time was.
     */
    @Override
    public void onLoginFail(int errCode, String tips) {
        toast(tips);
        startCountdown(30);
    }

    /**
     * The verify type doubles as the failure code in the events; an operation type outside 1 to 3
     * logs only the launch result.
     */
    @Override
    public void onRequireVerify(int type, String tips) {
        AccountEvents.reportLaunchResult("mobile_phone", false, type);
        if (operationType == 1) {
            //普通登录
            EventTracker.EventLogger.logEventWithDuration(
                    "login_fail",
                    SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(),
                    "manual",
                    type,
                    6L
            );
        } else if (operationType == 2) {
            //绑定登录
            EventTracker.EventLogger.logEventWithDuration(
                    "bind_fail",
                    SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(),
                    "manual",
                    type,
                    6L
            );
        } else if (operationType == 3) {
            //切换登录
            EventTracker.EventLogger.logEventWithDuration(
                    "switch_fail",
                    SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(),
                    "manual",
                    type,
                    6L
            );
        }
        toast(tips);
        codeInput.clearCode();
    }

    @Override
    public void onLoginSuccess(User user) {
        AccountEvents.reportLaunchResult("mobile_phone", true, 0);
        if (operationType == 1) {
            //普通登录
            EventTracker.EventLogger.logEventWithValue(
                    "login_success",
                    SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(),
                    "manual"
            );
        } else if (operationType == 3) {
            EventTracker.EventLogger.logEventWithValue(
                    "switch_success",
                    SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(),
                    "manual"
            );
        } else if (operationType == 2) {
            //绑定登录
            EventTracker.EventLogger.logEventWithValue(
                    "bind_success",
                    SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(),
                    "manual"
            );
        }
        // The success is handed over with the same operation type before the screen closes.
        AccountServiceImpl.getInstance().handleLoginSuccess(user, operationType);
        close();
    }

    //endregion


    //region Private Utils
    private void updateResendButton(int retrySeconds) {
        // A positive value shows the seconds label in grey and disables the button (for example,
        // 30 shows 30 followed by the seconds suffix); 0 or less enables it with the resend label
        // and removes its background.
        if (retrySeconds > 0) {
            resendButton.setText(retrySeconds + "s重发");
            resendButton.setTextColor(Color.parseColor("#ff999999"));
            resendButton.setEnabled(false);
        } else {
            resendButton.setText("重新发送");
            resendButton.setTextColor(Color.parseColor("#ffffb200"));
            resendButton.setBackground(null);
            resendButton.setEnabled(true);
        }
    }

    /**
     * Stops any running countdown first so two timers never update the button at once; it ticks
     * each second with the seconds left, and onFinish forces the enabled state.
     */
    private void startCountdown(int retryTime) {
        stopCountdown();
        countDown = CountDown.create(retryTime, 1L, TimeUnit.SECONDS, new CountDown.CountDownListener() {
            @Override
            public void onTick(long remainingSeconds) {
                updateResendButton((int) remainingSeconds);
            }

            @Override
            public void onFinish() {
                updateResendButton(0);
            }
        });
        countDown.start();
    }

    private void stopCountdown() {
        if (countDown != null) {
            countDown.stop();
        }
    }

    /**
     * Disables the button at once so repeated taps send nothing more; it stays disabled until a
     * countdown restarted by onCodeSent or onLoginFail re-enables it.
     */
    private void resendCode() {
        resendButton.setEnabled(false);

        // Old digits are cleared so the new code is typed from the start.
        codeInput.clearCode();
        ((PhoneLoginPresenterImpl) mPresenter).loginWithPhoneCode(mobile, area);
    }

    /**
     * Called by the input's finish listener with the full code; mobile and area come from the
     * arguments, not from the editable phone field.
     */
    private void submitCode(String verifyCode) {
        AccountEvents.reportLaunchStatus("phone_login_click", "mobile_phone");
        ((PhoneLoginPresenterImpl) mPresenter).loginWithPhoneCodeAndId(mobile, area, verifyCode);
    }

    //endregion Private Utils

    protected PhoneLoginPresenterImpl createPresenter() {
        // The presenter is created once per fragment and cast back to PhoneLoginPresenterImpl by
        // resendCode and submitCode.
        return new PhoneLoginPresenterImpl(operationType);
    }

    /**
     * Stopping the countdown and releasing the keyboard watcher here keeps their callbacks from
     * reaching views that are already gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCountdown();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }
}
