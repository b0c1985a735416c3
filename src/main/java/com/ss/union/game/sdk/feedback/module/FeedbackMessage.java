/*
 * One post in a feedback thread, filled from a JSON object by readFromJson. FeedbackSession builds
 * a list of these for its posts, and the detail screen scrolls to the first one with hasNotRead
 * set.
 */
package com.ss.union.game.sdk.feedback.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每一条消息的内容
 */

public class FeedbackMessage {

    private final static String ID_KEY = "id";
    private final static String AUTHOR_KEY = "author";
    private final static String CONTENT_KEY = "content";
    private final static String CREATED_AT_KEY = "created_at";
    private final static String HAS_NOT_READ_KEY = "has_not_read";
    private final static String IMAGES_KEY = "images";
    private final static String AUTHOR_TYPE_KEY = "author_type";
    /**
     * 1 自己或者 玩家提交的工单
     */
    public final static int TYPE_USER = 1;

    /**
     * 2 客服管理员
     */
    public final static int TYPE_ADMIN = 2;

    public long postId;

    public String author;

    public String content;

    /**
     * 创建的时间，毫秒或者秒数
     */
    private long createdAt;

    /**
     * 是否是未读的帖子
     */
    public boolean hasNotRead;

    @FeedbackMessage.AuthorType
    private int authorType;

    /**
     * 反馈的图片
     */
    public List<FeedbackImage> images;

    public void readFromJson(JSONObject object) throws JSONException {
        postId = object.optLong(ID_KEY);
        author = object.optString(AUTHOR_KEY, "");
        content = object.optString(CONTENT_KEY, "");
        createdAt = object.optLong(CREATED_AT_KEY);
        hasNotRead = object.optBoolean(HAS_NOT_READ_KEY, false);
        // A missing author_type counts as TYPE_USER.
        authorType = object.optInt(AUTHOR_TYPE_KEY, TYPE_USER);

        // images stays null when the key is absent. Any entry that is not an object makes
        // getJSONObject throw a JSONException to the caller.
        JSONArray array = object.optJSONArray(IMAGES_KEY);
        if (array != null) {
            images = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                FeedbackImage feedbackImage = new FeedbackImage();
                feedbackImage.readFromJson(jsonObject);
                images.add(feedbackImage);
            }
        }
    }

    public long getCreatedAtMillis() {
        // A 10-digit value is taken as seconds and scaled to milliseconds; any other length is
        // returned unchanged. For example, 1600000000 becomes 1600000000000, while 1600000000000
        // passes through as is.
        return ("" + createdAt).length() == 10 ? createdAt * 1000 : createdAt;
    }

    public @interface AuthorType {

    }

    public int getAuthorType() {
        return authorType;
    }
}
