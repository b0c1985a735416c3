/*
 * Handler base that holds its target only weakly, so a pending message does not keep the target
 * alive; subclasses read reference and must handle it having been cleared.
 */
package com.ss.union.game.sdk.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler<T> extends Handler {

    protected WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        this.reference = new WeakReference<>(reference);
    }
}
