/*
 * Holds the list of question type names read from a JSON array.
 */
package com.ss.union.game.sdk.feedback.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 问题类型返回
 */

public class QuestionTypeResult {

    private List<String> types;

    public List<String> getTypes() {
        return types;
    }

    public void readFromJson(JSONArray jsonArray) {
        // Each call replaces the whole list; getTypes returns null until this method has run.
        types = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            types.add(jsonArray.optString(i));
        }
    }

    @Override
    public String toString() {
        return "LGUserFeedbackQuestion{" +
                "types=" + types +
                '}';
    }
}
