/*
 * Static entry point that exposes the account, customer-system, feedback, mail and redemption-code
 * services. Each getter forwards straight to the matching LGAccountManager getter and returns its
 * result unchanged, so this class holds no state and adds no checks of its own.
 */
package com.ss.union.game.sdk.v.account;

import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.customerSystem.ICustomerSystemService;
import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.mail.ILGMailService;
import com.ss.union.game.sdk.redemptionCode.IRedemptionCodeService;

public class VGameAccount {
    public static LGSDKAccountService getAccountService() {
        return LGAccountManager.getAccountService();
    }

    public static ICustomerSystemService getCustomerSystemService() {
        return LGAccountManager.getCustomerSystemService();
    }

    public static LGSDKFeedbackService getFeedbackService() {
        return LGAccountManager.getFeedbackService();
    }

    public static ILGMailService getMailService() {
        return LGAccountManager.getMailService();
    }

    public static IRedemptionCodeService getRedemptionService() {
        return LGAccountManager.getRedemptionService();
    }
}
