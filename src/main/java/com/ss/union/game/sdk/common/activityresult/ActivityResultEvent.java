/*
 * Value object passed to every callback. It carries the builder that produced it and either the
 * request code, result code and result Intent, or, for failures, the Throwable.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ActivityResultEvent {
    @NonNull
    private final ActivityResultBuilder owner;
    private final int requestCode;
    private final int resultCode;
    @Nullable
    private final Intent data;

    /**
     * Left null by the result constructor; only the error constructor sets it.
     */
    @Nullable
    private Throwable error;

    public ActivityResultEvent(@NonNull ActivityResultBuilder owner, int requestCode, int resultCode, @Nullable Intent data) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * The codes default to 0, which equals Activity.RESULT_CANCELED, so callbacks must check
     * getError() to tell a failure from a real cancellation.
     */
    public ActivityResultEvent(@NonNull ActivityResultBuilder owner, @Nullable Throwable error) {
        this(owner, 0, 0, null);
        this.error = error;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    @Nullable
    public Intent getIntent() {
        return data;
    }

    @NonNull
    public ActivityResultBuilder getOwner() {
        return owner;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
