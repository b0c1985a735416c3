/*
 * Drives real-name verification and play-time limits the way a game does, in a game whose
 * resources give no login mode. Each test's setup restarts the SDK for a new activity. It also
 * empties the verification, play-time and login stores and the server's verified list. Then it
 * registers shared callbacks whose results land in GLOBAL and ANTI_ADDICTION as text. Tests fill
 * or tap the SDK's screens through helpers, then compare those texts with expected codes and
 * messages, with local storage and with what the server routes recorded. The play time the server
 * grants comes from RealNameRoutes.playMinutes, which is set before the flow that reads it.
 */
package com.ss.union.game.sdk.realname;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatra.AuthApiRequest;
import com.beltatra.DialogManager;
import com.beltatra.PlayGameRequest;
import com.beltatra.RealNameDialog;
import com.beltatra.RealNameTipDialog;
import com.beltatra.TimeInfo;
import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.antiaddiction.storage.AntiAddictionStorage;
import com.ss.union.game.sdk.core.age_tips.AgeLevelManager;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.init.config.OptionCache.GameOptionStore;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.InitRoutes;
import platformserver.PayRoutes;
import platformserver.PlatformServer;
import platformserver.RealNameRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game built in device mode (its resources give no login mode; the account tests switch it). The
 * SDK starts once per JVM, in the first test: the device start test sorts first by name.
 */
@Config(application = RealNameJobsTest.DeviceModeGame.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RealNameJobsTest extends SdkTestBase {
    /** Born 1990-03-07 and 2015-06-01, check digits by the national rule. */
    static final String ADULT = "110101199003070011";
    /**
     * Same shape as ADULT but under 18; the tests expect it to end as a verified minor, never as
     * an adult.
     */
    static final String MINOR = "110101201506010010";
    /**
     * Receives every global real-name result; startGame empties it and registers it again, so any
     * value seen in a test came from that test.
     */
    static final Answer GLOBAL = new Answer();
    /**
     * Holds the error number of the last anti-addiction trigger as text, so it can be compared
     * with strings such as "-5001".
     */
    static final AtomicReference<String> ANTI_ADDICTION = new AtomicReference<>();

    /** The game's application: its resources are the example game's, without lg_account_login_mode. */
    public static class DeviceModeGame extends Application {
        /**
         * Built on the first getResources call and kept, so every later call returns the same
         * wrapped instance.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources own = super.getResources();
                // Copies the real assets, display metrics and configuration, so only the one
                // identifier lookup below differs.
                resources = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        // Android's getIdentifier returns 0 for a name it cannot find, so the SDK
                        // sees this resource as absent and the game runs without a login mode;
                        // every other name resolves as usual.
                        return "lg_account_login_mode".equals(name) ? 0 : super.getIdentifier(name, defType, defPackage);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * The order matters: the SDK first follows this test's application and starts, and only then
     * are the stores, server state and callbacks reset, since static fields and shared preferences
     * outlive each test.
     */
    @Before
    public void startGame() {
        // each test has a new Application: the SDK follows this test's game activity, in front
        followThisTestsApplication();
        startSdk(newActivity());
        RealNameRoutes.VERIFIED.clear();
        // Sixty minutes of play unless a test lowers it; the dialog test expects 3600 back from
        // the play request, which is 60 times 60.
        RealNameRoutes.playMinutes = 60;
        RealNameStorage.clear();
        SharedPrefs.get("lg_game_anti_addiction").clear();
        // Device mode, the class's default; the account tests switch to 1 after setup.
        loginMode(-1);
        // A static field keeps its value across tests, so it is put back to off each time.
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "nickNameSystemSwitch", false);
        GLOBAL.set(null);
        VGameCore.getRealNameManager().setGlobalRealNameAuthCallback(GLOBAL);
        ANTI_ADDICTION.set(null);
        VGameCore.getRealNameManager().setAntiAddictionGlobalCallback(new LGAntiAddictionGlobalCallback() {
            @Override
            public void onTriggerAntiAddiction(LGAntiAddictionGlobalResult result) {
                // Joining with an empty string turns the number into text, so it compares like the
                // other string results.
                ANTI_ADDICTION.set("" + result.getErrNo());
            }
        });
        // Each test starts logged out; the account test relies on this for its -4001 refusal
        // before login.
        AccountStorage.clearLoginInfo();
    }

    /** Waits until the shown view with this id name reads the text. */
    static void waitForText(final String idName, final String expected) {
        // Polls through waitFor and looks the view up again on each check, so a view shown later
        // is still found.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return expected.equals(((TextView) view(idName)).getText().toString());
            }
        });
    }

    /**
     * Asks the SDK for the device's stored verification and returns the callback's answer as text:
     * "false false" before any verification, "true true" once an adult has passed.
     */
    static String checkDevice() {
        Answer result = new Answer();
        VGameCore.getRealNameManager().checkDeviceRealName(result);
        return await(result);
    }

    @Test
    public void deviceModeVerifiesAnAdultAndKeepsIt() {
        // A fresh device starts unverified because setup cleared RealNameStorage.
        assertEquals("false false", checkDevice());
        VGameCore.getRealNameManager().realNameAuth(game());
        fillRealNameForm("张三", ADULT, true);
        // An adult card gives two true results: verified and adult.
        assertEquals("true true", await(GLOBAL));
        assertTrue(RealNameStorage.DeviceStore.hasDone() && RealNameStorage.DeviceStore.isAdult());
        assertEquals("true true", checkDevice());
        // Emptied so the next assertion reads only the second call's answer.
        GLOBAL.set(null);
        VGameCore.getRealNameManager().realNameAuth(game());
        // Once the device is verified, a second request is refused with -5001, and the answer is
        // already set when the next line reads it without awaiting.
        assertEquals("-5001 当前用户已经实名，不需要再展示实名制弹窗", GLOBAL.get());
    }

    @Test
    public void formRefusesBadInputAndReportsServerErrorsAndClose() {
        // Counts the validation requests made so far, so the later check sees only the ones this
        // test causes.
        int sent = PlatformServer.received("/game_sdk/light_game/identify_validate/device").size();
        VGameCore.getRealNameManager().realNameAuth(game());
        // A letter in the last place is refused on the form itself with a format error, and submit
        // stays disabled.
        fillRealNameForm("张三", "11010119900307001A", true);
        waitForText("lg_card_error_tv", "填写格式不正确");
        assertFalse(view("lg_submit_fl").isEnabled());
        // Filled with false as the last argument; the count check after a short idle shows that no
        // validation request went out.
        fillRealNameForm("张三", "110101199003070012", false);
        idle(50);
        assertEquals(sent, PlatformServer.received("/game_sdk/light_game/identify_validate/device").size());
        // Seventeen characters are too short for submit to be enabled.
        type("lg_rl_card_et", "11010119900307001");
        assertFalse(view("lg_submit_fl").isEnabled());
        // Right length, but the last digit differs from ADULT's; the form shows a different error
        // and stays open.
        fillRealNameForm("张三", "110101199003070012", true);
        waitForText("lg_card_error_tv", "身份证号不合法");
        // A refused card reports nothing globally while the form is still open.
        assertNull(GLOBAL.get());
        tap("lg_rl_close");
        // Closing the form reports -1004 and leaves the device unverified.
        assertEquals("-1004 取消实名认证", await(GLOBAL));
        assertFalse(RealNameStorage.DeviceStore.hasDone());
    }

    @Test
    public void accountModeGuestChoosesToVerifyAsMinor() throws Exception {
        // Applies a platform option whose account config sets the validation popup's show flag to
        // false, before the account flows below.
        GameOptionStore.applyOption(GameSDKOption.fromJson(new JSONObject("{status:0,data:{anti_addiction_config:"
                + "{account_config:{identify_validate_popup_config:{show:false}}}}}")));
        // In account mode realNameAuth needs a logged-in player, so the first call is refused with
        // -4001 straight away.
        loginMode(1);
        VGameCore.getRealNameManager().realNameAuth(game());
        assertEquals("-4001 请先登录", GLOBAL.get());
        loginNormal();
        // The base class's LOGIN answer, showing a guest login.
        assertEquals("1 GUEST", await(LOGIN));
        GLOBAL.set(null);
        VGameCore.getRealNameManager().realNameAuth(game());
        tap("lg_sdk_common_weakness_btn");
        fillRealNameForm("李四", MINOR, true);
        // The player is verified but not adult.
        assertEquals("true false", await(GLOBAL));
        assertTrue(AccountStorage.isIdentifyValidated() && !AccountStorage.isAdult());
        // The server's pay routes now hold an age under 18 for the player's open id.
        assertTrue(PayRoutes.AGES.get(AccountStorage.getLastOpenId()) < 18);
    }

    @Test
    public void accountPlayTimeRunsOutAndTellsTheGame() {
        // One minute of play, so the limit is reached after about sixty idled seconds.
        RealNameRoutes.playMinutes = 1;
        // the platform's option: the real-name window after an account login
        SharedPrefs.get("lg_game_option").putBoolean(REAL_NAME_AUTO_SHOW, true);
        loginMode(1);
        loginNormal();
        fillRealNameForm("李四", MINOR, true);
        assertEquals("1 GUEST", await(LOGIN));
        // the player plays on, the game in front, until the minute is used up
        waitFor(new Check() {
            @Override
            public boolean done() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shownNow("confirm_btn") != null;
            }
        });
        tap("confirm_btn");
        // Confirming the used-up notice fires the anti-addiction callback with -5001.
        assertEquals("-5001", await(ANTI_ADDICTION));
    }

    /** The start's anti-addiction step: the real-name form, then a minor's used-up day stops the game. */
    @Test
    public void aDeviceModeGameStopsAMinorWhoseDayIsUsedUp() {
        // No play time is left; the form filled next is the one the start in setup already opened.
        RealNameRoutes.playMinutes = 0;
        fillRealNameForm("王五", MINOR, true);
        tap("confirm_btn");
        assertEquals("-5001", await(ANTI_ADDICTION));
        assertTrue(RealNameStorage.DeviceStore.hasDone() && !RealNameStorage.DeviceStore.isAdult());
        // The stored remaining time for the device drops to 0.
        assertEquals(0, AntiAddictionStorage.DeviceStore.getRemainTime());
    }

    @Test
    public void ageTipsBadgeAndTextFetchedOrRetried() throws Exception {
        Activity activity = game();
        // Age level 12 is set directly on the manager, so the badge has a level to show.
        AgeLevelManager.getInstance(activity).ageLevel = 12;
        AgeTipsImageView badge = new AgeTipsImageView(activity);
        badge.applyAgeTips(activity, AgeTipsImageView.ShowMode.SHOW_LOG);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // An empty app config for this app id leaves the detail window nothing to show, so it
        // offers a retry card.
        InitRoutes.APP_CONFIG.put(AppIdManager.getAppId(), new JSONObject());
        LGAgeTipsDetailFragment.show(null);
        // Looked up only to find the retry card on screen.
        view("lg_no_network_card_retry");
        // Once the config holds age_tips text, the retry fetches it and the window shows it.
        InitRoutes.APP_CONFIG.put(AppIdManager.getAppId(), new JSONObject().put("age_tips", "本游戏适合12岁以上用户"));
        tap("lg_no_network_card_retry");
        waitForText("lg_age_tips_window_text_content", "本游戏适合12岁以上用户");
        // Removed so later tests see the server's usual config.
        InitRoutes.APP_CONFIG.remove(AppIdManager.getAppId());
    }

    @Test
    public void storedPlayTimeStaysUsedUpForTheDay() {
        AntiAddictionInfo info = new AntiAddictionInfo();
        info.accountId = "u1";
        info.remainTime = 30;
        // Server time is now, in seconds, so the record counts as today's.
        info.serverTime = System.currentTimeMillis() / 1000;
        AntiAddictionStorage.AccountStore.saveAccount(info);
        assertEquals(30, AntiAddictionStorage.AccountStore.getRemainTime());
        // After a trigger, saving the same record with remainTime 30 still yields 0: the day stays
        // used up.
        AntiAddictionStorage.AccountStore.triggerAntiAddiction();
        AntiAddictionStorage.AccountStore.saveAccount(info);
        assertEquals(0, AntiAddictionStorage.AccountStore.getRemainTime());
    }

    @Test
    public void authDialogsVerifyAndCloseTogether() {
        final Activity activity = game();
        final AtomicReference<String> adult = new AtomicReference<>();
        // The tip dialog's onAuth opens the form dialog, so both are open together when the form
        // is submitted.
        DialogManager.getInstance().showRealNameTipDialog(activity, null, new RealNameTipDialog.ChoiceListener() {
            @Override
            public void onExit() {
            }

            @Override
            public void onAuth() {
                DialogManager.getInstance().showRealNameDialog(activity, new RealNameDialog.AdultCheckListener() {
                    @Override
                    public void onResult(boolean isAdult) {
                        adult.set("" + isAdult);
                    }
                });
            }
        });
        // The tip dialog is the first open dialog; its auth button is found by its text.
        View tip = DialogManager.getInstance().getFirstDialog(activity).getWindow().getDecorView();
        withText(tip, "实名认证").performClick();
        View form = DialogManager.getInstance().findDialog(activity, RealNameDialog.class).getWindow().getDecorView();
        ((EditText) withText(form, "请输入您的真实姓名")).setText("赵六");
        ((EditText) withText(form, "请输入18位真实有效的身份证号")).setText(MINOR);
        // Submitting a minor's card reports false to the listener.
        withText(form, "确认提交").performClick();
        assertEquals("false", await(adult));
        // No dialog is left open afterwards, so the form and the tip closed together.
        assertNull(DialogManager.getInstance().getFirstDialog(activity));
        final AtomicReference<Object> time = new AtomicReference<>();
        PlayGameRequest request = new PlayGameRequest(activity);
        request.setCallback(new AuthApiRequest.Callback() {
            @Override
            public void onSuccess(Object response) {
                // Remaining time from the server's play route: 3600 with setup's 60 minutes.
                time.set(((TimeInfo) response).remainTime);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // The error message goes into the same reference, so a failure shows its text in
                // the assertion.
                time.set(errMsg);
            }
        });
        request.execute();
        assertEquals(3600, await(time));
    }
}
