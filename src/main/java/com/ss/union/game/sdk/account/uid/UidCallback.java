package com.ss.union.game.sdk.account.uid;

import androidx.annotation.Nullable;

public interface UidCallback {
    /**
     * @param uid uid 如果获取失败为空
     */
    void onUidResult(@Nullable Long uid);
}
