/*
 * Parses a detection report from JSON: its id, creation and finish timestamps, and a list of
 * DetectItem entries. After parsing, items are regrouped by outcome, and timestamps are normalised
 * to milliseconds before being formatted as dates.
 */
package com.ss.union.game.sdk.detect.model;

import com.ss.union.game.sdk.detect.constant.DetectConstants;
import com.ss.union.game.sdk.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectReport {
    private static final String ID_FIELD = "id";
    private static final String CREATED_AT_FIELD = "created_at";
    private static final String FINISHED_AT_FIELD = "finished_at";
    private static final String DETECT_ITEMS_FIELD = "detect_items";

    public long reportId;
    private long createdTime;
    private long finishedTime;
    public List<DetectItem> detectItems;

    // A 10-digit timestamp is taken as seconds and converted to milliseconds
    private long parseMillis(long time) {
        // Counts the decimal digits. A 10-digit value such as 1600000000 becomes 1600000000000,
        // while a 13-digit millisecond value is returned unchanged.
        int len = ("" + time).length();
        if (len == 10) {
            return time * 1000;
        }
        return time;
    }

    // Orders items as failed first, then passed, then the rest
    private List<DetectItem> sort(List<DetectItem> src) {
        List<DetectItem> target = new ArrayList<>();
        List<DetectItem> fail = new ArrayList<>();
        List<DetectItem> pass = new ArrayList<>();
        List<DetectItem> other = new ArrayList<>();
        for (DetectItem item : src) {
            if (item.getResult() == DetectConstants.DetectResult.FAIL) {
                fail.add(item);
            } else if (item.getResult() == DetectConstants.DetectResult.PASS) {
                pass.add(item);
            }else {
                other.add(item);
            }
        }
        target.addAll(fail);
        target.addAll(pass);
        target.addAll(other);
        return target;
    }

    public String getCreatedDate() {
        Date date = new Date(parseMillis(createdTime));
        // An unparsed report has createdTime 0, which formats as the epoch start.
        return TimeUtils.format2(date, "yyyy-MM-dd HH:mm");
    }

    public String getFinishedDate() {
        Date date = new Date(parseMillis(finishedTime));
        return TimeUtils.format2(date, "yyyy-MM-dd HH:mm");
    }

    public void parseFromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            reportId = object.optLong(ID_FIELD);
            createdTime = object.optLong(CREATED_AT_FIELD);
            finishedTime = object.optLong(FINISHED_AT_FIELD);
            JSONArray items = object.optJSONArray(DETECT_ITEMS_FIELD);
            // When the array is missing or empty, detectItems keeps its previous value, which is
            // null at first. A non-object entry throws here and is caught below, leaving the items
            // read so far unsorted.
            if (items != null && items.length() != 0) {
                detectItems = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    DetectItem item = new DetectItem();
                    item.parseFromJson(items.optJSONObject(i).toString());
                    detectItems.add(item);
                }
            }
            if (detectItems != null) {
                detectItems = sort(detectItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
