// Stand-in for the TNC SDK's remote config loader: its config servers can't be had, so it
// keeps the listener and its switch and loads nothing.
package com.bytedance.sdk.adtnc.manager;

import com.bytedance.sdk.adtnc.api.ConfigListener;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public class RemoteConfigLoader {
    private final ITNCDepend depend;
    private ConfigListener listener;
    private boolean enabled = true;

    public RemoteConfigLoader(ITNCDepend depend) {
        this.depend = depend;
    }

    public void start(ConfigListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
