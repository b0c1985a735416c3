package com.ss.union.game.sdk.services;

import android.Manifest;
import android.app.Activity;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.v.account.VGameAccount;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mail and redemption codes as a game calls them, for a player logged in as guest. */
public class MailAndCodeTest extends SdkTestBase {

    /** Starts the SDK once (not logged in). */
    static void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!VGameCore.isSdkInitSuccess()) {
            final AtomicReference<String> init = new AtomicReference<>();
            VGameCore.init(Robolectric.buildActivity(Activity.class).setup().get(), new LGSdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    init.set("ok");
                }

                @Override
                public void onInitFail(int code, String message) {
                    init.set(code + " " + message);
                }
            });
            assertEquals("ok", await(init));
        }
        // Robolectric gives each test a new application: the SDK is pointed at it as at the game's one
        ContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Logs in as a game does in silent login mode (a guest account); the player is stored before the real-name step. */
    static void login() throws InterruptedException {
        ReflectionHelpers.setStaticField(SdkSettings.AccountConfig.class, "loginMode", 1);
        ReflectionHelpers.setField(AccountServiceImpl.getInstance(), "lastCallTime", 0L);
        VGameAccount.getAccountService().loginNormal(ActivityUtils.getTopActivity());
        for (int i = 0; i < 1000 && !AccountStorage.isLoggedIn(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(AccountStorage.isLoggedIn());
    }

    static String fetch() {
        final AtomicReference<String> result = new AtomicReference<>();
        VGameAccount.getMailService().fetchMail(ActivityUtils.getTopActivity(), new LGMailFetchCallBack() {
            @Override
            public void onFail(int code, String message) {
                result.set(code + " " + message);
            }

            @Override
            public void onSuccess(String data) {
                result.set(data);
            }
        });
        return await(result);
    }

    static String ack(int... ids) {
        final AtomicReference<String> result = new AtomicReference<>();
        VGameAccount.getMailService().ackMail(ActivityUtils.getTopActivity(), ids, new LGMailAckCallBack() {
            @Override
            public void onFail(int code, String message) {
                result.set(code + " " + message);
            }

            @Override
            public void onSuccess() {
                result.set("ok");
            }
        });
        return await(result);
    }

    static String inquire(String code) {
        final AtomicReference<String> result = new AtomicReference<>();
        VGameAccount.getRedemptionService().inquireRedeemCode(code, new LGRedemptionCodeInquireCallback() {
            @Override
            public void onSuccess(String info) {
                result.set(info);
            }

            @Override
            public void onFail(int code, String message) {
                result.set(code + " " + message);
            }
        });
        return await(result);
    }

    static String confirm(String code) {
        final AtomicReference<String> result = new AtomicReference<>();
        VGameAccount.getRedemptionService().confirmRedeemCode(code, new LGRedemptionCodeConfirmCallback() {
            @Override
            public void onSuccess(String info) {
                result.set(info);
            }

            @Override
            public void onFail(int code, String message) {
                result.set(code + " " + message);
            }
        });
        return await(result);
    }

    @Before
    public void startGame() {
        start();
        AccountStorage.clearLoginInfo();
    }

    @Test
    public void fetchesThePlayersMailsAndAckRemovesThem() throws Exception {
        login();
        JSONArray mails = new JSONArray(fetch());
        assertEquals(2, mails.length());
        assertEquals("ok", ack(mails.getJSONObject(0).getInt("id")));
        JSONArray left = new JSONArray(fetch());
        assertEquals(1, left.length());
        assertEquals(mails.getJSONObject(1).toString(), left.getJSONObject(0).toString());
    }

    @Test
    public void redeemsAKnownCodeOnce() throws Exception {
        login();
        JSONObject info = new JSONObject(inquire("NEWBIE2024"));
        assertEquals("新手礼包", info.getString("redemption_package_name"));
        assertEquals(2, info.getJSONArray("tools").length());
        assertEquals("10901 兑换码无效", inquire("NOSUCHCODE"));
        assertEquals(101, new JSONObject(confirm("NEWBIE2024")).getLong("redemption_package_id"));
        assertEquals("10902 兑换码已被使用", confirm("NEWBIE2024"));
    }

    @Test
    public void refusesBeforeInitWithoutPlayerAndOnEmptyInput() throws Exception {
        assertEquals("0 当前用户信息为null", fetch());
        assertEquals("0 当前用户信息为null", ack(1));
        assertEquals("2 用户没有登录", inquire("NEWBIE2024"));
        assertEquals("3 空的兑换码", confirm(""));
        login();
        assertEquals("5 参数错误，确认的邮件数量需要大于0", ack());
        assertEquals("3 空的兑换码", inquire(null));
        ReflectionHelpers.setStaticField(InitManager.class, "initialized", false);
        try {
            assertEquals("-204 SDK还未初始化完成", fetch());
            assertEquals("-204 SDK还未初始化完成", ack(1));
            assertEquals("-204 SDK还未初始化完成", confirm("NEWBIE2024"));
        } finally {
            ReflectionHelpers.setStaticField(InitManager.class, "initialized", true);
        }
    }
}
