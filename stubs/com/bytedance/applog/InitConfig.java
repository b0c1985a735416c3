// Stand-in for the analytics log SDK's start settings.
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    boolean abEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAbEnable(boolean enable) {
        abEnable = enable;
    }

    public void setAutoStart(boolean autoStart) {
    }

    /**
     * Ignored here, so no log line reaches the logger, unlike the real SDK.
     */
    public void setLogger(ILogger logger) {
    }
}
