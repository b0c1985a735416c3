/*
 * Models one detection check with a key, name, result and list of error texts. It is loaded from
 * server JSON, updated by markResult as checks run, and serialized back with toJson. The result
 * and hasErrors are recomputed from the remaining errors whenever a result is marked.
 */
package com.ss.union.game.sdk.detect.model;

import com.ss.union.game.sdk.detect.constant.DetectConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectItem {
    private static final String KEY_FIELD = "key";
    private static final String NAME_FIELD = "name";
    private static final String SUCCESSFUL_FIELD = "successful";
    private static final String ERRORS_FIELD = "errors";

    public String key;
    public String name;
    public boolean checked;
    /**
     * Stays UN_DETECTION until parseFromJson or markResult sets it.
     */
    private DetectConstants.DetectResult result = DetectConstants.DetectResult.UN_DETECTION;
    private List<String> errors;
    public boolean hasErrors;

    /**
     * Package-private so that DetectReport can create an empty item and fill it through
     * parseFromJson.
     */
    DetectItem() {
    }

    public DetectConstants.DetectResult getResult() {
        return result;
    }

    public void addError(String error) {
        if (errors == null) {
            errors = new ArrayList<>();
        }
        // The list is created lazily, and a duplicate text is not added twice.
        if (!errors.contains(error)) {
            this.errors.add(error);
        }
    }

    // A passing result removes the first error containing the fragment
    public void markResult(String fragment, DetectConstants.DetectResult result) {
        this.checked = true;
        if (result == DetectConstants.DetectResult.PASS) {
            if (errors != null) {
                Iterator<String> iterator = errors.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    if (str.contains(fragment)) {
                        // The loop breaks right after removing, so the iterator is never advanced
                        // after the list has changed.
                        errors.remove(str);
                        break;
                    }
                }
            }
        }
        // The outcome depends only on the errors left, not on the result passed in. A FAIL call on
        // an item with no errors still yields PASS. For example, with errors ["a x", "b x"],
        // markResult("a", PASS) removes "a x", leaves one error and yields FAIL.
        boolean isPass = errors == null || errors.size() == 0;
        this.hasErrors = !isPass;
        this.result = isPass ? DetectConstants.DetectResult.PASS : DetectConstants.DetectResult.FAIL;
    }

    /**
     * Produces a numbered list such as "1、x\n2、y". Both a null list and an empty list give "".
     */
    public String getErrorsText() {
        if (errors == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (String error : errors) {
            index++;
            stringBuilder.append(index).append("、").append(error);
            if (errors.size() != index) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    void parseFromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.key = object.optString(KEY_FIELD);
            this.name = object.optString(NAME_FIELD);
            // A missing or non-numeric field gives 0, which becomes UN_DETECTION.
            int code = object.optInt(SUCCESSFUL_FIELD);
            result = DetectConstants.DetectResult.fromCode(code);
            JSONArray errors = object.optJSONArray(ERRORS_FIELD);
            if (errors != null && errors.length() != 0) {
                this.errors = new ArrayList<>();
                for (int i = 0; i < errors.length(); i++) {
                    String error = errors.optString(i);
                    this.errors.add(error);
                }
                // hasErrors is set only when the errors array is non-empty and the result is FAIL.
                // Malformed JSON is printed and caught, and any fields already read are kept.
                hasErrors = result == DetectConstants.DetectResult.FAIL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(KEY_FIELD, key);
            object.putOpt(NAME_FIELD, name);
            object.putOpt(SUCCESSFUL_FIELD, getResult().getCode());
            // The errors key is left out when there are no errors. putOpt also skips a null key or
            // name.
            if (errors != null && errors.size() != 0) {
                JSONArray array = new JSONArray();
                for (String error : errors) {
                    array.put(error);
                }
                object.putOpt(ERRORS_FIELD, array);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public DetectItem(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
