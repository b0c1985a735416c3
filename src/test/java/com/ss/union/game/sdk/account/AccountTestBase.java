package com.ss.union.game.sdk.account;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game started with VGameCore.init whose player answers the account screens. The game's login
 * callback gives "type login_type" on success and "type code" on failure.
 */
public abstract class AccountTestBase extends SdkTestBase {
    static boolean realNameShown;

    @Before
    public void startGame() {
        startSdk(null);
        AccountStorage.clearLoginInfo();
        realNameShown = SharedPrefs.get("lg_game_option").getBoolean(REAL_NAME_AUTO_SHOW, true);
        loginSettings(2);
        sim(null, null);
        nextAccountCall();
        listenToLogin();
    }

    @After
    public void restoreTheGame() {
        AccountStorage.clearLoginInfo();
        SdkSettings.initSettings();
        SharedPrefs.get("lg_game_option").putBoolean(REAL_NAME_AUTO_SHOW, realNameShown);
    }

    /** The phone's SIM: operator code and number (null: none). */
    static void sim(String operator, String number) {
        TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }
}
