// Stand-in for the TNC SDK's ConnectionMonitor: keeps its listeners; nothing here changes state.
package com.bytedance.sdk.adtnc.monitor;

import com.bytedance.sdk.adtnc.api.StateListener;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.util.ArrayList;
import java.util.List;

public class ConnectionMonitor {
    protected final ITNCDepend depend;
    protected final List<StateListener> listeners = new ArrayList<>();

    public ConnectionMonitor(ITNCDepend depend) {
        this.depend = depend;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }
}
