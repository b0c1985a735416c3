package com.ss.union.game.sdk.account;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bd.ad.v.game.center.gamesdk.SdkIPCBridgeService;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game hosted in the game-center app: login, bind and switch go through the app's service. */
public class GameCenterTest extends AccountTestBase {

    @Before
    public void hostedInTheGameCenter() {
        final IBinder service = Robolectric.setupService(SdkIPCBridgeService.class).onBind(null);
        // the app's service lives in the app's process: calls reach it as parcels
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        shadowOf((Application) ContextHolder.getContext()).setComponentNameAndServiceForBindService(
                new ComponentName("com.playgame.havefun", "com.bd.ad.v.game.center.gamesdk.SdkIPCBridgeService"), remote);
        ReflectionHelpers.setStaticField(VirtualMachineDetector.class, "inVirtualMachine", true);
        SdkIPCBridgeService.RESULTS.clear();
    }

    @After
    public void leaveTheGameCenter() {
        ReflectionHelpers.setStaticField(VirtualMachineDetector.class, "inVirtualMachine", false);
    }

    @Test
    public void loginWithTheGameCenterAccountThenItInterceptsAutoLogin() {
        SdkIPCBridgeService.account = "5001:13900005001";
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals("g5001", player.galaxy_open_id);
        String openId = player.open_id;
        loginNormal();
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals(openId, player.open_id);
        assertEquals("[true 0, true 0]", SdkIPCBridgeService.RESULTS.toString());
    }

    @Test
    public void guestChosenInTheGameCenterThenBindsAndSwitches() {
        SdkIPCBridgeService.account = null;
        loginNormal();
        assertEquals("1 GUEST", await(LOGIN));
        String openId = player.open_id;
        nextAccountCall();
        SdkIPCBridgeService.account = "5002:13900005002";
        VGameAccount.getAccountService().visitorBindAccount(game());
        assertEquals("2 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals(openId, player.open_id);
        nextAccountCall();
        SdkIPCBridgeService.account = "5003:13900005003";
        VGameAccount.getAccountService().switchAccount(game());
        assertEquals("3 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals("g5003", player.galaxy_open_id);
        assertTrue(SdkIPCBridgeService.RESULTS.contains("true 0"));
    }
}
