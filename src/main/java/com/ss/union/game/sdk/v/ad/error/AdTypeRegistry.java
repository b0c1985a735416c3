/*
 * Reward type ids 1 to 4 mapped to their names, filled once at class load; types is the same map
 * object.
 */
package com.ss.union.game.sdk.v.ad.error;

import android.util.SparseArray;

/**
 * 奖励类型及其名称
 */
public class AdTypeRegistry {
    public static final SparseArray<String> typeMap = new SparseArray<>();
    public static final SparseArray<String> types = typeMap;

    static {
        typeMap.put(1, "章节解锁");
        typeMap.put(2, "道具奖励");
        typeMap.put(3, "复活");
        typeMap.put(4, "其他");
    }
}
