/*
 * A Request that starts an activity for a result from a given Fragment, holding the Intent and an
 * optional options Bundle. launch forwards both to Fragment.startActivityForResult. As a
 * Parcelable, it is rebuilt through CREATOR and the private Parcel constructor, which read the
 * fields back in the order writeToParcel wrote them.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RequestActivityForResult implements Request {
    private final Intent intent;

    @Nullable
    private Bundle options;

    public RequestActivityForResult(Intent intent, @Nullable Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    @Override
    public void launch(Fragment fragment, int requestCode) throws Exception {
        fragment.startActivityForResult(intent, requestCode, options);
    }

    @NonNull
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Intent is written first, then options, and the Parcel constructor must read in this
        // same order. A null options Bundle is written as a null parcelable and reads back as
        // null.
        dest.writeParcelable(intent, flags);
        dest.writeParcelable(options, flags);
    }

    private RequestActivityForResult(Parcel src) {
        // Each value is read with its own class's loader so the Intent and Bundle types resolve.
        this((Intent) src.readParcelable(Intent.class.getClassLoader()), (Bundle) src.readParcelable(Bundle.class.getClassLoader()));
    }

    public static final Parcelable.Creator<RequestActivityForResult> CREATOR = new Parcelable.Creator<RequestActivityForResult>() {
        @Override
        public RequestActivityForResult[] newArray(int size) {
            return new RequestActivityForResult[size];
        }

        @Override
        public RequestActivityForResult createFromParcel(Parcel source) {
            return new RequestActivityForResult(source);
        }
    };
}
