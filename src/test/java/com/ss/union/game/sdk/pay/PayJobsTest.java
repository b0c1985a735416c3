package com.ss.union.game.sdk.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.pay.VGamePay;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.AccountRoutes;
import platformserver.PayRoutes;
import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A started game whose player pays; the pay and pay-support answers read "code message". */
public class PayJobsTest extends SdkTestBase {
    static final String NOTIFY = "https://game.example/notify";
    final ILGPayService pay = VGamePay.getPayService();
    ActivityController<Activity> game;

    static class Result extends AtomicReference<String> implements LGPayCallback, LGPaySupportCallback {
        @Override
        public void onPayResult(int code, String msg) {
            set(code + " " + msg);
        }

        @Override
        public void onResponse(int code, String msg) {
            set(code + " " + msg);
        }
    }

    @Before
    public void startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // each test has a new Application: the SDK follows this test's game activity
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup();
        if (!VGameCore.isSdkInitSuccess()) {
            final Result init = new Result();
            VGameCore.init(game.get(), new LGSdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    init.set("ok");
                }

                @Override
                public void onInitFail(int code, String message) {
                    init.onPayResult(code, message);
                }
            });
            assertEquals("ok", await(init));
        }
        // the platform holds the game's pay key; the game's settings: login box, no nickname prompt,
        // no real-name window after login, pay anti-addiction off (the tips test turns it on)
        PayRoutes.PAY_KEYS.put(AppIdManager.getAppId(), SdkSettings.PayKeyConfig.getPayKey());
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "loginMode", 2);
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "nickNameSystemSwitch", false);
        SharedPrefs prefs = SharedPrefs.get("lg_game_option");
        prefs.putBoolean("sp_key_anti_addiction_account_show_real_name_window_auto", false);
        prefs.putBoolean("sp_key_pay_anti_addiction", false);
        next();
    }

    /** Clears the SDK's repeat guards (1 s) before the player's next pay. */
    void next() {
        ReflectionHelpers.setField(pay, "lastPayTimeMillis", 0L);
        ReflectionHelpers.setField(VGamePay.getPayNoAccountService(), "lastClickTime", 0L);
    }

    /** The player logs in with this phone number and the SMS code; returns the open id. */
    String login(String phone) {
        AccountStorage.clearLoginInfo();
        ReflectionHelpers.setField(AccountServiceImpl.getInstance(), "lastCallTime", 0L);
        final AtomicReference<String> openId = new AtomicReference<>();
        VGameAccount.getAccountService().setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User user, int loginType) {
                openId.set(user.open_id);
            }

            @Override
            public void onFail(LGSDKResult result, int loginType) {
                openId.set("failed " + result.getCode());
            }
        });
        VGameAccount.getAccountService().loginNormal(game.get());
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        ((TextView) view("lg_et_input_phone")).setText(phone);
        view("lg_btn_next").performClick();
        TextView code = (TextView) ((ViewGroup) view("sms_code_et")).getChildAt(1);
        code.setText(AccountRoutes.SENT_CODES.get("+86-" + phone));
        return await(openId);
    }

    /** The shown view of the top SDK screen with this id name. */
    static View view(String idName) {
        for (int i = 0; i < 500; i++) {
            DialogFragment top = (DialogFragment) ActivityUtils.getTopActivity().getFragmentManager().findFragmentByTag("lg_dialog");
            Dialog dialog = top == null ? null : top.getDialog();
            View view = dialog == null ? null : dialog.findViewById(ResourceUtils.getViewId(idName));
            if (view != null && view.isShown()) {
                return view;
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not shown: " + idName);
    }

    /** The cashier page leaves for this link, as the player's choice on it does. */
    static void cashierGoesTo(String url) {
        WebView web = (WebView) view("lg_pay_web_view");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static JSONObject lastOrder(String path) throws Exception {
        List<PlatformServer.Call> calls = PlatformServer.received(path);
        return new JSONObject(calls.get(calls.size() - 1).param("external_order_payload"));
    }

    @Test
    public void payWithParametersGoesToTheCashierAndEndsUnpaid() throws Exception {
        String openId = login("13900000001");
        Result result = new Result();
        pay.tryPay(openId, "cp-1", 600, "60 gems", NOTIFY, "gem60", 0, 0, "info-1", result);
        cashierGoesTo("https://mclient.alipay.com/h5pay?order=1");
        assertEquals("102 1---4000", await(result));
        JSONObject order = lastOrder("/game_sdk/light_game/trade/create_order");
        assertEquals(openId + " cp-1 60 gems 600 gem60 info-1", order.get("open_id") + " " + order.get("order_no") + " "
                + order.get("subject") + " " + order.get("total_amount") + " " + order.get("product_id") + " "
                + order.get("custom_callback_info"));
    }

    @Test
    public void signedOrderPaysAndItsStatusIsQueried() {
        String openId = login("13900000002");
        String sign = pay.generateSign(openId, "cp-2", "10 gems", "100", NOTIFY, "gem10", "", 0, 0, "", "MD5");
        Result result = new Result();
        pay.tryPay(sign, result);
        cashierGoesTo("weixin://wap/pay?prepayid=2");
        game.pause().resume();
        assertEquals("104 2---104:UNPAID", await(result));

        next();
        Result forged = new Result();
        pay.tryPay(sign.replace("\"total_amount\":100", "\"total_amount\":1"), forged);
        assertEquals("1004 bad sign", await(forged));
    }

    @Test
    public void paySupportAndPayRules() {
        Result notStarted = new Result();
        Result notStartedPay = new Result();
        ReflectionHelpers.setStaticField(InitManager.class, "initialized", false);
        try {
            pay.queryPaySupport(600, notStarted);
            pay.tryPay("", "cp-3", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", notStartedPay);
        } finally {
            ReflectionHelpers.setStaticField(InitManager.class, "initialized", true);
        }
        assertEquals("-204 SDK还未初始化完成", notStarted.get());
        assertEquals("-204 SDK还未初始化完成", notStartedPay.get());

        AccountStorage.clearLoginInfo();
        Result loggedOut = new Result();
        Result loggedOutPay = new Result();
        pay.queryPaySupport(600, loggedOut);
        pay.tryPay("", "cp-3", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", loggedOutPay);
        assertEquals("101 当前未登录，不可支付，请先登录.", loggedOut.get());
        assertEquals("101 无法支付，请登录后再调用支付", loggedOutPay.get());

        login("13900000003");
        Result badAmount = new Result();
        Result supported = new Result();
        pay.queryPaySupport(0, badAmount);
        pay.queryPaySupport(600, supported);
        assertEquals("4 输入金额必须大于0", badAmount.get());
        assertEquals("0 当前用户可支付", await(supported));
    }

    @Test
    public void payWithoutAccount() {
        IPayNoAccountService service = VGamePay.getPayNoAccountService();
        Result signed = new Result();
        service.tryPayNoAccount(service.generateSignNoAccount("player-7", "cp-7", "60 gems", "600",
                NOTIFY, "gem60", "", 0, 0, "extra", "MD5"), signed);
        cashierGoesTo("weixin://wap/pay?prepayid=7");
        game.pause().resume();
        assertEquals("104 2---104:UNPAID", await(signed));

        next();
        Result params = new Result();
        service.tryPayNoAccount("player-7", "cp-8", "10 gems", 100, NOTIFY, "gem10", "", 0, 0, "", params);
        cashierGoesTo("https://mclient.alipay.com/h5pay?order=8");
        assertEquals("102 1---4000", await(params));

        Result badAmount = new Result();
        service.tryPayNoAccount("player-7", "cp-9", "no gems", 0, NOTIFY, "gem0", "", 0, 0, "", badAmount);
        assertEquals("103 支付请求参数检查 支付金额必须大于 0，请稍后重试。", badAmount.get());
    }

    @Test
    public void coinPayInsideTheGameCenter() {
        String openId = login("13900000005");
        PayRoutes.COINS.put(openId, 1000L);
        // the game runs inside the game-center container (its meta-data mark, read at start)
        ReflectionHelpers.setStaticField(VirtualMachineDetector.class, "inVirtualMachine", true);
        try {
            Result coins = new Result();
            pay.tryPay(openId, "cp-5", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", coins);
            view("lg_pay_galaxy_exchange_or_pay_btn").performClick();
            assertEquals("0 支付成功", await(coins));
            assertEquals(400L, (long) PayRoutes.COINS.get(openId));

            next();
            Result cashier = new Result();
            pay.tryPay(openId, "cp-6", 600, "60 gems", NOTIFY, "gem60", 0, 0, "", cashier);
            cashierGoesTo("https://mclient.alipay.com/h5pay?order=6");
            assertEquals("102 1---4000", await(cashier));
        } finally {
            ReflectionHelpers.setStaticField(VirtualMachineDetector.class, "inVirtualMachine", false);
        }
    }

    @Test
    public void unverifiedPlayerIsSentToRealNameAndAMinorOverTheLimitIsTold() {
        SharedPrefs.get("lg_game_option").putBoolean("sp_key_pay_anti_addiction", true);
        String openId = login("13900000006");
        Result cancelled = new Result();
        pay.tryPay(openId, "cp-10", 6000, "600 gems", NOTIFY, "gem600", 0, 0, "", cancelled);
        view("lg_pay_tips_for_unnamed_cancel").performClick();
        assertEquals("104 ", cancelled.get());

        next();
        Result result = new Result();
        pay.tryPay(openId, "cp-11", 6000, "600 gems", NOTIFY, "gem600", 0, 0, "", result);
        view("lg_pay_tips_for_unnamed_go").performClick();
        ((TextView) view("lg_rl_name_et")).setText("张小明");
        ((TextView) view("lg_rl_card_et")).setText("110101201506010010");
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        next();
        view("lg_submit_fl").performClick();
        view("lg_pay_failed_tips_for_young_go").performClick();
        assertEquals("61003 over the single pay limit", await(result));

        Result overLimit = new Result();
        pay.queryPaySupport(6000, overLimit);
        assertEquals("-1 服务端错误,请稍后重试", await(overLimit));
    }
}
