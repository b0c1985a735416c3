/*
 * Declares a string-keyed store that takes string values and gives back DetectIdSet entries.
 */
package com.ss.union.game.sdk.d.d.g.b.listener;

import com.ss.union.game.sdk.detect.model.DetectIdSet;

import java.util.List;

public interface EntryStore {
	void putValue(String key, String value);

	List<DetectIdSet> getItems();

	DetectIdSet getEntry(String key);
}
