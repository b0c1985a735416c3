/*
 * Initializes the app log bridge, then advances the chain only when AppLogManager reports that its
 * ids have loaded. The ids themselves are ignored. If that callback never fires, the chain stops
 * at this step.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.core.applog.AppLogCallback;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.init.bridge.AppLogBridge;

public class AppLogInitStep extends InitStep {
    @Override
    public void execute() {
        AppLogBridge.init();
        // 在回调中进入下一步
        AppLogManager.getInstance().addIdCallback(new AppLogCallback() {
            @Override
            public void onIdLoaded(String advertisingId, String openUdid) {
                proceed();
            }
        });
    }

    @Override
    public String toString() {
        return "AppLogInit";
    }
}
