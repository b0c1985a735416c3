/*
 * Base screen for carrier one-key phone login, shared by the login, bind and switch flows that
 * subclasses pick through getLoginType. initView inflates the one-key layout into the base
 * container and registers this fragment as the click listener. loadData then reads the phone and
 * carrier from OneKeyLoginManager and binds them through bindCarrierInfo. A one-key click, allowed
 * only once the privacy box is ticked, runs the manager's login; on success, dismissLoadingDialog
 * calls the cloud phone login and passes the user to AccountServiceImpl. The static authorize step
 * stores the phone that dismissLoadingDialog later uses to fill in the user's mobile.
 */
package com.ss.union.game.sdk.account.fragment.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.helper.OneKeyLoginManager;
import com.ss.union.game.sdk.account.request.AccountApi;
import com.ss.union.game.sdk.account.request.LoginCallback;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.DialogHelper;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.ViewWrapper;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.protocol.ProtocolManager;

public abstract class BaseOneKeyFragment extends BaseFragment implements View.OnClickListener {


    protected Context context2;

    /**
     * Static, so it is shared by every instance: written by authorize's onSuccess, then read and
     * cleared by the success callback in dismissLoadingDialog.
     */
    private static String authorizedPhone;

    /**
     * Assigned in initData; onDestroy calls release on it, so initData must have run before the
     * fragment is destroyed.
     */
    private OneKeyLoginManager oneKeyLoginManager;

    /**
     * These defaults hold when initArgument gets null arguments: back hidden, close shown.
     */
    protected boolean showBackButton = false;//是否显示返回按钮
    protected boolean showCloseButton = true;//是否显示关闭按钮

    protected ImageView logoView;
    protected TextView titleView;

    protected View closeButton;
    protected View backButton;

    protected TextView userAgreementView;
    protected TextView privacyPolicyView;

    protected LinearLayout contentContainer;
    protected FrameLayout titleContainer;

    /**
     * Set by bindCarrierInfo; until then the operator-protocol branch of handleClick does nothing.
     */
    protected LGCarrierQueryResult carrierResult;

    protected TextView oneKeyLoginButton;
    protected TextView otherWayLoginButton;
    protected TextView operatorProtocolView;

    /**
     * Its checked state is mirrored into ProtocolManager both ways: the change listener writes it
     * and onVisible reads it back.
     */
    private CheckBox privacyCheckBox;

    public static final String KEY_SHOW_CLOSE_BTN = "key_is_show_close_btn";
    private AgeTipsImageView ageTipsView;

    /**
     * 是否已经勾选隐私协议
     * @return true,勾选
     */
    private boolean isPrivacyChecked() {
        // Also shows the toast as a side effect, so callers only need to return when this is
        // false.
        if (!privacyCheckBox.isChecked()) {
            ToastManager.getInstance().show("阅读并同意底部相关协议才可登录");
            return false;
        }
        return true;
    }

    /**
     * 授权成功时记录手机号，一键登录成功后用它填充用户的手机号
     */
    protected static void authorize(IAuthorizeCallBack callBack) {
        // Cleared first, so a failed or timed-out attempt never leaves a phone from an earlier
        // attempt for the login success path to use.
        authorizedPhone = null;
        ProgressDialog dialog = DialogHelper.showLoading();
        OneKeyLoginManager mgr = OneKeyLoginManager.getInstance();
        mgr.fetchPhoneInfo(new IAuthorizeCallBack() {
            @Override
            public void onFail(String code, String msg) {
                LogHelper.log("fun_account 帐号", "authorizeFail,code:" + code + ",msg:" + msg);
                DialogHelper.dismiss(dialog);
                callBack.onFail(code, msg);
                // The manager is released on fail and timeout only; the success branch keeps it,
                // and the fragment's onDestroy releases it later.
                mgr.release();
            }

            @Override
            public void onSuccess(String phone, String netType) {
                authorizedPhone = phone;
                LogHelper.log("fun_account 帐号", "authorizeSuccess,phone:" + phone + ",netType:" + netType);
                DialogHelper.dismiss(dialog);
                callBack.onSuccess(phone, netType);
            }

            @Override
            public void onTimeout() {
                LogHelper.log("fun_account 帐号", "authorizeFail:onTimeout");
                DialogHelper.dismiss(dialog);
                callBack.onTimeout();
                mgr.release();
            }
        });
    }

    /**
     * True keeps the inflated layout and shows the logo. False hides the logo, shows the title,
     * and moves content, title bar, back and close buttons to fixed dp positions. The null check
     * skips all of this when the views have not been looked up yet.
     */
    private void applyLayoutMode(boolean brandedEntry) {
        ImageView logoView = this.logoView;
        if (logoView == null) {
            return;
        }
        logoView.setVisibility(brandedEntry ? View.VISIBLE : View.GONE);
        titleView.setVisibility(brandedEntry ? View.GONE : View.VISIBLE);
        if (!brandedEntry) {
            // content_container位置
            FrameLayout.LayoutParams contentLayout = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            contentLayout.topMargin = 0;
            contentContainer.setLayoutParams(contentLayout);

            // title布局
            LinearLayout.LayoutParams titleLayout = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            titleLayout.height = DensityUtils.dp2px(64.0F);
            titleContainer.setLayoutParams(titleLayout);

            // 返回按钮
            ViewGroup.MarginLayoutParams backButtonLayout = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            backButtonLayout.topMargin = DensityUtils.dp2px(24.0F);
            backButtonLayout.leftMargin = DensityUtils.dp2px(22.0F);
            backButton.setLayoutParams(backButtonLayout);

            // 关闭按钮
            FrameLayout.LayoutParams closeButtonLayout = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            closeButtonLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            closeButtonLayout.topMargin = 0;
            closeButtonLayout.rightMargin = DensityUtils.dp2px(21.0F);
            closeButton.setLayoutParams(closeButtonLayout);
        }
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Both branches return true. showBackButton comes from canShowBack, not from the bundle;
        // only the close flag is read from arguments, and it defaults to shown.
        if (arguments == null) {
            return true;
        } else {
            showBackButton = canShowBack();
            showCloseButton = arguments.getBoolean(KEY_SHOW_CLOSE_BTN, true);
            return true;
        }
    }

    protected abstract String getTitleText();
    protected abstract String getOneKeyButtonText();
    protected abstract String getOtherWayButtonText();

    @Override
    protected void initData() {
        // The abstract getters return resource names, not display text; ResourceUtils.getString
        // resolves them.
        titleView.setText(ResourceUtils.getString(getTitleText()));
        oneKeyLoginButton.setText(ResourceUtils.getString(getOneKeyButtonText()));
        otherWayLoginButton.setText(ResourceUtils.getString(getOtherWayButtonText()));
        oneKeyLoginManager = OneKeyLoginManager.getInstance();
    }

    protected boolean isShowCloseButton() {
        return showCloseButton;
    }

    @Override
    protected String getLayoutId() {
        return "lg_tt_ss_base_container";
    }

    /**
     * Starts at construction time, so a click within 500 ms of creating the fragment is also
     * dropped by onClick.
     */
    private long lastClickTime = System.currentTimeMillis();

    // 统计事件用到，loginType=1，登录场景，loginType=2，绑定场景，loginType=3，切换场景
    protected abstract int getLoginType();

    /**
     * Only 1, 2 and 3 map to a predicate; any other value makes all three false, so
     * dismissLoadingDialog logs no success or failure event for it.
     */
    protected boolean isLoginType() {
        return getLoginType() == 1;
    }
    protected boolean isSwitchType() {
        return getLoginType() == 3;
    }
    protected boolean isBindType() {
        return getLoginType() == 2;
    }

    protected abstract void applyStatusBar();

    @Override
    protected void initView() {
        // The one-key layout is inflated into the base container's content area, so every view
        // looked up below lives inside containerView.
        int contentId = ResourceUtils.getLayoutId("lg_tt_ss_login_onekey");
        ViewGroup contentContainer = (ViewGroup) containerView.findViewById(ResourceUtils.getId("lg_content_container"));
        LayoutInflater.from(getContext()).inflate(contentId, contentContainer);
        // Each wrapper registers this fragment as listener, and handleClick tells views apart by
        // reference against these fields.
        closeButton = findViewWrapper("lg_btn_close").setOnClickListener(this).getView();
        backButton = findViewWrapper("lg_btn_back").setOnClickListener(this).getView();
        userAgreementView = (TextView) findViewWrapper("lg_tv_login_user_agreement").setOnClickListener(this).underline().getView();
        privacyPolicyView = (TextView) findViewWrapper("lg_tv_login_privacy_policy").setOnClickListener(this).underline().getView();
        logoView = findView("lg_tt_ss_base_container_logo");
        titleView = findView("lg_tt_ss_base_container_title");
        this.contentContainer = findView("lg_content_container");
        this.titleContainer = findView("lg_title_container");
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        oneKeyLoginButton = (TextView) findViewWrapper("btn_lg_onekey_login").setOnClickListener(this).getView();
        otherWayLoginButton = (TextView) findViewWrapper("btn_lg_otherway_login").setOnClickListener(this).getView();
        // Must follow the lookups above, because applyLayoutMode reads logo, title, container and
        // button fields.
        applyLayoutMode(SdkSettings.AppInfoConfig.isOhayooProduct());
        ageTipsView = findView("lg_tt_ss_base_container_age_tips");
        // The last branch of handleClick matches this view.
        ageTipsView.setOnClickListener(new DebouncedClickListener(this));
        if (SdkSettings.AppInfoConfig.isOhayooProduct()) {
            ageTipsView.applyAgeTips(getActivity(), 2);
        }

        privacyCheckBox = findView("lg_privacy_checkbox");
        DensityUtils.expandTouchArea(privacyCheckBox, 36);
        // Ticking or unticking the box updates ProtocolManager at once, and the close button
        // resets that state to false.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProtocolManager.setProtocolShown(isChecked);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    public String phone;

    @Override
    protected void loadData() {
        // Only the three known carrier strings log an operator event; any other value logs nothing
        // but is still parsed and bound.
        String phone = oneKeyLoginManager.getSecurePhone();
        String carrier = oneKeyLoginManager.getNetType();
        if (TextUtils.equals(carrier, "mobile")) {
            trackEvent("operator_certification", "yidong");
        } else if (TextUtils.equals(carrier, "unicom")) {
            trackEvent("operator_certification", "liantong");
        } else if (TextUtils.equals(carrier, "telecom")) {
            trackEvent("operator_certification", "dianxin");
        }
        this.phone = phone;
        bindCarrierInfo(LGCarrierQueryResult.parse(phone, carrier));
    }

    protected void onOneKeyLoginClick() {
        // Without agreement the user only gets a toast, and no login or event happens.
        if (!isPrivacyChecked()) {
            return;
        }
        createLoadingDialog();
        AccountEvents.reportLaunchStatus("phone_login_click", "mobile_phone");
    }


    @Override
    public void onClick(View v) {
        // 500ms内的重复点击忽略
        if (System.currentTimeMillis() - lastClickTime > 500L) {
            handleClick(v);
        }
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes initData assigned the manager; otherwise this throws NullPointerException.
        oneKeyLoginManager.release();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Restores the agreement state each time the screen becomes visible.
        privacyCheckBox.setChecked(ProtocolManager.isProtocolShown());
    }

    protected void createLoadingDialog() {
        showLoading();
        // Shows loading and starts the carrier login. Failure hides loading, reports and toasts,
        // then hands off to the subclass. Success goes on to dismissLoadingDialog, which keeps
        // loading shown until the cloud login answers.
        oneKeyLoginManager.login(getActivity(), new IOneKeyLoginCallBack() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                hideLoading();
                // The string error code is turned into an int for the report by parseIntSafe.
                AccountEvents.reportLaunchResult("mobile_phone", false, OneKeyLoginManager.parseIntSafe(errorCode));
                ToastManager.getInstance().show(ResourceUtils.getString("lg_login_onekey_fail"));
                BaseOneKeyFragment.this.onLoginFail(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(LoginByTicketResponse response) {
                dismissLoadingDialog();
            }
        });
    }

    protected abstract void onLoginFail(String errorCode, String errorMsg);

    protected void bindCarrierInfo(LGCarrierQueryResult carrierResult) {
        // Stored for the operator-protocol click, which needs the carrier name and the protocol
        // URL.
        this.carrierResult = carrierResult;
        View operatorView = findView("tv_lg_login_operator");
        TextView tvPhone = findView("tv_lg_login_phone");
        View oneKeyLoginView = findView("btn_lg_onekey_login");
        TextView tvOtherLogin = findView("btn_lg_otherway_login");
        View privacyContainer = findView("lg_tt_ss_login_one_key_privacy_container");

        findViewWrapper("tv_lg_login_operator").setText(carrierResult.getCarrierTitle());
        findViewWrapper("tv_lg_login_phone").setText(carrierResult.getPhone());
        // This is the only place operatorProtocolView is set, so handleClick can match it only
        // after loadData has bound a carrier.
        operatorProtocolView = (TextView) findViewWrapper("tv_lg_login_operator_protocol").setText(carrierResult.getCarrierProtocol())
                .underline().setOnClickListener(this).getView();


        // Same product check as applyLayoutMode: branded entry keeps the XML spacing, and
        // otherwise fixed dp margins and sp text sizes replace it.
        if (!SdkSettings.AppInfoConfig.isOhayooProduct()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) operatorView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(18.0F);
            operatorView.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) tvPhone.getLayoutParams();
            layoutParams1.topMargin = DensityUtils.dp2px(8.0F);
            tvPhone.setLayoutParams(layoutParams1);
            tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0F);

            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) oneKeyLoginView.getLayoutParams();
            layoutParams2.topMargin = DensityUtils.dp2px(34.0F);
            oneKeyLoginView.setLayoutParams(layoutParams2);

            ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) tvOtherLogin.getLayoutParams();
            layoutParams3.topMargin = DensityUtils.dp2px(16.0F);
            tvOtherLogin.setLayoutParams(layoutParams3);
            tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            tvOtherLogin.getPaint().setFakeBoldText(true);

            ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) privacyContainer.getLayoutParams();
            layoutParams4.topMargin = DensityUtils.dp2px(13.0F);
            layoutParams4.bottomMargin = DensityUtils.dp2px(26.0F);
            privacyContainer.setLayoutParams(layoutParams4);
        }
    }

    protected abstract void onOtherWayLogin();

    public void handleClick(View v) {
        // Close order: dismiss the screen, let the subclass restore the status bar, clear the
        // protocol agreement, report the click, then report a cancel failure with code -1004 and
        // the login type to AccountServiceImpl.
        if (v == closeButton) {
            close();
            applyStatusBar();
            ProtocolManager.setProtocolShown(false);
            AccountEvents.reportCloseButtonClick(getLoginType());
            AccountServiceImpl.getInstance().handleLoginFailure(-1004,
                    "您好，您已取消操作",
                    getLoginType());
        } else if (v == userAgreementView) {
            AccountEvents.reportLaunchClick("user_agreement");
            ProtocolManager.openUserProtocol(this);
        } else if (v == privacyPolicyView) {
            AccountEvents.reportLaunchClick("phone_privacy");
            ProtocolManager.openPrivacyProtocol(this);
        } else if (v == backButton) {
            back();
        } else if (v == oneKeyLoginButton) {
            onOneKeyLoginClick();
        } else if (v == otherWayLoginButton) {
            AccountEvents.reportLaunchClick("other_login_click");
            onOtherWayLogin();
        } else if (v == operatorProtocolView) {

            // Nothing happens if no carrier has been bound yet.
            if (carrierResult != null) {
                String carrier = carrierResult.getCarrier();
                int intType = 1;
                // mobile gives 1, unicom 2, telecom 3, and any other carrier falls back to 1; for
                // example "telecom" logs the value "3".
                if (!TextUtils.equals(carrier, "mobile")) {
                    intType = TextUtils.equals(carrier, "unicom") ? 2 : (TextUtils.equals(carrier, "telecom") ? 3 : 1);
                }
                EventTracker.EventLogger.logEventWithValue("click_operator_service_terms", "user_click_operator_service_terms", String.valueOf(intType));
                openBrowser(carrierResult.getCarrierProtocolUrl(), carrierResult.getCarrierProtocol(), 0);
            }
        } else if (v == ageTipsView) {
            LGAgeTipsDetailFragment.show(this);
        }
    }

    protected void openBrowser(String url, String title, int type) {
        // Only url and title reach the browser fragment; the type argument is not read here.
        navigation(BrowserNoJsFragment.newInstance(url, title, false));
    }

    protected final void dismissLoadingDialog() {
        // Final. It runs the cloud phone login for the current login type and owns the end of the
        // loading state started in createLoadingDialog: both callbacks hide it.
        AccountApi.cloudPhoneLogin(getLoginType(), new LoginCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Returns early when the fragment is detached, skipping hideLoading, events and
                // toast.
                if (getActivity() == null) {
                    return;
                }
                hideLoading();

                if (isLoginType()) {
                    EventTracker.EventLogger.logEventWithDuration("login_fail", SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(), "manual", code, 6L);
                } else if (isBindType()) {
                    EventTracker.EventLogger.logEventWithDuration("bind_fail", SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(), "manual", code, 6L);
                } else if (isSwitchType()) {
                    EventTracker.EventLogger.logEventWithDuration("switch_fail", SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(), "manual", code, 6L);
                }
                // A server message wins. Otherwise the text comes from the code's message resource
                // with the code appended, e.g. code 1001 shows "<message>(1001)".
                if (!TextUtils.isEmpty(msg)) {
                    ToastManager.getInstance().show(msg);
                } else {
                    ToastManager.getInstance().show(getResources().getString(OneKeyLoginManager.getErrorMessageRes(code)) + "(" + code + ")");
                }
                AccountEvents.reportLaunchResult("mobile_phone", false, code);
                LogHelper.log("fun_account 帐号", "handleMsg() login fail, error:" + code + ",msg:" + msg);
            }

            @Override
            public void onSuccess(User user) {
                // The screen closes before the success is passed on to AccountServiceImpl.
                close();
                hideLoading();
                // When authorize stored a phone, its spaces are removed and the
                // AccountStorage.maskMobile result replaces user.mobile. It is then cleared so a
                // later login cannot reuse it.
                if (!TextUtils.isEmpty(authorizedPhone)) {
                    String mobile = authorizedPhone.replace(" ", "");
                    user.mobile = AccountStorage.maskMobile(mobile);
                    authorizedPhone = null;
                }
                if (isLoginType()) {
                    EventTracker.EventLogger.logEventWithValue("login_success", SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(), "manual");
                } else if (isBindType()) {
                    EventTracker.EventLogger.logEventWithValue("bind_success", SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(), "manual");
                } else if (isSwitchType()) {
                    EventTracker.EventLogger.logEventWithValue("switch_success", SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel(), "manual");
                }
                AccountEvents.reportLaunchResult("mobile_phone", true, 0);
                AccountServiceImpl.getInstance().handleLoginSuccess(user, getLoginType());
            }
        });
    }

    public <T extends View> T findView(String name) {
        // The cast to T is unchecked; asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return containerView.findViewById(ResourceUtils.getId(name));
    }

    protected void trackEvent(String key, String value) {
        EventTracker.EventLogger.logEvent(key, value);
    }

    protected ViewWrapper findViewWrapper(String name) {
        // Builds a new wrapper on each call around the view found by resource name.
        return new ViewWrapper(containerView.findViewById(ResourceUtils.getId(name)));
    }
}
