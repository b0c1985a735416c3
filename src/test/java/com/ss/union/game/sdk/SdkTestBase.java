package com.ss.union.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.pay.VGamePay;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import example.ExampleGameActivity;
import platformserver.AccountRoutes;
import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: starts the platform server stand-in once and points the SDK's URLs at it
 * (system property lg.sdk.host) before any URL constant loads; then what a game and its player do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String SERVER = PlatformServer.start();
    /** The game server's pay notification URL. */
    protected static final String NOTIFY = "https://game.example/notify";
    protected static final String REAL_NAME_AUTO_SHOW = "sp_key_anti_addiction_account_show_real_name_window_auto";
    /** What the game's login callback got: "type login_type" on success, "type code" on failure. */
    protected static final AtomicReference<String> LOGIN = new AtomicReference<>();
    /** The player the game's login callback got last. */
    protected static User player;

    static {
        System.setProperty("lg.sdk.host", SERVER);
    }

    protected interface Check {
        boolean done();
    }

    /** What an SDK callback answered, as text: the value it gave ("ok" for none), or "code message". */
    public static class Answer extends AtomicReference<String> implements LGMailFetchCallBack, LGMailAckCallBack,
            LGRedemptionCodeInquireCallback, LGRedemptionCodeConfirmCallback, IQueryDevicePrivacyInfoCallback,
            ICloseDeviceInfoCallback, IQueryAccountInfoCallback, ICloseAccountCallback, IUnbindAccountCallback,
            INickNameUpdate, LGRealNameCallback, LGPayCallback, LGPaySupportCallback, LGSdkInitCallback {
        @Override
        public void onSuccess(String value) {
            set(value);
        }

        @Override
        public void onSuccess() {
            set("ok");
        }

        @Override
        public void onQuerySuccess(String info) {
            set(info);
        }

        @Override
        public void onUnbindSuccess(User unbound) {
            set(unbound.login_type);
        }

        @Override
        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
            set(isRealNameValid + " " + isAdult);
        }

        @Override
        public void onFail(int code, String message) {
            set(code + " " + message);
        }

        @Override
        public void onPayResult(int code, String message) {
            onFail(code, message);
        }

        @Override
        public void onResponse(int code, String message) {
            onFail(code, message);
        }

        @Override
        public void onInitSuccess() {
            set("success");
        }

        @Override
        public void onInitFail(int code, String message) {
            onFail(code, message);
        }
    }

    /** Runs the main looper until the check holds; fails after 30 s. */
    protected static void waitFor(Check check) {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(1);
        }
    }

    /** Waits for the answer (callbacks come from okhttp's threads). */
    protected static <T> T await(final AtomicReference<T> ref) {
        waitFor(new Check() {
            @Override
            public boolean done() {
                return ref.get() != null;
            }
        });
        return ref.get();
    }

    /** Runs the main looper's due work so many times, letting the other threads work 10 ms after each. */
    protected static void idle(int times) {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            sleep(10);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Robolectric gives each test a new application: the SDK's context and activity tracking follow it. */
    protected static void followThisTestsApplication() {
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        ContextHolder.init(RuntimeEnvironment.getApplication());
        ActivityUtils.init(RuntimeEnvironment.getApplication());
    }

    protected static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The game starts the SDK; the answer reads "success" or "code message". */
    protected static AtomicReference<String> init(Context context) {
        Answer result = new Answer();
        VGameCore.init(context, result);
        return result;
    }

    /** Grants what the start asks for and starts the SDK once: from this game activity, or as the example game starts it when null. */
    protected static void startSdk(Activity game) {
        grantStartPermissions();
        if (VGameCore.isSdkInitSuccess()) {
            return;
        }
        if (game != null) {
            assertEquals("success", await(init(game)));
            return;
        }
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return ExampleGameActivity.initResult != null;
            }
        });
        assertEquals("success", ExampleGameActivity.initResult);
    }

    /** The game activity the SDK shows its screens over. */
    protected static Activity game() {
        return ActivityUtils.getTopActivity();
    }

    /** The activity the game activity started next (the SDK starts them from the activity it first saw), or null. */
    protected static Intent startedByTheGame() {
        Instrumentation instrumentation = ReflectionHelpers.getField(game(), "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivity");
    }

    /** The shown view with this id name on the SDK's top screen (the screens under it are hidden). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(String idName) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            View view = shownNow(idName);
            if (view != null) {
                return (T) view;
            }
            idle(1);
        }
        throw new AssertionError("not shown: " + idName);
    }

    /** The view with this id name if the SDK's top screen shows it now, else null. */
    protected static View shownNow(String idName) {
        DialogFragment top = (DialogFragment) game().getFragmentManager().findFragmentByTag("lg_dialog");
        Dialog dialog = top == null ? null : top.getDialog();
        return dialog == null ? null : shown(dialog.getWindow().getDecorView(), ResourceUtils.getViewId(idName));
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view in this tree showing this text or hint. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void tap(String idName) {
        view(idName).performClick();
    }

    protected static void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The text of the last toast: the common one or the feedback result one. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        if (view != null && !(view instanceof TextView)) {
            view = view.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
        }
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The game's global login callback, recording into LOGIN and player. */
    protected static void listenToLogin() {
        VGameAccount.getAccountService().setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User loggedIn, int loginType) {
                player = loggedIn;
                LOGIN.set(loginType + " " + loggedIn.login_type);
            }

            @Override
            public void onFail(LGSDKResult result, int loginType) {
                LOGIN.set(loginType + " " + result.getCode());
            }
        });
    }

    /** Before the game's next account call: clears the last result and the SDK's repeat guard (1 s). */
    protected static void nextAccountCall() {
        LOGIN.set(null);
        ReflectionHelpers.setField(AccountServiceImpl.getInstance(), "lastCallTime", 0L);
    }

    protected static void loginNormal() {
        nextAccountCall();
        listenToLogin();
        VGameAccount.getAccountService().loginNormal(game());
    }

    /** The game's login mode: 1 silent (guest when no account), 2 login box, -1 no account module. */
    protected static void loginMode(int mode) {
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "loginMode", mode);
    }

    /** The game's login settings: this login mode, no nickname prompt, no real-name window after login. */
    protected static void loginSettings(int mode) {
        loginMode(mode);
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "nickNameSystemSwitch", false);
        SharedPrefs.get("lg_game_option").putBoolean(REAL_NAME_AUTO_SHOW, false);
    }

    /** The player logs in as a guest: silent login mode, no nickname or real-name prompt after it. */
    protected static void loginAsGuest() {
        loginSettings(1);
        loginNormal();
        assertEquals("1 GUEST", await(LOGIN));
    }

    /** Ticks the privacy box of the login screen. */
    protected static void agree() {
        CheckBox box = view("lg_privacy_checkbox");
        if (!box.isChecked()) {
            box.performClick();
        }
    }

    /** On the phone screen: number, next step, then the code the SMS brought. */
    protected static void phoneLogin(String number) {
        agree();
        type("lg_et_input_phone", number);
        tap("lg_btn_next");
        enterCode(sms("+86-" + number));
    }

    /** The code in the player's SMS inbox, once the code screen shows. */
    protected static String sms(String mobile) {
        view("sms_code_et");
        return AccountRoutes.SENT_CODES.get(mobile);
    }

    protected static void enterCode(String code) {
        ((TextView) ((ViewGroup) view("sms_code_et")).getChildAt(1)).setText(code);
    }

    /** Clears the SDK's pay repeat guards (1 s) before the player's next pay. */
    protected static void nextPay() {
        ReflectionHelpers.setField(VGamePay.getPayService(), "lastPayTimeMillis", 0L);
        ReflectionHelpers.setField(VGamePay.getPayNoAccountService(), "lastClickTime", 0L);
    }

    /** The cashier page leaves for this link, as the player's choice on it does. */
    protected static void cashierGoesTo(String url) {
        WebView web = (WebView) view("lg_pay_web_view");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The player fills the real-name form and submits it. */
    protected static void fillRealNameForm(String name, String idNumber, boolean agree) {
        type("lg_rl_name_et", name);
        type("lg_rl_card_et", idNumber);
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(agree);
        if (view("lg_submit_fl").isEnabled()) {
            tap("lg_submit_fl");
        }
    }
}
