/*
 * Starts the SDK through VGameCore.init as a fresh process in each test and checks what the start
 * does. That covers the consent and upgrade dialogs, refusals of bad calls, events sent to the log
 * route, crash monitor tags, AB config and protocol pages. Setup clears the static flags that mark
 * the SDK and its workers as started, then builds a new activity with the start permissions
 * granted. Each test awaits init's answer, "success" or a code and message, before the VGameCore
 * calls that rest on it.
 */
package com.ss.union.game.sdk.start;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.apm.insight.MonitorCrash;
import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.d.d.init.SdkInitializer;
import com.ss.union.game.sdk.d.d.init.messages.InitErrorCodes;
import com.ss.union.game.sdk.d.d.log.SafeLooperThread;
import com.ss.union.game.sdk.settings.DebugSwitchManager;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.InitRoutes;
import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: VGameCore.init runs the chain; then the VGameCore jobs that rest on it. */
public class StartTest extends SdkTestBase {
    Activity activity;

    /**
     * Each test is a fresh start of the game's process: the SDK's once-per-process state is cleared
     * (Robolectric gives each test a new application and quits the worker loopers of the last one).
     */
    @Before
    public void freshProcess() throws Exception {
        // Both flags must be cleared, or init would answer as already initialized or as
        // initializing.
        ReflectionHelpers.setStaticField(InitManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(InitManager.class, "initializing", false);
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initialized", false);
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        // Singletons and upload flags tied to the last test's quit loopers are dropped so they are
        // built again.
        ReflectionHelpers.setStaticField(SafeLooperThread.class, "instance2", null);
        ReflectionHelpers.setStaticField(Class.forName("com.ss.union.game.sdk.d.d.log.EventDatabase"), "instance", null);
        ReflectionHelpers.setStaticField(Class.forName("com.ss.union.game.sdk.d.d.log.EventUploader"), "scheduled", false);
        ReflectionHelpers.setStaticField(Class.forName("com.ss.union.game.sdk.d.d.log.EventUploader"), "fallbackPending", false);
        grantStartPermissions();
        activity = newActivity();
    }

    /**
     * Builds the text a failed init reports: the code and the message joined by a space.
     */
    static String failure(int code, String message) {
        return code + " " + message;
    }

    @Test
    public void initShowsConsentThenSucceedsOnce() {
        // The server asks this package to show the privacy popup, so init waits for the player's
        // consent.
        InitRoutes.PRIVACY_POPUP.put(activity.getPackageName(), true);
        AtomicReference<String> first = init(activity);
        // A second init made while the first waits for consent is answered at once as
        // initializing.
        assertEquals(failure(InitErrorCodes.INITIALIZING_CODE, InitErrorCodes.INITIALIZING_MESSAGE), await(init(activity)));
        tap("lg_privacy_policy_agree");
        assertEquals("success", await(first));
        assertTrue(VGameCore.isSdkInitSuccess());
        // After success, any further init is refused as already initialized.
        assertEquals(failure(InitErrorCodes.ALREADY_INITIALIZED_CODE, InitErrorCodes.ALREADY_INITIALIZED_MESSAGE), await(init(activity)));
        InitRoutes.PRIVACY_POPUP.remove(activity.getPackageName());
    }

    @Test
    public void appConfigAsksForUpgradeAndCrashTipsOnTheWay() throws Exception {
        // Config under this app id asks for an optional upgrade and sets should_panic; the test
        // dismisses the upgrade dialog and then the crash tips dialog.
        InitRoutes.APP_CONFIG.put("800001", new JSONObject()
                .put("upgrade_config", new JSONObject().put("info", "1.1: new levels").put("version", "1.1")
                        .put("upgrade_type", "LandingPage").put("url", "https://example.org/game").put("is_forced", false))
                .put("OtherConfig", new JSONObject().put("should_panic", true)));
        try {
            AtomicReference<String> result = init(activity);
            assertEquals("1.1: new levels", ((TextView) view("id_lg_app_upgrade_content")).getText().toString());
            tap("id_lg_app_upgrade_cancel");
            tap("v_fragment_trigger_crash_tips_cancel");
            // Init finishes only once both dialogs are dismissed.
            assertEquals("success", await(result));
        } finally {
            InitRoutes.APP_CONFIG.remove("800001");
        }
    }

    @Test
    public void initRefusesBadParametersAndNoNetwork() {
        // A null activity is refused before any network check.
        assertEquals(failure(InitErrorCodes.INVALID_PARAM_CODE, InitErrorCodes.INVALID_PARAM_MESSAGE), await(init(null)));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network init fails, and the SDK stays not started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(failure(InitErrorCodes.NO_NETWORK_CODE, InitErrorCodes.NO_NETWORK_MESSAGE), await(init(activity)));
        assertFalse(VGameCore.isSdkInitSuccess());
    }

    @Test
    public void eventsReachTheLogPath() throws Exception {
        assertEquals("success", await(init(activity)));
        // Events are uploaded later, so the loop advances the main looper and idles for up to 30
        // seconds of wall time.
        for (long end = System.currentTimeMillis() + 30000; !logged("request_appid") && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            idle(2);
        }
        assertTrue(logged("request_appid"));
    }

    /**
     * True when any log request carries an event with this label and a header bd_did equal to
     * AppLog.getDid, so events sent under another device id don't count.
     */
    static boolean logged(String label) throws Exception {
        for (PlatformServer.Call call : PlatformServer.received("/game_sdk/log/")) {
            // Requests without a JSON body or without an event array are skipped.
            JSONArray events = call.json == null ? null : call.json.optJSONArray("event");
            for (int i = 0; events != null && i < events.length(); i++) {
                if (label.equals(events.getJSONObject(i).optString("label"))
                        && AppLog.getDid().equals(call.json.getJSONObject("header").optString("bd_did"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void apmTagsExceptionsAndTestCrashReachTheMonitor() throws Exception {
        // A debug switch file in external storage turns the crash-test switch on, and the test
        // then waits for the SDK to pick it up.
        FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch"));
        writer.write("{\"switch_trigger_crash\":true}");
        writer.close();
        // A tag added before init is kept and reaches the monitor as well.
        VGameCore.addApmTags("level", "3");
        assertEquals("success", await(init(activity)));
        VGameCore.addApmTags("stage", "boss");
        VGameCore.reportException("load failed", "at com.ss.union.game.sdk.Example");
        MonitorCrash game = MonitorCrash.MONITORS.get("900001");
        assertEquals("3", game.tags.get("level"));
        assertEquals("boss", game.tags.get("stage"));
        // A reported exception is stored with the customCrash prefix, followed by its message.
        assertTrue(game.customErrors.get(0).startsWith("customCrash|load failed|"));

        // The switch is set some time after init, so the test polls until it is on.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return DebugSwitchManager.triggerCrashSwitch;
            }
        });
        VGameCore.triggerCrash();
        // The test crash surfaces as a NullPointerException while the main looper runs; handing it
        // to the default handler lets the monitor record it as an uncaught crash.
        try {
            ShadowLooper.idleMainLooper();
        } catch (NullPointerException crash) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }
        assertEquals("test crash", game.crashes.get(game.crashes.size() - 1).getMessage());
    }

    @Test
    public void abConfigReachesTheListener() {
        final AtomicReference<String> config = new AtomicReference<>();
        // Registered before init, which delivers the remote AB config.
        VGameCore.registerAbConfigGetListener(new AppLogAbConfigGetListener() {
            @Override
            public void onRemoteAbConfigGet(boolean changed, String abConfig) {
                config.set(abConfig);
            }
        });
        assertEquals("success", await(init(activity)));
        assertTrue(await(config).contains("lg_ab_experiment"));
    }

    @Test
    public void protocolPagesShowTheBrowser() {
        assertEquals("success", await(init(activity)));
        VGameCore.openUserProtocol();
        assertBrowserShows("user");
        VGameCore.openPrivacyProtocol();
        assertBrowserShows("privacy");
        VGameCore.openIdentifyProtocol();
        assertBrowserShows("identify");
    }

    /** The browser screen shows the page the privacy config named; the player goes back a second later. */
    static void assertBrowserShows(String page) {
        WebView web = (WebView) view("lg_browser_web_view");
        // The URL is SERVER, then /protocol/, then the page name; for example the privacy page
        // loads SERVER + "/protocol/privacy".
        assertEquals(SERVER + "/protocol/" + page, shadowOf(web).getLastLoadedUrl());
        tap("lg_browser_back");
        idle(1);
        sleep(1000);
    }
}
