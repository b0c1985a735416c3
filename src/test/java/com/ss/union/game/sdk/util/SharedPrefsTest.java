/*
 * Checks that SharedPrefs tables opened by name keep their values apart, that reopening a name
 * sees earlier writes, and that clearing one table leaves the other intact while the default table
 * never sees either.
 */
package com.ss.union.game.sdk.util;

import com.ss.union.game.sdk.SdkTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SharedPrefsTest extends SdkTestBase {

    @Test
    public void valuesStayInTheirTable() {
        followThisTestsApplication();
        SharedPrefs a = SharedPrefs.get("table_a");
        SharedPrefs b = SharedPrefs.get("table_b");
        a.putString("key", "a");
        a.putInt("count", 3);
        b.putString("key", "b");
        assertEquals("a", SharedPrefs.get("table_a").getString("key", ""));
        assertEquals(3, a.getInt("count", 0));
        // 0 is the fallback, so this shows table_b never got the count written to table_a.
        assertEquals(0, b.getInt("count", 0));

        b.clear();
        assertFalse(b.contains("key"));
        assertEquals("a", a.getString("key", ""));
        assertEquals("", SharedPrefs.getDefault().getString("key", ""));
    }
}
