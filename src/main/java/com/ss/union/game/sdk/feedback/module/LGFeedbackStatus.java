/*
 * Holds the user's two unread counts: feedback threads and replies.
 */
package com.ss.union.game.sdk.feedback.module;

import android.support.annotation.Keep;

/**
 * 用户未读的套件消息数量
 */
@Keep
public class LGFeedbackStatus {

    /**
     * 未读的工单数量
     */
    public int unreadThreadCount;

    /**
     * 未读的回复
     */
    public int unreadReplyCount;

    /**
     * Arguments come in the order thread count, then reply count.
     */
    public LGFeedbackStatus(int unreadThreadCount, int unreadReplyCount) {
        this.unreadReplyCount = unreadReplyCount;
        this.unreadThreadCount = unreadThreadCount;
    }

    @Override
    public String toString() {
        return "LGFeedbackStatus{" +
                "unreadThreadCount=" + unreadThreadCount +
                ", unreadReplyCount=" + unreadReplyCount +
                '}';
    }
}
