/*
 * Holds an ordered list of event records that can be merged from another batch and turned into a
 * JSON array with one payload object per record, in insertion order.
 */
package com.ss.union.game.sdk.d.d.log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class EventBatch {
    private List<EventRecord> records = new ArrayList<EventRecord>();

    public synchronized int size() {
        return records.size();
    }

    public void add(EventRecord record) {
        records.add(record);
    }

    /**
     * Copies references rather than records, so both batches then share the same EventRecord
     * objects.
     */
    public void addAll(EventBatch batch) {
        List<EventRecord> recordList = batch.getRecords();
        if (recordList != null) {
            for (EventRecord item : recordList) {
                add(item);
            }
        }
    }

    public List<EventRecord> getRecords() {
        return records;
    }

    public JSONArray toJsonArray() {
        JSONArray batch = new JSONArray();
        for (EventRecord record : records) {
            batch.put(record.getData());
        }
        return batch;
    }

    EventBatch() {

    }

    EventBatch(EventRecord event) {
        add(event);
    }
}
