/*
 * One-method callback; implementers receive an LGAntiAddictionGlobalResult through
 * onTriggerAntiAddiction when it is called.
 */
package com.ss.union.game.sdk.core.antiAddiction.callback;

import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;

/**
 * 防沉迷触发时通知游戏
 */
public interface LGAntiAddictionGlobalCallback {
    void onTriggerAntiAddiction(LGAntiAddictionGlobalResult result);
}
