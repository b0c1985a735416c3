// Stand-in for the adnet request library's callback: the SDK's adapters override these; all run on the main thread.
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class NetCallback {

    public void onNetStart(NetBuilder builder) {
    }

    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
    }

    public void onNetSuccess(NetBuilder builder, NetResponse response) {
    }

    public void onNetError(NetBuilder builder, NetResponse response) {
    }

    public void onNetEnd(NetBuilder builder) {
    }
}
