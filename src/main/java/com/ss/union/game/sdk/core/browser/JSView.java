/*
 * The host abstraction the bridge works through instead of a concrete screen. A host of type T is
 * attached to supply the Context, close the page and start activities for a result.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;

public  interface JSView<T> {

    void init();

    void setTitleRes(@ColorInt int res);

    void closePage();

    void attachHost(T page);

    void detachHost(T page);

    T getHost();

    void startActivityForResult(Intent intent, int requestCode);

    void setLoading(boolean loading);

    void setBackVisible(boolean visible);

    Context getContext();
}
