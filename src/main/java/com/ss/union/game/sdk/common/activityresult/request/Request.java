package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.os.Parcelable;

/**
 * Something started for a result from the given fragment; kept in the fragment's arguments.
 */
public interface Request extends Parcelable {
    void launch(Fragment fragment, int requestCode) throws Exception;
}
