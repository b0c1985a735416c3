/*
 * Bridges the network layer's generic hooks for a JSON-array request on an OkTraceBuilder to the
 * SDK's ResponseCallback, naming adapter.self as the request in each call. Each on* override casts
 * the builder and calls a typed notify* method. That method first runs the superclass hook and
 * then, if a callback was given, forwards the event. Success and error results are wrapped through
 * adapter.client.wrapResponse, so the callback receives NetResponse2 values tied to the request.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.net.request.ResponseCallback;

import org.json.JSONArray;

class TraceJsonArrayCallback extends NetCallback {
    final OkTraceAdapter adapter;
    final ResponseCallback callback;
    TraceJsonArrayCallback(OkTraceAdapter adapter, ResponseCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onNetStart(NetBuilder build) {
        // The cast throws ClassCastException if a builder other than OkTraceBuilder arrives; every
        // hook here casts the same way.
        notifyStart((OkTraceBuilder)build);
    }

    public void notifyStart(OkTraceBuilder build) {
        // The superclass hook runs before the user callback, so the callback sees each event only
        // after the base class has handled it.
        super.onNetStart(build);
        if (callback != null) {
            callback.onStart(adapter.self);
        }
    }

    @Override
    public void onNetProgress(NetBuilder build, float progress, float total, float speedKByte) {
        notifyProgress((OkTraceBuilder) build, progress, total, speedKByte);
    }

    public void notifyProgress(OkTraceBuilder build, float progress, float total, float speedKByte) {
        super.onNetProgress(build, progress, total, speedKByte);
        if (callback != null) {
            callback.onProgress(adapter.self, progress, total, speedKByte);
        }
    }

    @Override
    public void onNetError(NetBuilder build, NetResponse response) {
        notifyError((OkTraceBuilder) build, response);
    }

    public void notifyError(OkTraceBuilder build, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetError(build, response);
        if (callback != null) {
            // Error responses are wrapped exactly like successes, so onError gets the same wrapper
            // type as onSuccess. With a null callback, no wrapping happens at all.
            callback.onError(adapter.self, adapter.client.wrapResponse(adapter.self, response));
        }
    }

    @Override
    public void onNetEnd(NetBuilder build) {
        notifyEnd((OkTraceBuilder)build);
    }

    public void notifyEnd(OkTraceBuilder build) {
        super.onNetEnd(build);
        if (callback != null) {
            callback.onEnd(adapter.self);
        }
    }

    @Override
    public void onNetSuccess(NetBuilder build, NetResponse response) {
        notifySuccess((OkTraceBuilder)build, response);
    }

    public void notifySuccess(OkTraceBuilder build, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetSuccess(build, response);
        if (callback != null) {
            callback.onSuccess(adapter.self, adapter.client.wrapResponse(adapter.self, response));
        }
    }
}
