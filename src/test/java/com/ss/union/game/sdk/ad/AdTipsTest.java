/*
 * Runs one reward-ad request through each state of the ad host app in turn: not installed,
 * installed but refusing the bind, installed while the server has no ads for this package, and
 * finally playing to its reward. It then checks that banner and splash requests are refused
 * outside the container. Each retry builds fresh Events through again(), and each stage is awaited
 * by the exact text it should record.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.error.AdErrorCodes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import adhost.AdActivity;
import platformserver.AdRoutes;
import platformserver.PlatformServer;

import static com.ss.union.game.sdk.ad.AdJobsTest.idleUntil;
import static com.ss.union.game.sdk.ad.AdJobsTest.step;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A game outside the ad host app's container: the host app missing, not startable, then started. */
public class AdTipsTest extends SdkTestBase {

    @Test
    public void rewardAdOutsideTheContainer() throws Exception {
        AdJobsTest.startGame(false);
        AdJobsTest.Events events = new AdJobsTest.Events();
        VGameAd.getAdService().showAd(1, "coin", 10, 0, "", events);
        tap("v_fragment_vapp_not_support_tips_exit");
        idleUntil(AdErrorCodes.ERROR_DEVICE_NOT_INSTALLED + " " + AdErrorCodes.ERROR_DEVICE_NOT_INSTALLED_MSG, events);

        AdJobsTest.installAdHost(12000);
        // Binding to the now-installed host throws, so this round ends on the version-too-low code
        // rather than the not-installed one.
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException("not allowed to start"));
        events = again();
        tap("v_fragment_vapp_not_support_tips_exit");
        idleUntil(AdErrorCodes.ERROR_APP_VERSION_TOO_LOW + " " + AdErrorCodes.ERROR_APP_VERSION_TOO_LOW_MSG, events);

        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(null);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Listing this package in the server's no-ads set makes the next request end with the
        // server's no-ads answer; it is removed again before the request that plays.
        AdRoutes.NO_ADS.add(pkg);
        events = again();
        idleUntil("4031 no ads for " + pkg, events);
        assertEquals(4, PlatformServer.received("/vapp/ad/sdk_config").size());

        AdRoutes.NO_ADS.remove(pkg);
        events = again();
        step();
        AdJobsTest.play(AdActivity.REWARD_AD_MILLIS);
        idleUntil("reward 1 coin 10 0 ", events);

        // Resetting the recorded text lets the next wait see only the banner and splash answers,
        // joined by commas.
        events.set(null);
        VGameAd.getAdService().showBanner(0, events);
        VGameAd.getAdService().showSplashAd(events);
        idleUntil("162701106 Banner广告不支持在非即玩环境播放,162701106 开屏广告不支持在非即玩环境播放,game", events);
    }

    /** A second later, the same reward ad again. */
    static AdJobsTest.Events again() throws InterruptedException {
        Thread.sleep(1000);
        AdJobsTest.Events events = new AdJobsTest.Events();
        VGameAd.getAdService().showAd(1, "coin", 10, 0, "", events);
        return events;
    }
}
