/*
 * Implements an abstract phone-number login screen that also offers guest and Douyin login behind
 * a privacy-consent checkbox. Subclasses supply the title, the "other way" text and a login type
 * code, which decides which views are visible, which launch events are reported and how
 * LoginPresenter is constructed. initView looks up the views, builds the consent links and sets up
 * the phone input, and initListener wires the clicks; initListener needs initView to have run
 * first because it dereferences those views. Every login action checks the checkbox first and then
 * calls the presenter held in mPresenter. The presenter's callbacks either close the screen and
 * notify AccountServiceImpl, toast the error, or move on to SmsCodeFragment. currentArea is shared
 * by the input length filter, the validity check and the code request.
 */
package com.ss.union.game.sdk.account.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.region.PhoneRegion;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.login2.LoginContract;
import com.ss.union.game.sdk.account.login2.LoginPresenter;
import com.ss.union.game.sdk.account.fragment.normal.SmsCodeFragment;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.ui.LGFormattedEditText;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.protocol.ProtocolManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.KeyboardUtils;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SpanBuilder;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

@SuppressWarnings("unused")
public abstract class BaseNormalLoginFragment extends BaseFragment implements LoginContract.LoginViewContract {
    /**
     * Bundle key read in initArgument; when the stored value is true the close button is shown and
     * enabled.
     */
    protected static String KEY_SHOW_CLOSE_BTN = "key_is_show_close_btn";

    protected abstract String getTitleText();

    protected abstract String getOtherWayText();

    /**
     * Type code tested by the helpers below (1 phone login, 2 bind, 3 switch); it is also passed
     * to the presenter, AccountServiceImpl, SmsCodeFragment and the event reports.
     */
    protected abstract int getLoginType();


    private View loginRootView, loginContentView, backButton, closeButton, visitorView, douyinView;
    private TextView titleView, phoneAreaView, privacyView, otherWayView, nextButton;

    private View areaSelectButton, areaSelectRoot, areaCnView, areaTwnView, areaHkView, areaMacaoView;

    private LGFormattedEditText phoneInput;
    private CheckBox privacyCheckBox;
    private KeyboardUtils.KeyboardHandle keyboardHelper;
    private AgeTipsImageView ageTipsView;
    private View thirdTitleContainer, thirdContainer, clearButton;

    /**
     * Selected dialing region; initPhoneInput selects CN again explicitly, which also applies its
     * length filter and label.
     */
    private PhoneRegion currentArea = PhoneRegion.CN;
    /**
     * Stays false unless initArgument finds the key set; initView reads it to choose the close
     * button state.
     */
    private boolean showCloseBtn = false;

    protected boolean isPhoneLogin() {
        return getLoginType() == 1;
    }

    protected boolean isSwitchMode() {
        return getLoginType() == 3;
    }

    protected boolean isBindMode() {
        return getLoginType() == 2;
    }

    /**
     * Does nothing; success handling in this class lives in onLoginSuccess2 and the two-argument
     * onLoginSuccess.
     */
    @Override
    public void onLoginSuccess(User user) {

    }

    @Override
    public void onRequireVerify(int errorCode, String errorMsg) {

    }

    /**
     * Hands the logged-in user to the account service, tagged with this screen's login type.
     */
    private void notifyUserLogin(User user) {
        AccountServiceImpl.getInstance().handleLoginSuccess(user, getLoginType());
    }

    private void notifyLoginError(int code, String error) {
        AccountServiceImpl.getInstance().handleLoginFailure(code, error, getLoginType());
    }

    /**
     * Only shows the message; unlike onLoginFail2 and onLoginFailure, no launch result is reported
     * here.
     */
    @Override
    public void onLoginFail(int errorCode, String errorMsg) {
        toast(errorMsg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Tapping anywhere on the root closes the area dropdown, so it doesn't stay open over the
        // form.
        loginRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白处收起区号选择
                areaSelectRoot.setVisibility(View.GONE);
            }
        });
        // 返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                AccountEvents.reportLaunchClick("phone_back_button");
            }
        });

        // 关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Clearing the protocol flag means onVisible will show the checkbox unchecked on
                // the next login screen; the cancel is then reported as a failure with code -1004.
                ProtocolManager.setProtocolShown(false);
                notifyLoginError(-1004, "您好，您已取消操作");
                AccountEvents.reportCloseButtonClick(getLoginType());
            }
        });
        // 选择电话区号
        areaSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaSelectRoot.setVisibility(View.VISIBLE);
            }
        });
        // 清除输入
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
        // 手机号下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createLoadingDialog doesn't build a dialog here; it strips spaces from the
                // number and asks the presenter to send an SMS code, which ends in onCodeSent.
                if (!checkPrivacyChecked()) return;
                createLoadingDialog();
                AccountEvents.reportOtherAccountLogin(getLoginType(), "phone");
                AccountEvents.reportLaunchClick("phone_next_step");
            }
        });
        // 游客登录
        visitorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPrivacyChecked()) return;
                onGuestLogin();
                AccountEvents.reportLaunchStatus("guest","guest");
                AccountEvents.reportOtherAccountLogin(getLoginType(), "guest");
            }
        });
        // 抖音登录
        douyinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkPrivacyChecked()) return;
                onDouyinLogin();
                AccountEvents.reportLaunchStatus("douyin","douyin");
                AccountEvents.reportOtherAccountLogin(getLoginType(), "douyin");
            }
        });

        // 选择中国区
        areaCnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectArea(PhoneRegion.CN);
            }
        });
        // 选择台湾
        areaTwnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectArea(PhoneRegion.TWN);
            }
        });
        // 选择香港
        areaHkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectArea(PhoneRegion.HK);
            }
        });
        // 选择澳门
        areaMacaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectArea(PhoneRegion.Macao);
            }
        });
        if (null != ageTipsView) {
            ageTipsView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LGAgeTipsDetailFragment.show(BaseNormalLoginFragment.this);
                }
            }));
        }

        // Scrolls the form up by 85dp when the keyboard appears, but only while the current scroll
        // is below half of that. For example, from scrollY 0 it scrolls by 85dp; a second show
        // event then finds 85dp, which is not below 42.5dp, so the offsets don't stack. The handle
        // is released in onDestroyView.
        keyboardHelper = KeyboardUtils.watchKeyboardWindow(getContext(), getWindow(), new KeyboardUtils.KeyboardCallback() {
            @Override
            public void onKeyboardShow(int h) {
                if (loginRootView.getScrollY() < DensityUtils.dpToPx(85.0F) / 2) {
                    loginRootView.scrollBy(0, DensityUtils.dpToPx(85.0F));
                }
            }

            @Override
            public void onKeyboardHide(int h) {
                loginRootView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Guest login uses login2, and this class handles its results in onLoginSuccess2 and
     * onLoginFail2, which both report under "guest".
     */
    private void onGuestLogin() {
        ((LoginPresenter) mPresenter).login2();
    }

    private void onDouyinLogin() {
        // Only the bind type (2) logs an extra click_bind event before starting the Douyin login.
        if (getLoginType() == 1) {
        } else if (getLoginType() == 2) {
            EventTracker.EventLogger.logEvent("click_bind", "DOUYIN_AUTH");
        } else if (getLoginType() == 3) {
        }
        ((LoginPresenter) mPresenter).login();
    }

    /**
     * Every login entry point calls this first; when the box is unchecked it toasts the consent
     * message and returns false, so nothing is sent.
     */
    private boolean checkPrivacyChecked() {
        if (!privacyCheckBox.isChecked()) {
            ToastManager.getInstance().showToast("阅读并同意底部相关协议才可登录");
            return false;
        }
        return true;
    }

    /**
     * Switching region clears the input before changing the filter, because setting a new length
     * filter does not shorten text already typed. The limit is phoneLength plus 2; for example, a
     * region with phoneLength 11 accepts 13 characters. The label then shows the region's dialing
     * code, and the choice is logged.
     */
    private void selectArea(PhoneRegion region) {
        areaSelectRoot.setVisibility(View.GONE);
        this.currentArea = region;
        phoneInput.setText("");
        int count = region.phoneLength + 2;
        phoneInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(count)
        });
        phoneAreaView.setText(region.dialingCode);

        EventTracker.EventLogger.logEvent("phone_area", region.regionName);
    }

    private void initPhoneInput() {
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action behaves like the next button. Returning false leaves
                // the event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!checkPrivacyChecked()) return false;
                    createLoadingDialog();
                }
                return false;
            }
        });
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);


        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressWarnings("all")
            @Override
            public void afterTextChanged(Editable s) {
                // Despite its name, isEmpty is true when the field has text; the clear button
                // shows only then and stays INVISIBLE otherwise, so the layout doesn't shift.
                boolean isEmpty = s.length() > 0;
                if (isEmpty)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.INVISIBLE);

                // The next button is enabled only while the text is a valid number for the current
                // dialing code. This is re-evaluated on every edit, including the clearing done by
                // selectArea, which disables it.
                nextButton.setEnabled(PhoneRegion.isValidPhoneNumber(s.toString(), currentArea.dialingCode));
            }
        });

        // The hint is styled at 16dip (the true flag makes AbsoluteSizeSpan use dip) with the
        // default typeface across its whole length, then copied into an immutable SpannedString.
        SpannableString ss = new SpannableString(ResourceUtils.getString("lg_error_mobile_empty"));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(new TypefaceSpan("default"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spanned msp = new SpannedString(ss);
        phoneInput.setHint(msp);

        // Applies the initial CN filter and area label after the text watcher is attached; it also
        // logs a phone_area event each time the view is set up.
        selectArea(PhoneRegion.CN);
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name, so both layouts returned by getLayoutId need these
        // ids; only the age tips view is null-checked.
        loginRootView = findViewById("lg_login_root");
        loginContentView = findViewById("lg_login_content");
        backButton = findViewById("lg_btn_back");
        closeButton = findViewById("lg_btn_close");
        titleView = (TextView) findViewById("lg_tt_ss_base_container_title");
        phoneAreaView = (TextView) findViewById("lg_tv_phone_area");
        areaSelectButton = findViewById("lg_btn_input_phone_select");
        phoneInput = (LGFormattedEditText) findViewById("lg_et_input_phone");
        clearButton = findViewById("lg_slice_iv");
        nextButton = (TextView) findViewById("lg_btn_next");

        thirdTitleContainer = findViewById("lg_tt_ss_login_third_title_container");
        otherWayView = (TextView) findViewById("lg_tv_login_other_way");
        thirdContainer = findViewById("lg_tt_ss_login_third_container");
        visitorView = findViewById("lg_login_visitor_view");
        douyinView = findViewById("lg_login_dy_view");
        privacyView = (TextView) findViewById("lg_tt_ss_login_phone_privacy_container");
        areaSelectRoot = findViewById("lg_ll_area_select_root");
        areaCnView = findViewById("lg_ll_area_select_cn");
        areaTwnView = findViewById("lg_ll_area_select_twn");
        areaHkView = findViewById("lg_ll_area_select_hk");
        areaMacaoView = findViewById("lg_ll_area_select_macao");
        privacyCheckBox = (CheckBox) findViewById("lg_privacy_checkbox");

        DensityUtils.expandTouchArea(privacyCheckBox, 36);
        // Consent is stored in ProtocolManager, and onVisible reads it back to restore the box.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProtocolManager.setProtocolShown(isChecked);
            }
        });

        ageTipsView = (AgeTipsImageView) findViewById("lg_tt_ss_base_container_age_tips");
        if (null != ageTipsView && SdkSettings.AppInfoConfig.isOhayooProduct()) {
            ageTipsView.applyAgeTips(getActivity(), 2);
        }
        // ----------- init隐私政策框
        privacyView.setText(SpanBuilder.create("同意 用户协议 和 隐私政策").setUnderline(3, 7).setClickable(new ClickableSpan() {
            // In "同意 用户协议 和 隐私政策", characters 3–7 are the user-agreement link and 10–14 the
            // privacy link. The empty updateDrawState overrides keep ClickableSpan's default link
            // colour and underline off, leaving only the underlines set by SpanBuilder.
            @Override
            public void onClick(View widget) {
                ProtocolManager.openUserProtocol(BaseNormalLoginFragment.this);
                AccountEvents.reportLaunchClick("user_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, 3, 7).setUnderline(10, 14).setClickable(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolManager.openPrivacyProtocol(BaseNormalLoginFragment.this);
                AccountEvents.reportLaunchClick("phone_privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, 10, 14).build());

        privacyView.setHighlightColor(Color.parseColor("#00000000"));//设置点击效果 变为透明
        privacyView.setMovementMethod(new LinkMovementMethod());//实现点击
        initPhoneInput();


        titleView.setText(getTitleText());
        otherWayView.setText(getOtherWayText());

        // When hidden, the close button is also disabled and kept INVISIBLE rather than GONE, so
        // the title row keeps its layout.
        if (showCloseBtn) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setEnabled(false);
        }



        // The guest entry appears only for the phone-login type and only when the account settings
        // allow it; bind and switch never show it.
        if (1 == getLoginType()) {
            if (SdkSettings.AccountConfig.isCanShowGuestLoginButton()) {
                visitorView.setVisibility(View.VISIBLE);
            } else {
                visitorView.setVisibility(View.GONE);
            }
        } else {
            visitorView.setVisibility(View.GONE);
        }

        // On a virtual machine Douyin is hidden. For types other than phone login, guest is
        // already hidden as well, so the whole third-party title and container are removed rather
        // than left empty.
        if (VirtualMachineDetector.isInVirtualMachine()) {
            // 模拟器隐藏抖音登录
            douyinView.setVisibility(View.GONE);
            if (1 != getLoginType()) {
                thirdTitleContainer.setVisibility(View.GONE);
                thirdContainer.setVisibility(View.GONE);
            }
        }

        // The back button is only ever made visible here; when canShowBack is false it keeps
        // whatever visibility the layout gives it.
        if (canShowBack()) {
            backButton.setVisibility(View.VISIBLE);
        }

        if (isPhoneLogin()) {
            AccountEvents.reportLaunchShow("window_show_normal");
        } else if (isSwitchMode()) {
            AccountEvents.reportLaunchShow("window_show_switch");
        } else if (isBindMode()) {
            AccountEvents.reportLaunchShow("window_show_bind");
        }

    }

    /**
     * Guest success closes the screen before notifying the account service, then reports a
     * successful guest launch with code 0.
     */
    @Override
    public void onLoginSuccess2(User user) {
        close();
        notifyUserLogin(user);
        AccountEvents.reportLaunchResult("guest", true, 0);
    }

    @Override
    public void onLoginFail2(int error, String errorMessage) {
        toast(errorMessage);
        AccountEvents.reportLaunchResult("guest", false, error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != keyboardHelper) {
            keyboardHelper.release();
        }
    }

    /**
     * Always returns true; with a null bundle or no key, showCloseBtn keeps its false default.
     */
    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            this.showCloseBtn = bundle.getBoolean(KEY_SHOW_CLOSE_BTN, showCloseBtn);
        }
        return true;
    }

    /**
     * Dismisses any loading indicator still showing from a pending request whenever the screen
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideLoading();
    }

    @Override
    protected void loadData() {
    }

    /**
     * Restores the checkbox from ProtocolManager each time the screen becomes visible; setChecked
     * fires the change listener, which writes the same value back.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        privacyCheckBox.setChecked(ProtocolManager.isProtocolShown());
    }

    /**
     * Spaces are removed before sending; for example, "123 4567 8901" becomes "12345678901". It is
     * sent with the current region's dialing code.
     */
    protected void createLoadingDialog() {
        String phone = phoneInput.getText().toString().replace(" ", "");
        ((LoginPresenter) mPresenter).loginWithPhoneCode(phone, currentArea.dialingCode);
    }

    /**
     * initPresenter delegates here, so a subclass can override this to supply its own
     * LoginPresenter; the default one is built with this screen's login type.
     */
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(getLoginType());
    }

    /**
     * Douyin success mirrors guest success: close, notify the account service, then report a
     * "douyin" result with code 0.
     */
    @Override
    public void onLoginSuccess(User user, SdkConstants.LoginType loginType) {
        close();
        notifyUserLogin(user);
        AccountEvents.reportLaunchResult("douyin", true, 0);

    }

    /**
     * Closes this screen and hands off to the account service's real-name verification, passing
     * "guest".
     */
    @Override
    public void onNeedVerify() {
        close();
        AccountServiceImpl.getInstance().verifyRealNameAndLogin("guest");
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMsg, SdkConstants.LoginType loginType) {
        toast(errorMsg);
        AccountEvents.reportLaunchResult("douyin", false, errorCode);
    }

    /**
     * Once a code is sent, opens the SMS code screen with the number, dialing code, retry value
     * and login type, so that screen can complete the same flow.
     */
    @Override
    public void onCodeSent(String phoneNumber, String countryCode, int retry) {
        navigation(SmsCodeFragment.newInstance(phoneNumber, countryCode, retry, getLoginType()));
    }

    /**
     * The same product flag also decides whether the age tips are applied in initView, so the logo
     * layout and the age tips go together.
     */
    @Override
    protected String getLayoutId() {
        return SdkSettings.AppInfoConfig.isOhayooProduct() ? "lg_fragment_normal_login_logo" : "lg_fragment_normal_login";
    }
}
