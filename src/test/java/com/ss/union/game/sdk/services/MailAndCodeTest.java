/*
 * Calls the mail and redemption-code services as a game would and compares each answer, returned
 * as text, with what the server routes hold: two mails and a known code. Setup starts the SDK and
 * clears login, so tests log in as guest themselves. That also lets the refusal test check its
 * calls with no player first.
 */
package com.ss.union.game.sdk.services;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.v.account.VGameAccount;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** Mail and redemption codes as a game calls them, for a player logged in as guest. */
public class MailAndCodeTest extends SdkTestBase {

    static String fetch() {
        Answer mails = new Answer();
        VGameAccount.getMailService().fetchMail(game(), mails);
        return await(mails);
    }

    /**
     * Takes ids as varargs, so ack() with none tests the empty case.
     */
    static String ack(int... ids) {
        Answer acked = new Answer();
        VGameAccount.getMailService().ackMail(game(), ids, acked);
        return await(acked);
    }

    static String inquire(String code) {
        Answer info = new Answer();
        VGameAccount.getRedemptionService().inquireRedeemCode(code, info);
        return await(info);
    }

    static String confirm(String code) {
        Answer confirmed = new Answer();
        VGameAccount.getRedemptionService().confirmRedeemCode(code, confirmed);
        return await(confirmed);
    }

    @Before
    public void startGame() {
        followThisTestsApplication();
        startSdk(newActivity());
        AccountStorage.clearLoginInfo();
    }

    @Test
    public void fetchesThePlayersMailsAndAckRemovesThem() throws Exception {
        loginAsGuest();
        JSONArray mails = new JSONArray(fetch());
        assertEquals(2, mails.length());
        // Acknowledging the first mail removes it; the second mail is then the only one left,
        // unchanged.
        assertEquals("ok", ack(mails.getJSONObject(0).getInt("id")));
        JSONArray left = new JSONArray(fetch());
        assertEquals(1, left.length());
        assertEquals(mails.getJSONObject(1).toString(), left.getJSONObject(0).toString());
    }

    @Test
    public void redeemsAKnownCodeOnce() throws Exception {
        loginAsGuest();
        JSONObject info = new JSONObject(inquire("NEWBIE2024"));
        assertEquals("新手礼包", info.getString("redemption_package_name"));
        assertEquals(2, info.getJSONArray("tools").length());
        // An unknown code is refused with 10901, and a used one with 10902.
        assertEquals("10901 兑换码无效", inquire("NOSUCHCODE"));
        assertEquals(101, new JSONObject(confirm("NEWBIE2024")).getLong("redemption_package_id"));
        assertEquals("10902 兑换码已被使用", confirm("NEWBIE2024"));
    }

    @Test
    public void refusesBeforeInitWithoutPlayerAndOnEmptyInput() throws Exception {
        // With no player the mail calls answer 0 and the redemption inquiry answers 2, but an
        // empty code is refused with 3 before the login check.
        assertEquals("0 当前用户信息为null", fetch());
        assertEquals("0 当前用户信息为null", ack(1));
        assertEquals("2 用户没有登录", inquire("NEWBIE2024"));
        assertEquals("3 空的兑换码", confirm(""));
        loginAsGuest();
        assertEquals("5 参数错误，确认的邮件数量需要大于0", ack());
        assertEquals("3 空的兑换码", inquire(null));
        // A static flag marking the SDK as not started; it is restored in finally for later tests.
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
