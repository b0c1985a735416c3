/*
 * Receives the new Configuration when a device configuration change is passed on.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.res.Configuration;

public interface ConfigurationChangeListener {
    void onConfigurationChanged(Configuration newConfig);
}
