/*
 * Checks services a game reaches after the SDK has started: the debug service's version screen and
 * background music, deeplink forwarding, the customer service handle, and the device info query
 * and close. Setup starts the SDK for a new activity in each test, and the helpers wrap each async
 * call and return its answer as text.
 */
package com.ss.union.game.sdk.services;

import android.content.Intent;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;
import com.ss.union.game.sdk.debug.BackgroundMusicPlayer;
import com.ss.union.game.sdk.deviceinfo.DeviceInfoServiceImpl;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.video.player.AudioPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import platformserver.ServiceRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug, value-added, customer system and device info services after the SDK has started. */
public class DebugAndDeviceTest extends SdkTestBase {

    /**
     * Returns device info as text: a JSON object when allowed, otherwise a code and a message.
     */
    static String query() {
        Answer info = new Answer();
        DeviceInfoServiceImpl.getInstance().queryDevicePrivacyInfo(info);
        return await(info);
    }

    static String close() {
        Answer closed = new Answer();
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(closed);
        return await(closed);
    }

    @Before
    public void start() {
        followThisTestsApplication();
        startSdk(newActivity());
    }

    @Test
    public void debugServiceShowsVersionAndPlaysMusic() {
        // The compact version string; the screen below shows the same version with dots.
        assertEquals("1431", VGameCore.getDebugService().getSdkVersion());
        VGameCore.getDebugService().showSdkVersion();
        assertTrue(((TextView) view("id_lg_fragment_sdk_version_content")).getText().toString().startsWith("LightGameSDK：1.4.3.1"));
        tap("id_lg_fragment_sdk_version_close");

        // Every media source reports a 500 ms length and no preparation delay, so the player can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        VGameCore.getDebugService().playBackgroundMusic();
        // Runs the posted preparation so that playback has begun before the check.
        ShadowLooper.idleMainLooper();
        AudioPlayer player = ReflectionHelpers.getField(BackgroundMusicPlayer.getInstance(), "musicPlayer");
        assertTrue(player.isPlaying());
        VGameCore.getDebugService().stopBackgroundMusic();
        assertFalse(player.isPlaying());
        // Stopping also drops the player field.
        assertNull(ReflectionHelpers.getField(BackgroundMusicPlayer.getInstance(), "musicPlayer"));
    }

    @Test
    public void valueAddedAndCustomerServicesAreHanded() {
        assertNotNull(VGameAccount.getCustomerSystemService());
        assertTrue(VGameCore.getAddedService() == ValueAddedServiceImpl.getInstance());
        // A deeplink is forwarded as a started activity that carries the same data and is aimed at
        // the game's own package.
        ValueAddedServiceImpl.getInstance().notifyDeeplinkFromInner("game://reward?id=7");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("game://reward?id=7", intent.getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());
    }

    @Test
    public void deviceInfoOnlyWithoutAccountLogin() throws Exception {
        // The default account login mode refuses the query with -2.
        assertEquals("-2 接入账号功能, 不允许调用该接口", query());
        loginMode(-1);
        String did = AppLogManager.getInstance().getDid();
        JSONObject info = new JSONObject(query());
        assertEquals(did, info.getString("device_id"));
        assertFalse(info.getBoolean("closed"));
        assertTrue(info.has("resolution") && info.has("language") && info.has("tz_name"));
        // Closing records the device id on the server, and later queries report the device as
        // closed.
        assertEquals("success", close());
        assertTrue(ServiceRoutes.CLOSED_DEVICES.contains(did));
        assertTrue(new JSONObject(query()).getBoolean("closed"));
        // Marks the SDK as not started; it is restored in finally because the field is static and
        // other tests need it true.
        ReflectionHelpers.setStaticField(InitManager.class, "initialized", false);
        try {
            assertEquals("-204 SDK还未初始化完成", close());
        } finally {
            ReflectionHelpers.setStaticField(InitManager.class, "initialized", true);
        }
    }
}
