/*
 * Keeps the init chain waiting until the uid load calls back, then finishes the step whatever uid
 * value arrives.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.account.uid.UidCallback;
import com.ss.union.game.sdk.account.uid.UidManager;

/**
 * 获取 uid，回调后结束此初始化步骤
 */
public class DelayedInit extends InitStep {

    @Override
    public void start() {
        // The step counts as finished only from inside this callback, so a uid load that never
        // calls back leaves it pending.
        UidManager.loadUid(new UidCallback() {
            @Override
            public void onUidResult(Long uid) {
                finish();//不管结果如何这里都发 finish
            }
        });
    }
}
