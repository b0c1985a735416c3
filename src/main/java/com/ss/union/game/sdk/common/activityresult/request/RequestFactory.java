/*
 * Static factory that wraps an Intent, with or without an options Bundle, in a
 * RequestActivityForResult; the private constructor prevents instances.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class RequestFactory {
    private RequestFactory() {
    }

    /**
     * Passes null options, so the activity starts with default launch options.
     */
    public static Request forIntent(Intent intent) {
        return new RequestActivityForResult(intent, null);
    }

    public static Request forIntentWithBundle(Intent intent, @Nullable Bundle bundle) {
        return new RequestActivityForResult(intent, bundle);
    }

}
