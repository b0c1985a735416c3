// Stand-in for the TNC SDK's local report: counts results per path.
package com.bytedance.sdk.adtnc.monitor;

import com.bytedance.sdk.adtnc.config.TNCConfig;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.adtnc.util.TNCLogger;

/**
 * Both report overloads only log their arguments; config is ignored.
 */
public class ReportManager extends ConnectionMonitor {
    public ReportManager(ITNCDepend depend) {
        super(depend);
    }

    public void report(int statusCode, String path, String ip, TNCConfig config) {
        TNCLogger.log("ReportManager", "report", statusCode, path, ip);
    }

    public void report(String path, String ip, TNCConfig config) {
        TNCLogger.log("ReportManager", "report error", path, ip);
    }
}
