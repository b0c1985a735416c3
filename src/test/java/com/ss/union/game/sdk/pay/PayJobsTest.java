/*
 * Tests the pay service and the no-account pay service of a started game against the in-process
 * platform server. Before each test a fresh activity is set up, the SDK started, login settings
 * applied and pay anti-addiction switched off. nextPay is then called, and tests call it again
 * before each further payment. Answers are compared as "code message" text: cashier redirects end
 * as unpaid results, a tampered signed order is refused, and pay-support rules are checked for
 * init, login and amount. With anti-addiction on, an unverified player is sent through the
 * real-name path.
 */
package com.ss.union.game.sdk.pay;

import android.app.Activity;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.v.pay.VGamePay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;

/** A started game whose player pays; the pay and pay-support answers read "code message". */
public class PayJobsTest extends SdkTestBase {
    final ILGPayService pay = VGamePay.getPayService();
    /**
     * Kept so a test can pause and resume the game's activity after a cashier redirect.
     */
    ActivityController<Activity> gameActivity;

    @Before
    public void startGame() {
        // each test has a new Application: the SDK follows this test's game activity
        followThisTestsApplication();
        gameActivity = Robolectric.buildActivity(Activity.class).setup();
        startSdk(gameActivity.get());
        // the game's settings: login box, no nickname prompt, no real-name window after login,
        // pay anti-addiction off (the tips test turns it on)
        loginSettings(2);
        // Off by default for every test; the anti-addiction test switches it on again after
        // startGame has run.
        SharedPrefs.get("lg_game_option").putBoolean("sp_key_pay_anti_addiction", false);
        nextPay();
    }

    /** The player logs in with this phone number and the SMS code; returns the open id. */
    static String login(String phone) {
        // Stored login is cleared first, so each call logs in anew as the given phone number.
        AccountStorage.clearLoginInfo();
        loginNormal();
        phoneLogin(phone);
        assertEquals("1 APP_CLOUD_MOBILE", await(LOGIN));
        return player.open_id;
    }

    /**
     * Parses the external_order_payload parameter of the latest request on the path as JSON; it
     * fails if the server has received none.
     */
    static JSONObject lastOrder(String path) throws Exception {
        List<PlatformServer.Call> calls = PlatformServer.received(path);
        return new JSONObject(calls.get(calls.size() - 1).param("external_order_payload"));
    }

    @Test
    public void payWithParametersGoesToTheCashierAndEndsUnpaid() throws Exception {
        String openId = login("13900000001");
        Answer result = new Answer();
        pay.tryPay(openId, "cp-1", 600, "60 gems", NOTIFY, "gem60", 0, 0, "info-1", result);
        cashierGoesTo("https://mclient.alipay.com/h5pay?order=1");
        assertEquals("102 1---4000", await(result));
        JSONObject order = lastOrder("/game_sdk/light_game/trade/create_order");
        // The order's fields are joined with spaces so one assertion checks all six, e.g.
        // total_amount 600 and subject "60 gems" from the tryPay arguments.
        assertEquals(openId + " cp-1 60 gems 600 gem60 info-1", order.get("open_id") + " " + order.get("order_no") + " "
                + order.get("subject") + " " + order.get("total_amount") + " " + order.get("product_id") + " "
                + order.get("custom_callback_info"));
    }

    @Test
    public void signedOrderPaysAndItsStatusIsQueried() {
        String openId = login("13900000002");
        String sign = pay.generateSign(openId, "cp-2", "10 gems", "100", NOTIFY, "gem10", "", 0, 0, "", "MD5");
        Answer result = new Answer();
        pay.tryPay(sign, result);
        cashierGoesTo("weixin://wap/pay?prepayid=2");
        // Pausing and resuming the game's activity, as when returning from the payment app, comes
        // before the unpaid answer is awaited.
        gameActivity.pause().resume();
        assertEquals("104 2---104:UNPAID", await(result));

        nextPay();
        Answer forged = new Answer();
        // Changing total_amount from 100 to 1 inside the signed text no longer matches its sign,
        // so the server refuses the order.
        pay.tryPay(sign.replace("\"total_amount\":100", "\"total_amount\":1"), forged);
        assertEquals("1004 bad sign", await(forged));
    }

    @Test
    public void paySupportAndPayRules() {
        Answer notStarted = new Answer();
        Answer notStartedPay = new Answer();
        // The SDK is marked as not initialised only for these two calls; the finally block
        // restores the flag even if a call throws, so later steps still see a started SDK.
        ReflectionHelpers.setStaticField(InitManager.class, "initialized", false);
        try {
            pay.queryPaySupport(600, notStarted);
            pay.tryPay("", "cp-3", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", notStartedPay);
        } finally {
            ReflectionHelpers.setStaticField(InitManager.class, "initialized", true);
        }
        // Read with get rather than await: these answers are already set when the calls return.
        assertEquals("-204 SDK还未初始化完成", notStarted.get());
        assertEquals("-204 SDK还未初始化完成", notStartedPay.get());

        AccountStorage.clearLoginInfo();
        Answer loggedOut = new Answer();
        Answer loggedOutPay = new Answer();
        pay.queryPaySupport(600, loggedOut);
        pay.tryPay("", "cp-3", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", loggedOutPay);
        // Query and pay report being logged out with different messages.
        assertEquals("101 当前未登录，不可支付，请先登录.", loggedOut.get());
        assertEquals("101 无法支付，请登录后再调用支付", loggedOutPay.get());

        login("13900000003");
        Answer badAmount = new Answer();
        Answer supported = new Answer();
        pay.queryPaySupport(0, badAmount);
        pay.queryPaySupport(600, supported);
        // A zero amount is refused on the query itself, without waiting for the server.
        assertEquals("4 输入金额必须大于0", badAmount.get());
        assertEquals("0 当前用户可支付", await(supported));
    }

    @Test
    public void payWithoutAccount() {
        IPayNoAccountService service = VGamePay.getPayNoAccountService();
        Answer signed = new Answer();
        // The no-account flow signs the order for a player id of the game's own, with no SDK
        // login.
        service.tryPayNoAccount(service.generateSignNoAccount("player-7", "cp-7", "60 gems", "600",
                NOTIFY, "gem60", "", 0, 0, "extra", "MD5"), signed);
        cashierGoesTo("weixin://wap/pay?prepayid=7");
        gameActivity.pause().resume();
        assertEquals("104 2---104:UNPAID", await(signed));

        nextPay();
        Answer params = new Answer();
        service.tryPayNoAccount("player-7", "cp-8", "10 gems", 100, NOTIFY, "gem10", "", 0, 0, "", params);
        cashierGoesTo("https://mclient.alipay.com/h5pay?order=8");
        assertEquals("102 1---4000", await(params));

        Answer badAmount = new Answer();
        service.tryPayNoAccount("player-7", "cp-9", "no gems", 0, NOTIFY, "gem0", "", 0, 0, "", badAmount);
        // A zero amount is rejected by the parameter check with code 103.
        assertEquals("103 支付请求参数检查 支付金额必须大于 0，请稍后重试。", badAmount.get());
    }

    @Test
    public void unverifiedPlayerIsSentToRealNameAndAMinorOverTheLimitIsTold() {
        // Anti-addiction is switched on for this test before login, so payment goes through the
        // real-name checks.
        SharedPrefs.get("lg_game_option").putBoolean("sp_key_pay_anti_addiction", true);
        String openId = login("13900000006");
        Answer cancelled = new Answer();
        pay.tryPay(openId, "cp-10", 6000, "600 gems", NOTIFY, "gem600", 0, 0, "", cancelled);
        tap("lg_pay_tips_for_unnamed_cancel");
        // Cancelling the unverified-player tips ends the payment with code 104 and an empty
        // message.
        assertEquals("104 ", cancelled.get());

        nextPay();
        Answer result = new Answer();
        pay.tryPay(openId, "cp-11", 6000, "600 gems", NOTIFY, "gem600", 0, 0, "", result);
        tap("lg_pay_tips_for_unnamed_go");
        // A further nextPay comes before the real-name form, ahead of the player's attempt to pay
        // after it is filled.
        nextPay();
        fillRealNameForm("张小明", "110101201506010010", true);
        // After the real-name form is submitted, the young-player tips button leads to the
        // server's single-pay-limit answer for the waiting payment.
        tap("lg_pay_failed_tips_for_young_go");
        assertEquals("61003 over the single pay limit", await(result));

        Answer overLimit = new Answer();
        pay.queryPaySupport(6000, overLimit);
        // A support query for the same amount then ends with the server-error answer.
        assertEquals("-1 服务端错误,请稍后重试", await(overLimit));
    }
}
