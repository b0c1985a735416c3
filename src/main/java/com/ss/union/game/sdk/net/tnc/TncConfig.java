package com.ss.union.game.sdk.net.tnc;

public class TncConfig {
    // TNC 服务使用的应用 ID
    public static final String appId = "YOUR_TNC_APP_ID";
}
