package com.ss.union.game.sdk.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import platformserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game started with VGameCore.init whose player answers the account screens. The game's login
 * callback gives "type login_type" on success and "type code" on failure.
 */
public abstract class AccountTestBase extends SdkTestBase {
    static final AtomicReference<String> RESULT = new AtomicReference<>();
    static final String REAL_NAME_AUTO_SHOW = "sp_key_anti_addiction_account_show_real_name_window_auto";
    static User user;
    static boolean realNameShown;

    @Before
    public void startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!VGameCore.isSdkInitSuccess()) {
            final AtomicReference<String> init = new AtomicReference<>();
            VGameCore.init(Robolectric.buildActivity(Activity.class).setup().get(), new LGSdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    init.set("ok");
                }

                @Override
                public void onInitFail(int code, String message) {
                    init.set(code + " " + message);
                }
            });
            assertEquals("ok", await(init));
        }
        AccountStorage.clearLoginInfo();
        // the game's settings: login box mode, no nickname prompt, no real-name window after login
        loginMode(2);
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "nickNameSystemSwitch", false);
        realNameShown = SharedPrefs.get("lg_game_option").getBoolean(REAL_NAME_AUTO_SHOW, true);
        SharedPrefs.get("lg_game_option").putBoolean(REAL_NAME_AUTO_SHOW, false);
        sim(null, null);
        next();
        VGameAccount.getAccountService().setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User loggedIn, int loginType) {
                user = loggedIn;
                RESULT.set(loginType + " " + loggedIn.login_type);
            }

            @Override
            public void onFail(LGSDKResult result, int loginType) {
                RESULT.set(loginType + " " + result.getCode());
            }
        });
    }

    @After
    public void restoreTheGame() {
        AccountStorage.clearLoginInfo();
        SdkSettings.initSettings();
        SharedPrefs.get("lg_game_option").putBoolean(REAL_NAME_AUTO_SHOW, realNameShown);
    }

    /** The game's login mode: 1 silent (guest when no account), 2 login box. */
    static void loginMode(int mode) {
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "loginMode", mode);
    }

    /** Before the next call of the game: clears the last result and the SDK's repeat guard (1 s). */
    static void next() {
        RESULT.set(null);
        ReflectionHelpers.setField(AccountServiceImpl.getInstance(), "lastCallTime", 0L);
    }

    static Activity game() {
        return ActivityUtils.getTopActivity();
    }

    /** The phone's SIM: operator code and number (null: none). */
    static void sim(String operator, String number) {
        TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    /** The shown view of the top SDK screen with this id name. */
    static View view(String idName) {
        for (int i = 0; i < 500; i++) {
            DialogFragment top = (DialogFragment) game().getFragmentManager().findFragmentByTag("lg_dialog");
            Dialog dialog = top == null ? null : top.getDialog();
            View view = dialog == null ? null : dialog.findViewById(ResourceUtils.getViewId(idName));
            if (view != null && view.isShown()) {
                return view;
            }
            idle();
        }
        throw new AssertionError("not shown: " + idName);
    }

    interface Check {
        boolean done();
    }

    /** Idles the main looper until the check holds (at most about 5 s). */
    static void waitFor(Check check) {
        for (int i = 0; i < 500 && !check.done(); i++) {
            idle();
        }
        assertTrue(check.done());
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(String idName) {
        view(idName).performClick();
    }

    static void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    static void agree() {
        CheckBox box = (CheckBox) view("lg_privacy_checkbox");
        if (!box.isChecked()) {
            box.performClick();
        }
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(
                ResourceUtils.getViewId("lg_toast_common_content"))).getText().toString();
    }

    /** On the phone screen: number, next step, then the code the SMS brought. */
    static void phoneLogin(String number) {
        agree();
        type("lg_et_input_phone", number);
        tap("lg_btn_next");
        enterCode(sms("+86-" + number));
    }

    /** The code in the player's SMS inbox, once the code screen shows. */
    static String sms(String mobile) {
        view("sms_code_et");
        return AccountRoutes.SENT_CODES.get(mobile);
    }

    static void enterCode(String code) {
        ((TextView) ((ViewGroup) view("sms_code_et")).getChildAt(1)).setText(code);
    }
}
