/*
 * Routes account event codes to the real-name dialogs: canHandle asks RealNameDialogs whether a
 * code needs a dialog, and dispatch shows that dialog for the code with the given handler.
 */
package com.ss.union.game.sdk.bridge;

import com.ss.union.game.sdk.antiaddiction.RealNameDialogs;
import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;
import com.ss.union.game.sdk.internal.router.account.api.AccountRouter;

public class SdkEventBridge implements AccountRouter {

    @Override
    public void dispatch(int code, DefaultFragmentHandler callback) {
        RealNameDialogs.showDialog(code, callback);
    }

    @Override
    public boolean canHandle(int code) {
        boolean shouldShowRealNameDialog = RealNameDialogs.shouldShowRealNameDialog(code);
        return shouldShowRealNameDialog;
    }
}
