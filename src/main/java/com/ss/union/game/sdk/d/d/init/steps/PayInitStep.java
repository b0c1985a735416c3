/*
 * A placeholder step that only proceeds.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;

public class PayInitStep extends InitStep {

    @Override
    public void execute() {
        //不需要做任何事情
        proceed();
    }

    @Override
    public String toString() {
        return "PayInit";
    }
}
