/*
 * One entry in the user's list of feedback threads. It is built from JSON only through
 * parseThreads, which walks an array and hands each object to parseThread.
 */
package com.ss.union.game.sdk.feedback.module;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每一条反馈的 thread 信息
 */

public class FeedbackThread {
    public long threadId;
    public String feedbackTypeName;
    public String content;
    public boolean hasNewReply;
    public List<FeedbackImage> images;
    public long createdAt;


    private static FeedbackThread parseThread(@NonNull JSONObject jsonObject) {
        FeedbackThread feedbackThread = new FeedbackThread();
        // A missing id gives -1.
        feedbackThread.threadId = jsonObject.optLong("id", -1);
        feedbackThread.feedbackTypeName = jsonObject.optString("feedback_type_name");
        feedbackThread.content = jsonObject.optString("content");
        feedbackThread.hasNewReply = jsonObject.optBoolean("has_new_reply");
        // Unlike in FeedbackSession, images here is always a list, empty when the key is absent.
        feedbackThread.images = new ArrayList<>();
        JSONArray images = jsonObject.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); ++i) {
                FeedbackImage image = new FeedbackImage();
                image.readFromJson(images.optJSONObject(i));
                feedbackThread.images.add(image);
            }

        }
        // Kept exactly as sent; it is not scaled from seconds to milliseconds the way
        // getCreatedAtMillis does in the other models.
        feedbackThread.createdAt = jsonObject.optLong("created_at");
        return feedbackThread;
    }

    public static List<FeedbackThread> parseThreads(JSONArray jsonArray) {
        List<FeedbackThread> feedbackThreadList = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return feedbackThreadList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (jsonObject == null) {
                continue;
            }
            FeedbackThread feedbackThread = parseThread(jsonObject);
            feedbackThreadList.add(feedbackThread);
        }
        return feedbackThreadList;
    }

}
