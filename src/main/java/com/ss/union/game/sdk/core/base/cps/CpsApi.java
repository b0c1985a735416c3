package com.ss.union.game.sdk.core.base.cps;

public interface CpsApi {
    /**
     * 获取替换后的广告位id
     * @param adType 原广告位id
     * @return 替换后的id；未开启cps或无替换时为null
     */
    String getAdCpsCodeId(String adType);

    /**
     * 是否开启cps
     * @return true开启
     */
    boolean isEnable();

    /**
     * 是否是简单渠道
     * @return true是
     */
    boolean isSimpleCpsChannel();

    /**
     * cps是否开启push推送功能
     * @return true开启
     */
    boolean isPushEnable();

    /**
     * 根据SDK中指定好的key，替换为cp的自己的对应的key
     * @param key SDK中指定好的key
     * @return cp自己的对应的key的值
     */
    String replace(String key);
}
