/*
 * Drives the account SDK through its login paths as a player would: the stored guest login, the
 * login box's guest button, one-key login with the SIM's number, phone plus SMS code, and the dy
 * authorization, then switch, guest bind, unbind, account close, nickname and the uid header. Each
 * result comes back as the LOGIN answer string, whose leading number follows the call that started
 * it: 1 after loginNormal, 2 after visitorBindAccount and 3 after switchAccount. Tests check that
 * string together with fields of player and the requests PlatformServer recorded. The bind and
 * switch tests call nextAccountCall between account calls.
 */
package com.ss.union.game.sdk.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.account.third.activity.TikTokLoginEntryActivity;
import com.ss.union.game.sdk.account.uid.UidManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.v.account.VGameAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.AccountRoutes;
import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AccountTestBase {

    /** The Douyin button; the Douyin app answers into the game's entry activity. */
    static Intent douyin() {
        // The agreement is accepted before the dy button is tapped, as in the other screen-driven
        // logins here.
        agree();
        tap("lg_login_dy_view");
        // Once an intent is caught, later polls keep it instead of asking again, so the check
        // cannot turn false after it has held.
        final AtomicReference<Intent> answer = new AtomicReference<>();
        waitFor(new Check() {
            @Override
            public boolean done() {
                if (answer.get() == null) {
                    answer.set(startedByTheGame());
                }
                return answer.get() != null;
            }
        });
        // Setting up TikTokLoginEntryActivity with the caught intent delivers the authorization
        // answer the pending login waits on; the intent is returned so a test can deliver it a
        // second time.
        Robolectric.buildActivity(TikTokLoginEntryActivity.class, answer.get()).setup();
        return answer.get();
    }

    @Test
    public void silentModeLogsInAsGuestThenAutomatically() {
        // The guest login is stored, so the next loginNormal finishes as "1 GUEST" with no screen
        // tapped and keeps the same open_id.
        loginAsGuest();
        String openId = player.open_id;
        loginNormal();
        assertEquals("1 GUEST", await(LOGIN));
        assertEquals(openId, player.open_id);
    }

    @Test
    public void loginBoxPopsWithoutAccountAndTheGuestButtonLogsIn() {
        final AtomicReference<String> popped = new AtomicReference<>();
        VGameAccount.getAccountService().registerLoginBoxPopCallBack(new ILoginBoxPopCallBack() {
            @Override
            public void onPreparePop() {
                popped.set("pop");
            }
        });
        loginNormal();
        agree();
        tap("lg_login_visitor_view");
        assertEquals("1 GUEST", await(LOGIN));
        assertEquals("pop", popped.get());
        assertTrue(VGameAccount.getAccountService().isVisitor());
        String openId = player.open_id;
        loginNormal();
        assertEquals("1 GUEST", await(LOGIN));
        assertEquals(openId, player.open_id);
    }

    @Test
    public void oneKeyLoginWithTheCarrierNumber() {
        // With operator "46000" and number "+8613800001111", the screen shows the number masked to
        // its first three and last four digits: "138****1111".
        sim("46000", "+8613800001111");
        loginNormal();
        assertEquals("138****1111", ((TextView) view("tv_lg_login_phone")).getText().toString());
        agree();
        sleep(600); // the screen ignores taps in its first 500 ms
        tap("btn_lg_onekey_login");
        // The same masked number comes back on the player, so the login used the SIM's line.
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals("138****1111", player.mobile);
    }

    @Test
    public void phoneAndSmsCodeLogin() {
        loginNormal();
        agree();
        // Ten digits leave the next button disabled; tapping it anyway must give the wrong-number
        // toast and not send a code.
        type("lg_et_input_phone", "1380000222");
        assertFalse(view("lg_btn_next").isEnabled());
        tap("lg_btn_next");
        assertEquals("手机号错误", toast());
        phoneLogin("13800002222");
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals("138****2222", player.mobile);
    }

    @Test
    public void smsCodeRulesAndCaptchaOnResend() {
        loginNormal();
        agree();
        type("lg_et_input_phone", "13800002323");
        tap("lg_btn_next");
        // sms reads the code sent to the number under its key, which puts the country code before
        // a dash: "+86-13800002323".
        String code = sms("+86-13800002323");
        // The count of sms_login requests so far; after entering a code one digit short and
        // idling, the count must not have grown, so an incomplete code is never submitted.
        int tries = PlatformServer.received("/passport/mobile/sms_login/").size();
        enterCode(code.substring(1));
        idle(1);
        assertEquals(tries, PlatformServer.received("/passport/mobile/sms_login/").size());
        // "1111" is chosen when the real code is "0000", so the entered code always differs from
        // the one sent and the server rejects it.
        enterCode(code.equals("0000") ? "1111" : "0000");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return "验证码错误，请重新输入".equals(toast());
            }
        });
        // Advances the main looper 31 s so the resend button can be used again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        tap("lg_sms_code_resend_btn");
        // ProgressDialog extends AlertDialog, so the second test excludes the loading dialog and
        // waits for the dialog that asks for confirmation on resend.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                        && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final String first = code;
        // Waits until the server holds a new code for the number, proving the resend went out
        // after the dialog's positive button.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !first.equals(AccountRoutes.SENT_CODES.get("+86-13800002323"));
            }
        });
        enterCode(AccountRoutes.SENT_CODES.get("+86-13800002323"));
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
    }

    @Test
    public void douyinLogin() {
        loginNormal();
        Intent answer = douyin();
        assertEquals("1 DOUYIN_AUTH", await(LOGIN));
        // The stored login is marked as a dy login, which the unbind test relies on.
        assertTrue(AccountStorage.isDyLogin());
        // the same answer once more, its login done: the entry screen still closes
        assertTrue(Robolectric.buildActivity(TikTokLoginEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void guestSwitchesAfterTheWarning() {
        // switchAccount with nobody logged in fails with code -4001 under type 3.
        VGameAccount.getAccountService().switchAccount(game());
        assertEquals("3 -4001", await(LOGIN));
        loginAsGuest();
        nextAccountCall();
        VGameAccount.getAccountService().switchAccount(game());
        // A guest first sees a warning; btn_switch goes on to the login screen, and the phone
        // login then reports as a switch.
        tap("btn_switch");
        phoneLogin("13800003333");
        assertEquals("3 APP_CLOUD_MOBILE", await(LOGIN));
    }

    @Test
    public void guestBindsAPhoneAndKeepsItsAccount() {
        loginAsGuest();
        String openId = player.open_id;
        nextAccountCall();
        // Binding a phone to the guest reports type 2 and keeps the guest's open_id, and the
        // account stops being a visitor.
        VGameAccount.getAccountService().visitorBindAccount(game());
        phoneLogin("13800004444");
        assertEquals("2 APP_CLOUD_MOBILE", await(LOGIN));
        assertEquals(openId, player.open_id);
        assertFalse(VGameAccount.getAccountService().isVisitor());
        nextAccountCall();
        // A second bind, now that the account is no longer a guest, fails with -4002.
        VGameAccount.getAccountService().visitorBindAccount(game());
        assertEquals("2 -4002", await(LOGIN));
    }

    @Test
    public void douyinAccountUnbindsQueriesAndCloses() {
        loginNormal();
        douyin();
        assertEquals("1 DOUYIN_AUTH", await(LOGIN));
        Answer info = new Answer();
        VGameAccount.getAccountService().queryAccountInfo(info);
        // The account info answer includes the logged-in open_id.
        assertTrue(await(info).contains(player.open_id));
        Answer unbound = new Answer();
        VGameAccount.getAccountService().unBind(unbound);
        // Unbinding the dy account returns it to a guest account.
        assertEquals("GUEST", await(unbound));
        assertTrue(VGameAccount.getAccountService().isVisitor());
        Answer closed = new Answer();
        VGameAccount.getAccountService().closeAccount(closed);
        assertEquals("success", await(closed));
        Answer loggedOut = new Answer();
        // After closeAccount nobody is logged in, so unBind answers -206.
        VGameAccount.getAccountService().unBind(loggedOut);
        assertEquals("-206 当前为未登录状态", await(loggedOut));
    }

    @Test
    public void nicknamePromptAfterFirstLoginThenUpdate() {
        // Turns the nickname system on through its static field; with loginMode(1), the first
        // loginNormal opens the nickname prompt and ends as a guest login.
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "nickNameSystemSwitch", true);
        loginMode(1);
        loginNormal();
        tap("lg_nick_name_random_btn");
        // The random button fills the field asynchronously, so the test waits for text before
        // confirming.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return ((TextView) view("lg_input_nick_et")).getText().length() > 0;
            }
        });
        tap("lg_nick_name_confirm");
        assertEquals("1 GUEST", await(LOGIN));
        assertFalse(AccountStorage.getUser().nick_name.isEmpty());
        Answer answer = new Answer();
        VGameAccount.getAccountService().updateNickName(answer);
        // A space and "!" are refused with a toast; "勇者Leo7", mixing Chinese, Latin letters and a
        // digit, is accepted and stored as the user's nickname.
        type("lg_input_nick_et", "a b!");
        tap("lg_nick_name_confirm");
        assertEquals("昵称仅支持中文、英文和数字", toast());
        type("lg_input_nick_et", "勇者Leo7");
        tap("lg_nick_name_confirm");
        assertEquals("勇者Leo7", await(answer));
        assertEquals("勇者Leo7", AccountStorage.getUser().nick_name);
    }

    @Test
    public void uidFromTheDeviceThenTheAccountGoesAsHeader() {
        waitFor(new Check() {
            @Override
            public boolean done() {
                return UidManager.getCachedUid() != null;
            }
        });
        // The uid cached from the device before any login.
        idle(100); // device uid answers of earlier logouts land
        Long deviceUid = UidManager.getCachedUid();
        loginAsGuest();
        List<PlatformServer.Call> calls = PlatformServer.received("/game_sdk/light_game/guest_login");
        // The guest_login request carried the device uid in lg_sdk_platform_uid; after login the
        // cache holds the account's uid, which differs from the device uid.
        assertEquals(String.valueOf(deviceUid), calls.get(calls.size() - 1).headers.get("lg_sdk_platform_uid"));
        assertEquals(player.uid, UidManager.getCachedUid());
        assertNotEquals(deviceUid, player.uid);
        loginNormal();
        await(LOGIN);
        calls = PlatformServer.received("/game_sdk/light_game/auto_login");
        // The later auto_login request sends the account's uid in the same header.
        assertEquals(String.valueOf(player.uid), calls.get(calls.size() - 1).headers.get("lg_sdk_platform_uid"));
    }
}
