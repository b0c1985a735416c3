/*
 * Plain holder for one feedback image, filled from a JSON object by readFromJson.
 */
package com.ss.union.game.sdk.feedback.module;

import org.json.JSONObject;

public class FeedbackImage {

    private final static String IMAGE_NO_KEY = "image_no";
    private final static String WIDTH_KEY = "width";
    private final static String HEIGHT_KEY = "height";
    private final static String SIZE_KEY = "size";
    private final static String URL_KEY = "url";

    public String imageNo;
    public int width;
    public int height;
    public int size;
    public String url;

    /**
     * Missing keys give "" for the strings and 0 for the numbers, so after a call no field is
     * null.
     */
    public void readFromJson(JSONObject jsonObject) {
        imageNo = jsonObject.optString(IMAGE_NO_KEY, "");
        width = jsonObject.optInt(WIDTH_KEY, 0);
        height = jsonObject.optInt(HEIGHT_KEY, 0);
        size = jsonObject.optInt(SIZE_KEY, 0);
        url = jsonObject.optString(URL_KEY, "");
    }
}
