/*
 * Full detail of one feedback thread: the original submission, the user's helpful vote and all
 * posts, filled from a JSON string by readFromJson. The detail fragment reads helpful to set its
 * rating buttons and posts to fill its list and find the first unread post.
 */
package com.ss.union.game.sdk.feedback.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈的详细信息
 */

public class FeedbackSession {

    private final static String ID_KEY = "id";
    private final static String TYPE_NAME_KEY = "feedback_type_name";
    private final static String CONTENT_KEY = "content";
    private final static String IS_HELPFUL_KEY = "is_helpful";
    private final static String IMAGES_KEY = "images";
    private final static String POSTS_KEY = "posts";
    private final static String CREATED_AT_KEY = "created_at";

    /**
     * 用户没有点过赞和踩
     */
    public final static int HELPFUL_NONE = 0;

    /**
     * 用户点过赞
     */
    public final static int HELPFUL_YES = 1;

    /**
     * 用户点过不喜欢
     */
    public final static int HELPFUL_NO = 2;

    public long detailId;

    public String typeName;

    public String content;

    /**
     * 是否点过赞
     */
    @HelpfulState
    public int helpful;
    private long createdAt;

    /**
     * 反馈的图片
     */
    public List<FeedbackImage> images;

    /**
     * 所有留言
     */
    public List<FeedbackMessage> posts;

    public long getCreatedAtMillis() {
        // Uses the same rule as FeedbackMessage: 10 digits means seconds and is multiplied by
        // 1000; any other length is already milliseconds.
        return ("" + createdAt).length() == 10 ? createdAt * 1000 : createdAt;
    }

    public void readFromJson(String dataString) {
        // A parse error is caught and printed, not thrown. Fields read before the failure keep
        // their new values, and the rest keep whatever they held before.
        try {
            JSONObject object = new JSONObject(dataString);
            detailId = object.optLong(ID_KEY, -1);
            typeName = object.optString(TYPE_NAME_KEY, "");
            content = object.optString(CONTENT_KEY, "");
            // A missing is_helpful gives HELPFUL_NONE; unknown numbers are stored as they are.
            helpful = object.optInt(IS_HELPFUL_KEY, HELPFUL_NONE);
            createdAt = object.optLong(CREATED_AT_KEY, 0);
            JSONArray array = object.optJSONArray(IMAGES_KEY);
            // images and posts stay null when their keys are absent, so readers must check for
            // null, as scrollToUnread does for posts.
            if (array != null) {
                images = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    FeedbackImage feedbackImage = new FeedbackImage();
                    feedbackImage.readFromJson(jsonObject);
                    images.add(feedbackImage);
                }
            }
            array = object.optJSONArray(POSTS_KEY);
            if (array != null) {
                posts = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    FeedbackMessage message = new FeedbackMessage();
                    message.readFromJson(jsonObject);
                    posts.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Source-only marker for the helpful field; it has no members and enforces nothing at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface HelpfulState {

    }
}
