/*
 * Holds the feedback service addresses, each built by HostResolver.buildUrl from a fixed path when
 * this class is first initialized.
 */
package com.ss.union.game.sdk.feedback.api;

import com.ss.union.game.sdk.endpoint.HostResolver;

/**
 * Package-private, so only code in this package reads these addresses. They are static final, so
 * they keep whatever buildUrl returned at class initialization, and later calls to buildUrl do not
 * change them.
 */
class FeedbackUrls {
    // 反馈类型
    public static final String feedbackTypeUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/feedback_type");
    // 创建反馈
    public static final String createThreadUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/create_thread");
    // 上传图片
    public static final String uploadImageUrl = HostResolver.buildUrl("/game_sdk/light_game/upload/image");
    // 反馈状态
    public static final String feedbackStatusUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/status");
    // 获取反馈列表
    public static final String getThreadsUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/get_threads");
    // 该接口用于查询单个Thread的Session
    public static final String threadDetailUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/thread/detail");
    // 上报该Thread是否对玩家有所帮助
    public static final String reportHelpfulUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/report_helpful");
    // 在当前反馈中, 创建新反馈/对话
    public static final String createPostUrl = HostResolver.buildUrl("/game_sdk/light_game/feedback/create_post");
}
