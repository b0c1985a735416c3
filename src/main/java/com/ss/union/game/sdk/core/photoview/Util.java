/*
 * Extracts the pointer index that a MotionEvent action value carries in its masked high bits.
 */
package com.ss.union.game.sdk.core.photoview;

import android.view.MotionEvent;

class Util {

    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
