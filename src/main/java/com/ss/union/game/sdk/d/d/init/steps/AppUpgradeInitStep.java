/*
 * Shows the upgrade dialog for the current option's upgrade config. A non-forced dialog shows at
 * most once per calendar day. The step proceeds when the user accepts or rejects. A missing config
 * or empty URL skips the dialog and proceeds at once.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;
import com.ss.union.game.sdk.init.config.OptionCache.GameOptionStore;
import com.ss.union.game.sdk.internal.update.callback.UpdateCallback;
import com.ss.union.game.sdk.internal.update.track.UpdateTracker;

public class AppUpgradeInitStep extends InitStep {

    private void checkUpgrade(GameSDKOption.UpgradeConfig upgrade) {
        if (upgrade == null || TextUtils.isEmpty(upgrade.url)) {
            proceed();
            return;
        }

        // -1 is the default when no dialog has ever been shown, and it fails the >= 0 test.
        long latestTime = SharedPrefs.getDefault().getLong("key_app_upgrade_tip_time", -1L);
        // A non-forced upgrade last shown earlier today is skipped. If it was last shown
        // yesterday, it is shown again. A forced upgrade is shown on every run.
        if (!upgrade.forced && latestTime >= 0 && DateUtils.isToday(latestTime)) {
            // 非强制更新并且一天内只显示一次
            proceed();
            return;
        }

        // 记录弹框时间
        SharedPrefs.getDefault().putLong("key_app_upgrade_tip_time", System.currentTimeMillis());

        UpdateTracker.trackUpdateRequest();

        // Accept and reject both only proceed; the choice itself is not handled in this step.
        AppUpgradeFragment.showUpgradeDialog(
                upgrade.upgradeType,
                upgrade.info,
                upgrade.url,
                upgrade.version,
                upgrade.forced,
                new UpdateCallback() {
                    @Override
                    public void onAccept() {
                        proceed();
                    }

                    @Override
                    public void onReject() {
                        proceed();
                    }
                }
        );
    }

    @Override
    public void execute() {
        checkUpgrade(GameOptionStore.OptionHolder.current);
    }

    @Override
    public String toString() {
        return "AppUpgradeInit";
    }
}
