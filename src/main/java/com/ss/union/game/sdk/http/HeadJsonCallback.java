/*
 * Adapts the network layer's untyped callback hooks for a JSON-object request on an OkHeadBuilder
 * into the SDK's ResponseCallback, reporting each event against the wrapper's self request. Each
 * on* override casts the generic builder and hands off to a typed notify* method. That method
 * first runs the superclass hook and then informs the callback. Start, progress and end go
 * straight to the callback when it is non-null. Success and error are routed through the wrapper's
 * client, which builds the result.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.net.request.ResponseCallback;

import org.json.JSONObject;

class HeadJsonCallback extends NetCallback {
    final HeadRequestWrapper wrapper;
    final ResponseCallback callback;
    HeadJsonCallback(HeadRequestWrapper wrapper, ResponseCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onNetStart(NetBuilder build) {
        // The cast throws ClassCastException if the network layer passes a builder that is not an
        // OkHeadBuilder; every hook in this class casts the same way.
        notifyStart((OkHeadBuilder)build);
    }

    public void notifyStart(OkHeadBuilder build) {
        super.onNetStart(build);
        if (callback != null) {
            callback.onStart(wrapper.self);
        }
    }

    @Override
    public void onNetProgress(NetBuilder build, float progress, float total, float speedKByte) {
        notifyProgress((OkHeadBuilder)build, progress, total, speedKByte);
    }

    public void notifyProgress(OkHeadBuilder build, float progress, float total, float speedKByte) {
        super.onNetProgress(build, progress, total, speedKByte);
        if (callback != null) {
            callback.onProgress(wrapper.self, progress, total, speedKByte);
        }
    }

    @Override
    public void onNetError(NetBuilder build, NetResponse response) {
        notifyError((OkHeadBuilder) build, response);
    }

    public void notifyError(OkHeadBuilder build, NetResponse<JSONObject, OkHeadBuilder> response) {
        // Unlike the start, progress and end paths, this path has no null check, so the client
        // receives the callback as given, even when it is null.
        super.onNetError(build, response);
        // The client interprets the JSON body and notifies the callback itself
        wrapper.client.dispatchJsonError(wrapper.self, response, callback);
    }

    @Override
    public void onNetEnd(NetBuilder build) {
        notifyEnd((OkHeadBuilder)build);
    }

    public void notifyEnd(OkHeadBuilder build) {
        super.onNetEnd(build);
        if (callback != null) {
            callback.onEnd(wrapper.self);
        }
    }

    @Override
    public void onNetSuccess(NetBuilder build, NetResponse response) {
        notifySuccess((OkHeadBuilder)build, response);
    }

    public void notifySuccess(OkHeadBuilder build, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetSuccess(build, response);
        // As in notifyError, the client rather than this class turns the raw response into what
        // the callback receives.
        wrapper.client.dispatchJsonResponse(wrapper.self, response, callback);
    }
}
