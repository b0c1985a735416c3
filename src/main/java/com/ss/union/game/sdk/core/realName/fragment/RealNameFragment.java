/*
 * Runs the real-name dialog: it collects a name and an ID-card number, checks the card as it is
 * typed, and submits once both fields pass and the privacy box is ticked. initArgument reads the
 * type and close-button flag that newInstance put in the Bundle. initView binds the widgets and
 * reports a window-show event. initListener wires watchers that keep nameEmpty and cardInvalid
 * current and then recompute whether submit is enabled. Logged-in users go to the presenter's
 * verifyTourist and others to verifyRealName. The presenter's answers reach handleSuccess, which
 * notifies and closes, or showError, which closes only on code 40001 and otherwise shows a
 * message.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.KeyboardUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SpanBuilder;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.stats.RealNameLogger;
import com.ss.union.game.sdk.core.realName.presenter.RealNameContract;
import com.ss.union.game.sdk.core.realName.presenter.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.sync.RealNameSync;
import com.ss.union.game.sdk.protocol.ProtocolManager;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.init.config.OptionCache;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenter> implements RealNameContract.RealNameView {
    /**
     * Argument keys written by newInstance and read back in initArgument.
     */
    private static final String BUNDLE_KEY_TYPE = "key_bundle_type";
    private static final String BUNDLE_KEY_SHOW_CLOSE_BTN = "key_show_close_btn";

    /**
     * Values accepted by setCardInputState; any other value changes nothing.
     */
    private static final int INPUT_STATE_NORMAL = 2;
    private static final int INPUT_STATE_ERROR = 1;
    /**
     * Dialog types kept in bundleType; in this class only TYPE_LOGIN and TYPE_PAY change
     * behaviour, and the value is otherwise passed on to RealNameLogger.
     */
    public static final int TYPE_GENERAL = 100;
    public static final int TYPE_PAY_LIMIT = 102;
    public static final int TYPE_PLAY_TIME = 103;
    public static final int TYPE_GAME_START = 104;
    public static final int TYPE_FORCE = 105;
    public static final int TYPE_SWITCH = 106;
    public static final int TYPE_ACCOUNT_BIND = 107;
    public static final int TYPE_PAY = 109;
    public static final int TYPE_LOGIN_AGAIN = 101;
    public static final int TYPE_LOGIN = 108;
    /**
     * Stays 0 when initArgument gets no bundle or no type key.
     */
    private int bundleType;
    private boolean showCloseButton = true;

    //用于判断是否输入和是否输入正确
    boolean nameEmpty = true;
    boolean cardInvalid = true;
    LinearLayout contentLayout;
    ImageView closeButton;
    ImageView nameClearButton;
    ImageView cardClearButton;
    EditText nameInput;
    EditText cardInput;
    TextView cardErrorText;
    TextView nameErrorText;
    TextView nextButton;
    ProgressBar loadingBar;
    FrameLayout submitLayout;
    View rootView;
    private CheckBox privacyCheckBox;
    private TextView privacyText;
    TextView messageText;
    ImageView backButton;

    /**
     * Texts shown in cardErrorText; the card watcher sets the length and format messages.
     */
    private static final String MSG_LENGTH_ERROR = "身份证长度不能超过18位！";
    private static final String MSG_ILLEGAL_CHARS = "身份证有非法字符！";
    private static final String MSG_FORMAT_ERROR = "填写格式不正确";


    /**
     * Used only for logged-in accounts; the presenter's result comes back through the RealNameView
     * callbacks overridden below.
     */
    private void verifyOnline(String idCard, String name) {
        mPresenter.verifyTourist(idCard, name);
    }

    /**
     * @return 是否勾选隐私选项
     */
    private boolean isPrivacyChecked() {
        // Shows the toast itself, so the submit listener only has to return on false.
        if (!privacyCheckBox.isChecked()) {
            ToastManager.getInstance().show("阅读并同意底部协议才可进行实名认证");
            return false;
        }
        return true;
    }


    /**
     * Uppercasing lets a lowercase x check digit pass; the pattern accepts exactly 15 digits, or
     * 17 digits followed by a digit or X. For example, 17 digits plus "x" passes, and 17 digits
     * plus "A" fails. card must not be null.
     */
    public static boolean isValidIdCard(String card) {
        return card.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * The type and close flag go into the arguments Bundle, which initArgument reads later; the
     * callback is attached with setCallback instead.
     */
    public static RealNameFragment newInstance(int type, boolean showCloseBtn, LGRealNameCallback callback) {
        Bundle bundle = new Bundle();
        RealNameFragment realNameFragment = new RealNameFragment();
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        bundle.putBoolean(BUNDLE_KEY_SHOW_CLOSE_BTN, showCloseBtn);
        realNameFragment.setArguments(bundle);
        realNameFragment.setCallback(callback);
        return realNameFragment;
    }

    /**
     * Always asks for the close button, but initArgument may still hide it according to the stored
     * real-name config.
     */
    public static void showDialog(int type, LGRealNameCallback callback) {
        new DialogBuilder(newInstance(type, true, callback)).show();
    }

    //设置输入状态
    private void setCardInputState(int state, String errorMsg) {
        // Returns without effect while the views are not bound yet.
        if (cardInput == null || cardErrorText == null) {
            return;
        }
        switch (state) {
            // NORMAL hides the error, restores the selector background and marks the card valid;
            // ERROR sets the error background and marks the card invalid.
            case INPUT_STATE_NORMAL:
                if (cardErrorText.getVisibility() == View.VISIBLE) {
                    cardErrorText.setVisibility(View.GONE);
                }
                cardInput.setBackgroundResource(ResourceUtils.getDrawableId("lg_selector_real_name_input"));
                cardInvalid = false;
                break;
            case INPUT_STATE_ERROR:
                // With an empty errorMsg the field still turns invalid, but the error text view
                // keeps whatever it showed before.
                if (!TextUtils.isEmpty(errorMsg)) {
                    cardErrorText.setVisibility(View.VISIBLE);
                    cardErrorText.setText(errorMsg);
                }
                cardInput.setBackgroundResource(ResourceUtils.getDrawableId("lg_real_name_input_error"));
                cardInvalid = true;
                break;
        }
    }


    private void createLoadingDialog() {
        // Enables submit only when both fields have text, nameEmpty is false and cardInvalid is
        // false. For example, a name plus a 17-character card keeps it disabled, because the card
        // watcher leaves cardInvalid true for that length.
        if (!TextUtils.isEmpty(nameInput.getText().toString())
                && !TextUtils.isEmpty(cardInput.getText().toString())
                && !nameEmpty && !cardInvalid
                ) {
            // Only submitLayout is null-checked; nextButton is bound in the same initView pass.
            if (submitLayout != null) {
                submitLayout.setEnabled(true);
                nextButton.setEnabled(true);
            }
        } else {
            if (submitLayout != null) {
                submitLayout.setEnabled(false);
                nextButton.setEnabled(false);
            }
        }
    }


    private void showError(int code, String message) {
        // Reports the failure first, then hides the spinner and shows nextButton again so the user
        // can retry.
        RealNameLogger.reportVerifyResult(false, bundleType, code);
        RealNameLogger.reportVerifyFailed(code + "");
        loadingBar.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        // Code 40001 ends the flow as a failure: the callback and RealNameManager are notified and
        // the dialog closes.
        if (code == 40001) {
            finishWithResult(code, true);
        } else {
            // A server message takes priority; otherwise getErrorMessage maps the code, so 41000
            // with an empty message shows the daily-limit text.
            if (!TextUtils.isEmpty(message)) {
                cardErrorText.setText(message);
            } else {
                cardErrorText.setText(getErrorMessage(code));
            }
        }
    }


    private void lazyLoad() {
        // Only TYPE_PAY replaces the prompt text, using a string resource.
        if (bundleType == TYPE_PAY) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
        }
    }

    /**
     * Runs from the submit click after the privacy check; the spinner stays up and nextButton
     * stays gone until handleSuccess or showError reverses both.
     */
    private void dismissLoadingDialog() {
        loadingBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        hideKeyboard();
        String name = nameInput.getText().toString();
        String idCard = cardInput.getText().toString();

        // Login state decides the endpoint: logged-in users go through verifyTourist, everyone
        // else through verifyRealName.
        if (AccountStorage.isLoggedIn()) {
            verifyOnline(idCard, name);
        } else {
            verifyOffline(idCard, name);
        }
    }

    /**
     * Callers are the close button (-1004, true), the back button (-1004, false) and showError
     * (40001, true); each reports the same realname_status event first.
     */
    private void finishWithResult(int errorCode, boolean notifyEnd) {
        Map<String, String> params = new HashMap<>();
        String result = "unnamed";
        params.put("realname_status", result);
        EventTracker.reportMap("ohayoo_sdk_realname", params);

        // true notifies RealNameManager and the callback with the code and its mapped text, then
        // closes; false only calls back() and notifies nobody.
        if (notifyEnd) {
            RealNameManager.getInstance().notifyFail(errorCode, getErrorMessage(errorCode));
            if (getCallback() != null) {
                getCallback().onFail(errorCode, getErrorMessage(errorCode));
            }
            close();
        } else {
            back();
        }
    }


    private void verifyOffline(String idNo, String name) {
        mPresenter.verifyRealName(idNo, name);
    }


    /**
     * The result is logged as a success with code 0 even when isSuccess is false; the adult or
     * minor event is sent only when isSuccess is true.
     */
    private void handleSuccess(boolean isSuccess, boolean isAdult) {
        RealNameLogger.reportVerifyResult(true, bundleType, 0);
        if (isSuccess) {
            RealNameLogger.reportVerifySuccess(isAdult ? "adult" : "minor");
        }
        loadingBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        // The callback is notified before RealNameManager, and the dialog closes after both.
        if (getCallback() != null) {
            getCallback().onSuccess(isSuccess, isAdult);
        }
        RealNameManager.getInstance().notifySuccess(isSuccess, isAdult);
        close();
    }

    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_real_name_authentication";
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * Both failure paths share showError, so the verify and tourist results are shown the same
     * way.
     */
    @Override
    public void onVerifyFail(int code, String message) {
        showError(code, message);
    }

    @Override
    public void onTouristFail(int code, String message) {
        showError(code, message);
    }

    @Override
    public void onVerifySuccess(boolean isSuccess, boolean isAdult) {
        // handleSuccess runs first and closes the dialog; only this path, not onTouristSuccess,
        // also pushes the adult flag into the log headers.
        handleSuccess(isSuccess, isAdult);
        RealNameSync.reportAdultStatus(isAdult);

    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Returns false for a missing bundle; otherwise the type is read, falling back to the
        // current bundleType.
        if (bundle != null) {
            bundleType = bundle.getInt(BUNDLE_KEY_TYPE, bundleType);
            // TYPE_LOGIN always shows the close button, whatever flag the caller passed.
            if (bundleType == TYPE_LOGIN) {
                showCloseButton = true;
            } else {
                boolean isClose = bundle.getBoolean(BUNDLE_KEY_SHOW_CLOSE_BTN, true);
                // A false flag from the caller hides the button outright. A true flag defers to
                // the config: the device rule when the login mode is unset, the account rule
                // otherwise. For example, showDialog(TYPE_PAY, cb) with the login mode unset and a
                // device config that forbids closing ends with no close button.
                if (!isClose) {
                    showCloseButton = false;
                    return true;
                }
                if (SdkSettings.AccountConfig.isLoginModeUnset()) {
                    showCloseButton = OptionCache.GameOptionStore.AntiAddictionConfig.DeviceRealNameConfig.isDeviceRealNameCanClose();
                } else {
                    showCloseButton = OptionCache.GameOptionStore.AntiAddictionConfig.AccountRealNameConfig.isAccountRealNameCanClose();
                }

            }
            return true;
        }
        return false;
    }


    @Override
    protected void initListener() {

        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameInput != null) {
                    nameInput.setText("");
                }
            }
        });
        cardClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInput != null) {
                    cardInput.setText("");
                }
            }
        });
        // The first call disables submit, because both flags start true.
        createLoadingDialog();
        cardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reapplies the normal look when a valid card gains focus; an invalid card keeps
                // its error look.
                if (hasFocus && !cardInvalid) {
                    setCardInputState(INPUT_STATE_NORMAL, null);
                }
            }
        });
        cardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String card = cardInput.getText().toString();
                if (!TextUtils.isEmpty(card)) {
                    int cardLegal = card.length();
                    // Every non-empty text starts invalid, so only a 15- or 18-character card
                    // matching isValidIdCard clears the flag. Lengths 1–14, 16 and 17 stay invalid
                    // with no new message, and anything over 18 shows the length error. For
                    // example, 16 characters take the default branch and leave submit disabled.
                    cardInvalid = true;
                    if (cardLegal > 0) {
                        if (cardLegal >= 15) {
                            switch (cardLegal) {
                                case 15:
                                case 18:
                                    boolean isValid = isValidIdCard(card);
                                    if (!isValid) {
                                        setCardInputState(INPUT_STATE_ERROR, MSG_FORMAT_ERROR);
                                    } else {
                                        setCardInputState(INPUT_STATE_NORMAL, null);
                                    }
                                    break;
                                default:
                                    if (cardLegal > 18) {
                                        setCardInputState(INPUT_STATE_ERROR, MSG_LENGTH_ERROR);
                                    }
                            }
                        }
                        if (cardClearButton != null && cardClearButton.getVisibility() == View.GONE) {
                            cardClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // An empty card goes back to the normal look, which clears cardInvalid; submit
                    // still stays disabled because the text is empty.
                    setCardInputState(INPUT_STATE_NORMAL, null);
                    if (cardClearButton != null && cardClearButton.getVisibility() == View.VISIBLE) {
                        cardClearButton.setVisibility(View.GONE);
                    }
                }
                createLoadingDialog();
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name only has to be non-empty; no format check is applied.
                if (s != null && s.length() > 0) {
                    if (nameClearButton != null && nameClearButton.getVisibility() == View.GONE) {
                        nameClearButton.setVisibility(View.VISIBLE);
                    }
                    nameEmpty = false;
                } else {
                    if (nameClearButton != null && nameClearButton.getVisibility() == View.VISIBLE) {
                        nameClearButton.setVisibility(View.GONE);
                    }
                    nameEmpty = true;
                }
                createLoadingDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a failure with code -1004 and its cancel text before logging the click.
                finishWithResult(-1004, true);
                RealNameLogger.reportCloseButtonClick(bundleType);
                close();
            }
        });
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy check gates the click event and the request alike.
                if (!isPrivacyChecked()) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("realname_click", "realname_submit");
                EventTracker.reportMap("ohayoo_sdk_realname", params);
                dismissLoadingDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code -1004 with false only runs back(); the callback and RealNameManager are not
                // told.
                finishWithResult(-1004, false);
            }
        });
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // Back-button visibility depends on canShowBack.
        backButton.setVisibility(canShowBack() ? View.VISIBLE : View.GONE);

        lazyLoad();

        // Scrolls the root up 85dp when the keyboard shows, but only if the current scroll is
        // under half of that. Starting from 0 it scrolls 85dp once, and a second show event at
        // that offset adds nothing. Hiding the keyboard returns to 0.
        keyboardHandle = KeyboardUtils.watchKeyboard(getActivity(), new KeyboardUtils.KeyboardCallback() {
            @Override
            public void onKeyboardShow(int height) {
                int sy = rootView.getScrollY();
                if (sy < DensityUtils.dp2px(85.0F) / 2) {
                    rootView.scrollBy(0, DensityUtils.dp2px(85.0F));
                }

            }

            @Override
            public void onKeyboardHide(int height) {
                rootView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Kept so onDestroyView can release the keyboard watcher.
     */
    private KeyboardUtils.KeyboardHandle keyboardHandle;

    @Override
    protected void initView() {
        rootView = findViewById("root_view");
        contentLayout = (LinearLayout) findViewById("lg_rl_ll");
        closeButton = (ImageView) findViewById("lg_rl_close");
        nameClearButton = (ImageView) findViewById("lg_name_del_iv");
        cardClearButton = (ImageView) findViewById("lg_card_del_iv");
        nameInput = (EditText) findViewById("lg_rl_name_et");
        cardInput = (EditText) findViewById("lg_rl_card_et");
        cardErrorText = (TextView) findViewById("lg_card_error_tv");
        nameErrorText = (TextView) findViewById("lg_name_error_tv");
        nextButton = (TextView) findViewById("lg_rl_next");
        loadingBar = (ProgressBar) findViewById("lg_rl_loading");
        submitLayout = (FrameLayout) findViewById("lg_submit_fl");
        messageText = (TextView) findViewById("real_name_msg_tv");
        backButton = (ImageView) findViewById("lg_real_name_back");
        privacyCheckBox = (CheckBox) findViewById("lg_privacy_checkbox");
        // Enlarges the checkbox hit area, which is small next to the agreement text.
        DensityUtils.expandTouchArea(privacyCheckBox, 36);
        privacyText = (TextView) findViewById("lg_real_name_privacy_container");
        // The clickable range 0–6 covers the whole six-character agreement text and opens the
        // identity protocol.
        privacyText.setText(SpanBuilder.create("认证服务协议")
                .setUnderline(0, 6)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        ProtocolManager.openIdentifyProtocol(RealNameFragment.this);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, 0, 6).build());

        // A transparent highlight keeps a tap on the link from tinting the text.
        privacyText.setHighlightColor(Color.parseColor("#00000000"));
        privacyText.setMovementMethod(new LinkMovementMethod()); // 添加该句后，点击才可生效

        // Window-show events are sent only for logged-in users; a guest gets one event name for
        // TYPE_LOGIN and another for any other type, and a non-guest gets a third.
        if (AccountStorage.isLoggedIn()) {
            int type = bundleType == TYPE_LOGIN ? 1 : 0;
            boolean isGuest = AccountStorage.isGuestLogin();
            if (isGuest) {
                RealNameLogger.reportWindowShow(type != 0 ? "realname_window_login_zhudong" : "realname_window_login_beidong");
            } else {
                RealNameLogger.reportWindowShow("realname_window_login_nontourist");
            }
        }
    }


    @Override
    public void onTouristSuccess(boolean isSuccess, boolean isAdult) {
        handleSuccess(isSuccess, isAdult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the watcher set up in initListener.
        if (keyboardHandle != null) {
            keyboardHandle.release();
        }
    }

    /**
     * Gives both the on-screen text and the message passed to callbacks; unknown codes fall back
     * to the generic server-error text.
     */
    private static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 4:
                return "参数错误";
            case 41000:
                return "当天实名认证次数达到限制";
            case 10002:
                return "自动登录token不合法";
            case 40000:
                return "不能对游客账号进行实名";
            case 40001:
                return "该账号已经完成实名认证";
            case 40002:
                return "身份证号不合法";
            case 40003:
                return "实名认证失败";
            case -1004:
                return "取消实名认证";
            default:
                return "服务器出错,请稍后重试";
        }
    }
}
