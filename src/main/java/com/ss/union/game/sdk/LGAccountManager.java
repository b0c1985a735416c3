/*
 * Static access point for account-related services: each getter returns the shared instance from
 * that service's own getInstance, so every caller reaches the same account, customer system,
 * feedback, mail and redemption-code objects. A private init step starts the account
 * implementation's SDK setup and binds a new SdkEventBridge to the router binder.
 */
package com.ss.union.game.sdk;

import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.bridge.SdkEventBridge;
import com.ss.union.game.sdk.customerSystem.CustomerSystemManager;
import com.ss.union.game.sdk.customerSystem.ICustomerSystemService;
import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.feedback.impl.LGSDKFeedbackServiceImpl;
import com.ss.union.game.sdk.mail.ILGMailService;
import com.ss.union.game.sdk.mail.MailService;
import com.ss.union.game.sdk.internal.router.account.RouterManager;
import com.ss.union.game.sdk.redemptionCode.IRedemptionCodeService;
import com.ss.union.game.sdk.redemptionCode.RedemptionCodeServiceImpl;

public class LGAccountManager {

    /**
     * Runs setup on the same AccountServiceImpl instance that getAccountService returns, then
     * registers a fresh SdkEventBridge with the router.
     */
    private static void init() {
        AccountServiceImpl.getInstance().initTikTokSdk();
        RouterManager.getRouterBinder().bind(new SdkEventBridge());
    }

    public static LGSDKAccountService getAccountService() {
       return AccountServiceImpl.getInstance();
    }

    public static ICustomerSystemService getCustomerSystemService() {
        return CustomerSystemManager.getInstance();
    }

    public static LGSDKFeedbackService getFeedbackService() {
        return LGSDKFeedbackServiceImpl.getInstance();
    }

    public static ILGMailService getMailService() {
        return MailService.getInstance();
    }

    public static IRedemptionCodeService getRedemptionService() {
        return RedemptionCodeServiceImpl.getInstance();
    }
}
