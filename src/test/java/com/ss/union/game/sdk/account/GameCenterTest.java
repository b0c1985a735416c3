/*
 * Runs account and pay jobs with the game marked as hosted by the game-center app, whose
 * SdkIPCBridgeService the SDK reaches through a Binder that forwards every transaction.
 * SdkIPCBridgeService.account sets what the app answers, an "id:number" pair or null for a guest
 * choice, and RESULTS gathers what the SDK reports back to the app. DEATH_LINKS lets a test play
 * the app's process dying, after which a stored login carries on without the app.
 */
package com.ss.union.game.sdk.account;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bd.ad.v.game.center.gamesdk.SdkIPCBridgeService;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.v.pay.VGamePay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import platformserver.PayRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game hosted in the game-center app: login, bind and switch go through the app's service; pay spends its coins. */
public class GameCenterTest extends AccountTestBase {

    /**
     * The component the SDK binds; startGame registers the forwarding binder for it and one test
     * later makes it unbindable.
     */
    static final ComponentName SERVICE =
            new ComponentName("com.playgame.havefun", "com.bd.ad.v.game.center.gamesdk.SdkIPCBridgeService");
    /** Who asked to hear of the app's process dying. */
    static final List<IBinder.DeathRecipient> DEATH_LINKS = new ArrayList<>();

    /** The container starts the game with its mark in the game's meta-data, and its service there to bind. */
    @Before
    @Override
    public void startGame() {
        // The mark goes into the game's meta-data before super.startGame starts the SDK, so the
        // SDK finds it at init; the bundle is created first when the package has none.
        Application game = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("danjuan_virtual_machine_mark", "com.bd.ad.v.game.center");
        super.startGame();
        // The real service is created locally and its binder kept, so that the remote binder below
        // can pass each call on.
        final IBinder service = Robolectric.setupService(SdkIPCBridgeService.class).onBind(null);
        // the app's service lives in the app's process: calls reach it as parcels
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }

            @Override
            public void linkToDeath(DeathRecipient recipient, int flags) {
                // Recipients are recorded instead of linked, so a test can call binderDied on each
                // of them itself.
                DEATH_LINKS.add(recipient);
            }
        };
        shadowOf((Application) ContextHolder.getContext()).setComponentNameAndServiceForBindService(SERVICE, remote);
        // RESULTS is static, so it is cleared once setup is done and each test reads only the
        // reports of its own calls.
        SdkIPCBridgeService.RESULTS.clear();
    }

    @Test
    public void loginWithTheGameCenterAccountThenItInterceptsAutoLogin() {
        // Account "5001:13900005001" logs in as a mobile account whose galaxy_open_id is "g"
        // followed by the id before the colon: "g5001".
        SdkIPCBridgeService.account = "5001:13900005001";
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals("g5001", player.galaxy_open_id);
        String openId = player.open_id;
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals(openId, player.open_id);
        // Both logins went through the app, the second one included, and each was reported as
        // "true 0".
        assertEquals("[true 0, true 0]", SdkIPCBridgeService.RESULTS.toString());
    }

    @Test
    public void withTheGameCenterGoneAStoredLoginLogsInAutomatically() {
        SdkIPCBridgeService.account = "5004:13900005004";
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        String openId = player.open_id;
        // the app's process dies and its service can't be bound again
        shadowOf((Application) ContextHolder.getContext()).declareComponentUnbindable(SERVICE);
        for (IBinder.DeathRecipient linked : DEATH_LINKS) {
            linked.binderDied();
        }
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals(openId, player.open_id);
    }

    @Test
    public void guestChosenInTheGameCenterThenBindsAndSwitches() {
        // A null account means the player picked guest in the app.
        SdkIPCBridgeService.account = null;
        loginNormal();
        assertEquals("1 GUEST", await(LOGIN));
        String openId = player.open_id;
        nextAccountCall();
        SdkIPCBridgeService.account = "5002:13900005002";
        VGameAccount.getAccountService().visitorBindAccount(game());
        // Binding through the app reports type 2 and keeps the guest's open_id; switching then
        // yields the new account "g5003".
        assertEquals("2 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals(openId, player.open_id);
        nextAccountCall();
        SdkIPCBridgeService.account = "5003:13900005003";
        VGameAccount.getAccountService().switchAccount(game());
        assertEquals("3 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals("g5003", player.galaxy_open_id);
        assertTrue(SdkIPCBridgeService.RESULTS.contains("true 0"));
    }

    @Test
    public void guestChosenInTheGameCenterFailsTheLoginWhenTheGameAllowsNoGuests() {
        SdkIPCBridgeService.account = null;
        // Guest login is switched off through a static field, which the finally block turns back
        // on so later tests are not affected; the login fails with -202 and the app is told "false
        // -202".
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "guestLoginSwitch", false);
        try {
            loginNormal();
            assertEquals("1 -202", await(LOGIN));
            assertEquals("[false -202]", SdkIPCBridgeService.RESULTS.toString());
        } finally {
            ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "guestLoginSwitch", true);
        }
    }

    @Test
    public void coinPayWithTheGameCenterAccountThenTheCashierWhenCoinsRunShort() {
        SdkIPCBridgeService.account = "5005:13900005005";
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        // With 1000 coins and a price of 600, the coin pay leaves 400; the second pay of 600
        // exceeds those 400 and goes to the cashier page instead.
        PayRoutes.COINS.put(player.open_id, 1000L);
        // Anti-addiction checks on pay are turned off through the game's option prefs.
        SharedPrefs.get("lg_game_option").putBoolean("sp_key_pay_anti_addiction", false);
        ILGPayService pay = VGamePay.getPayService();
        Answer coins = new Answer();
        pay.tryPay(player.open_id, "cp-5", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", coins);
        tap("lg_pay_galaxy_exchange_or_pay_btn");
        assertEquals("0 支付成功", await(coins));
        assertEquals(400L, (long) PayRoutes.COINS.get(player.open_id));

        // nextPay runs before the second pay request.
        nextPay();
        Answer cashier = new Answer();
        pay.tryPay(player.open_id, "cp-6", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", cashier);
        cashierGoesTo("https://mclient.alipay.com/h5pay?order=6");
        assertEquals("102 1---4000", await(cashier));
    }
}
