/*
 * Sends feedback analytics events. Callers build a map from the key and value constants below and
 * pass it to report. report hands the map unchanged to the event tracker under one fixed channel
 * name.
 */
package com.ss.union.game.sdk.feedback.analytics;

import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.Map;

public class FeedbackAnalytics {
    private static final String EVENT_CHANNEL = "ohayoo_sdk_feedback";

    //埋点key
    public final static String feedbackShow = "feedback_show";
    public final static String feedbackMainpageShow = "feedback_mainpage_show"; //反馈入口弹窗打开
    public final static String feedbackRecordShow = "feedback_record_show"; //反馈记录弹窗打开
    /**
     * In the fragments, feedbackShow, feedbackClick, feedbackResult and feedbackError are used as
     * map keys, and the other constants are the values stored under them.
     */
    public final static String feedbackClick = "feedback_click";
    public final static String submitFeedbackClick = "submit_feedback_click"; //提交反馈点击
    public final static String submitMessageClick = "submit_message_click"; //留言点击
    public final static String feedbackResult = "feedback_result"; //表单提交结果
    public final static String feedbackSuccess = "feedback_success"; //表单提交成功
    public final static String feedbackFail = "feedback_fail"; //表单提交失败
    public final static String messageSuccess = "message_success"; //留言提交成功
    public final static String messageFail = "message_fail";//留言提交失败
    public final static String feedbackError = "feedback_error";

    /**
     * Public entry point; every event in this class goes through send to the same channel.
     */
    public static void report(Map<String, String> extra) {
        send(extra);
    }

    private static void send(Map<String, String> extra) {
        EventTracker.reportMap(EVENT_CHANNEL, extra);
    }
}
