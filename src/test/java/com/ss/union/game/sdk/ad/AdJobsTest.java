/*
 * Exercises the SDK's ad service with the game marked as run in the ad host app's container, and
 * the host installed with its content provider, banner receiver and keep-alive service. Events
 * turns each listener call into comma-joined text, and idleUntil steps the main looper until that
 * text matches the expected string, then asserts it. The tests cover ad init's config request,
 * preload, rewarded ads and their argument checks, the splash ad's first-open protection and the
 * buyout config. startInContainer runs before each test here and is also used by AdBannerTest.
 */
package com.ss.union.game.sdk.ad;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.service.AdService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ad.bridge.AdFacade;
import adhost.AdActivity;
import adhost.AdHostProvider;
import adhost.BannerHost;
import app.buyout.config.BuyoutSettings;
import app.buyout.model.ConfigDataResponse;
import app.buyout.model.ConfigLoader;
import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad jobs of a game run inside the ad host app's container. */
public class AdJobsTest extends SdkTestBase {

    /** Every listener call as text, in order. */
    static class Events extends AtomicReference<String> implements IAdListener, IBannerListener, ISplashListener {
        /**
         * The result of the last banner shown, kept so a test can click or close that banner.
         */
        BannerAdResult banner;

        /**
         * The first event stands alone and each later one is appended after a comma: "show 0",
         * then "show 0,click".
         */
        void add(String event) {
            set(get() == null ? event : get() + "," + event);
        }

        public void onError(int code, String msg) {
            add(code + " " + msg);
        }

        public void onSuccess(int adType, String rewardName, int rewardNum, int adStyle, String rewardTip) {
            add("reward " + adType + " " + rewardName + " " + rewardNum + " " + adStyle + " " + rewardTip);
        }

        /**
         * The banner overload records the location; the no-argument onAdShow below, used by the
         * splash ad, records plain "show".
         */
        public void onAdShow(BannerAdResult result) {
            banner = result;
            add("show " + result.location);
        }

        public void onAdShowFail(int code, String msg) {
            add(code + " " + msg);
        }

        public void onAdClicked() {
            add("click");
        }

        public void onAdClosed() {
            add("close");
        }

        public void onAdShow() {
            add("show");
        }

        public void onAdSkip() {
            add("skip");
        }

        public void onJumpGamePage() {
            add("game");
        }
    }

    /** Makes the ad host app installed at this version, with its provider, banner receiver and keep-alive service. */
    static void installAdHost(int versionCode) {
        // The host is installed under its own package with the given version code and a version
        // name built from it, 12000 giving "v12000".
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = AdHostProvider.PACKAGE;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Ad host";
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(AdHostProvider.class, AdHostProvider.AUTHORITY);
        // The receiver listens for an action built from the game's package name, which is where
        // the SDK's banner broadcasts go.
        app.registerReceiver(new BannerHost(), new IntentFilter(app.getPackageName() + ".momoyu.intent.ad.banner.receiver"));
        // Binding the host's keep-alive service succeeds with a bare Binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(AdHostProvider.PACKAGE, "com.bd.ad.mira.keepalive.KeepAliveService"), new Binder());
    }

    /** Starts the game (once); inContainer marks the game as run by the ad host app's container. */
    static void startGame(boolean inContainer) {
        Application app = RuntimeEnvironment.getApplication();
        if (inContainer) {
            // The whole meta-data bundle is replaced, and this must happen before startSdk so the
            // SDK sees the container mark at init.
            Bundle meta = new Bundle();
            meta.putString("danjuan_virtual_machine_mark", "com.bd.ad.v.game.center");
            meta.putBoolean("is_support_chapter_ad", true);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        }
        startSdk(null);
        // Clears the time of the last request so the first showAd is not refused for coming within
        // 1000 ms of an earlier one.
        ReflectionHelpers.setField(AdService.getInstance(), "lastRequestTime", 0L);
    }

    /** Opens the ad the SDK asked the host app for (from the game's activity) and lets it play so long. */
    static ActivityController<AdActivity> play(long millis) {
        // The ad activity is built from the intent the game last started, then the main looper
        // runs for the given time while the ad plays.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, startedByTheGame()).setup();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return ad;
    }

    /** Lets the game run a tenth of a second at a time until the check holds, 30 s at most. */
    static void runUntil(Check check) {
        // The check runs before each step and the loop stops on success or after 30 s of wall
        // time; it returns quietly on timeout, leaving failure to the caller.
        for (long end = System.currentTimeMillis() + 30000; !check.done() && System.currentTimeMillis() < end; ) {
            step();
        }
    }

    static void idleUntil(final String expected, final AtomicReference<String> events) {
        runUntil(new Check() {
            @Override
            public boolean done() {
                return expected.equals(events.get());
            }
        });
        // Asserting after the wait makes a timeout fail with the text actually collected.
        assertEquals(expected, events.get());
    }

    /** Lets the game run a tenth of a second. */
    static void step() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The short real sleep lets work on other threads make progress between looper steps.
        sleep(10);
    }

    /** Starts the game in the container with the ad host app installed, once its ad init is done. */
    static void startInContainer() {
        installAdHost(12000);
        startGame(true);
        runUntil(new Check() {
            @Override
            public boolean done() {
                return AdFacade.isInitialized();
            }
        });
    }

    @Before
    public void start() {
        startInContainer();
    }

    @Test
    public void adInitAtStartAsksTheHostForTheGamesConfig() {
        // The first sdk_config request carries the game's package name and "1431" as
        // sdk_version_code.
        PlatformServer.Call call = PlatformServer.received("/vapp/ad/sdk_config").get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), call.param("pkg_name"));
        assertEquals("1431", call.param("sdk_version_code"));
    }

    @Test
    public void adInitWithoutACallbackStillMarksTheAdsReady() {
        // Clears the static flag so init runs again, this time with no callback.
        ReflectionHelpers.setStaticField(AdFacade.class, "initialized", false);
        AdFacade.init(RuntimeEnvironment.getApplication(), 1431, null, null);
        runUntil(new Check() {
            @Override
            public boolean done() {
                return AdFacade.isInitialized();
            }
        });
        assertTrue(AdFacade.isInitialized());
    }

    @Test
    public void preLoadAdReachesTheHost() {
        VGameAd.getAdService().preLoadAd(1);
        ShadowLooper.idleMainLooper();
        // A preload of type 1 reaches the host as "<game package>/1".
        assertTrue(AdHostProvider.PRELOADS.contains(RuntimeEnvironment.getApplication().getPackageName() + "/1"));
    }

    @Test
    public void showAdRewardsWhenWatchedToTheEnd() throws Exception {
        Events events = new Events();
        VGameAd.getAdService().showAd(1, "coin", 10, 0, "tip", events);
        ShadowLooper.idleMainLooper();
        // Playing for the full reward time makes the listener report the reward with the arguments
        // given to showAd.
        play(AdActivity.REWARD_AD_MILLIS);
        idleUntil("reward 1 coin 10 0 tip", events);

        Thread.sleep(1000);
        events.set(null);
        VGameAd.getAdService().showAd(2, "life", 1, 0, "", events);
        ShadowLooper.idleMainLooper();
        // Pressing back after one second ends the ad early and yields AdActivity.CLOSED_EARLY
        // instead of a reward.
        play(1000).get().onBackPressed();
        idleUntil(AdActivity.CLOSED_EARLY + " closed before the reward", events);
    }

    @Test
    public void showAdRefusesBadCalls() {
        Events events = new Events();
        VGameAd.getAdService().showAd(99, "coin", 10, 0, "", events);
        // Comes right after the rejected type 99 call and is refused for the 1000 ms gap, so
        // lastRequestTime is zeroed before each later call to let its own argument check answer:
        // empty name, then zero count.
        VGameAd.getAdService().showAd(1, "coin", 10, 0, "", events);
        ShadowLooper.idleMainLooper();
        ReflectionHelpers.setField(AdService.getInstance(), "lastRequestTime", 0L);
        VGameAd.getAdService().showAd(1, "", 10, 0, "", events);
        ShadowLooper.idleMainLooper();
        ReflectionHelpers.setField(AdService.getInstance(), "lastRequestTime", 0L);
        VGameAd.getAdService().showAd(1, "coin", 0, 0, "", events);
        idleUntil("162701101 奖励类型不合法 type = 99,162701102 两次请求间隔不能少于1000ms,"
                + "162701101 奖励名称不能为空,162701101 奖励数量需要大于0", events);
    }

    @Test
    public void splashProtectsFirstOpensThenShowsOnce() throws Exception {
        Events events = new Events();
        VGameAd.getAdService().showSplashAd(events);
        // The first open after install is protected: the splash is refused with 162701107 and the
        // listener still gets "game".
        idleUntil("162701107 触发新手保护功能，首次安装前1次打开不触发开屏广告,game", events);
        Thread.sleep(1000);
        events.set(null);
        VGameAd.getAdService().showSplashAd(events);
        ShadowLooper.idleMainLooper();
        // The second request plays the splash through its full time, giving "show,close,game"; a
        // third request is refused with 162701108.
        play(AdActivity.SPLASH_AD_MILLIS);
        idleUntil("show,close,game", events);
        Thread.sleep(1000);
        events.set(null);
        VGameAd.getAdService().showSplashAd(events);
        idleUntil("162701108 已播放过开屏广告，请勿重复请求,game", events);
    }

    @Test
    public void buyoutConfigIsFetchedAtStartAndKept() {
        final AtomicReference<ConfigDataResponse> loaded = new AtomicReference<>();
        // The callback receives the buyout config loaded at start; await waits until it has been
        // set.
        ConfigLoader.addCallback(new ConfigLoader.ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigDataResponse dataResponse) {
                loaded.set(dataResponse);
            }
        });
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("vapp://game?pkg_name=" + pkg, await(loaded).getData().getDestinationUrl());
        // The website URL is built on SERVER with the game's package name.
        assertEquals(SERVER + "/vapp/site?pkg_name=" + pkg, BuyoutSettings.getInstance().getWebsiteUrl());
    }
}
