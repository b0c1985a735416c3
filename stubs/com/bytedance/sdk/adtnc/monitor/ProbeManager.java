// Stand-in for the TNC SDK's probe: logs the response it would measure.
package com.bytedance.sdk.adtnc.monitor;

import com.bytedance.sdk.adtnc.config.TNCConfig;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.adtnc.util.TNCLogger;

public class ProbeManager extends ConnectionMonitor {
    public ProbeManager(ITNCDepend depend) {
        super(depend);
    }

    public void probe(TNCResponse response, TNCConfig config) {
        TNCLogger.log("ProbeManager", "probe", response.getHttpCode());
    }
}
