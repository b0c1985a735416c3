/*
 * Holds an ordered, de-duplicated set of string ids plus a separate primaryId. It renders them for
 * display or as a JSON array of numbers, and compares instances by primaryId alone.
 */
package com.ss.union.game.sdk.detect.model;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;

public class DetectIdSet {
    /**
     * A LinkedHashSet keeps insertion order and ignores duplicates, so the first id added stays
     * first.
     */
    private Set<String> ids = new LinkedHashSet<>();
    public String primaryId;

    public String getFirstId() {
        if (ids.size() != 0) {
            Iterator<String> iterator = ids.iterator();
            return iterator.next();
        }
        return "";
    }

    public void addId(String id) {
        ids.add(id);
    }

    public String toDisplayString() {
        StringBuilder stringBuilder = new StringBuilder();
        // A single id is shown bare. Otherwise each id is labelled, as "ID1：a\nID2：b", with no
        // trailing newline, and an empty set yields "".
        if (ids.size() == 1) {
            stringBuilder.append(getFirstId());
        } else {
            int index = 0;
            for (String id : ids) {
                index++;
                stringBuilder.append("ID").append(index).append("：").append(id);
                if (ids.size() != index) {
                    stringBuilder.append("\n");
                }
            }
        }
        return stringBuilder.toString();
    }

    public JSONArray toJsonIdArray() {
        JSONArray array = new JSONArray();
        if (ids != null) {
            Set<String> indexes = ids;
            for (String index : indexes) {
                // Each id must parse as a long, or NumberFormatException propagates to the caller.
                array.put(Long.parseLong(index));
            }
        }
        return array;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Equality ignores the ids. An instance with a null primaryId equals only itself, and
        // hashCode matches because it also uses only primaryId.
        if (o instanceof DetectIdSet && primaryId != null) {
            return primaryId.equals(((DetectIdSet) o).primaryId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (primaryId == null ? 0 : primaryId.hashCode());
        return result;
    }
}
