/*
 * Bridges NetClient's untyped callback events for a GET whose body is a JSON object into the SDK's
 * ResponseCallback, without any API-level interpretation of the body. Each on* override casts the
 * builder to OkGetBuilder and forwards it to a typed handle* method. Each handle* method first
 * runs the base NetCallback handler, then, if a callback was given, forwards the event with the
 * wrapper's self reference. Success and error are wrapped by the client's wrapResponse, so the
 * caller sees the split NetClient reported and reads the parsed object as is.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.net.request.ResponseCallback;

import org.json.JSONObject;

class JsonGetCallback extends NetCallback {
    /**
     * Supplies the self reference passed to the caller and the client used for wrapping.
     */
    final GetRequest getRequest;
    final ResponseCallback<JSONObject, com.ss.union.game.sdk.net.request.GetRequest> callback;

    JsonGetCallback(GetRequest request, ResponseCallback<JSONObject, com.ss.union.game.sdk.net.request.GetRequest> callback) {
        super();
        this.getRequest = request;
        this.callback = callback;
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        // The cast assumes this callback is only attached to GET builders.
        handleStart((OkGetBuilder) builder);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float speed, float size) {
        handleProgress((OkGetBuilder) builder, progress, speed, size);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        handleEnd((OkGetBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is passed to a JSONObject-typed parameter; its data is assumed to
        // already be a parsed object.
        handleSuccess((OkGetBuilder) builder, response);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        handleError((OkGetBuilder) builder, response);
    }

    public void handleStart(OkGetBuilder builder) {
        super.onNetStart(builder);
        // A null callback is allowed; the base handler still runs.
        if (this.callback != null) {
            this.callback.onStart(this.getRequest.self);
        }
    }

    public void handleProgress(OkGetBuilder builder, float progress, float speed, float size) {
        super.onNetProgress(builder, progress, speed, size);
        if (this.callback != null) {
            this.callback.onProgress(this.getRequest.self, progress, speed, size);
        }
    }

    public void handleEnd(OkGetBuilder builder) {
        super.onNetEnd(builder);
        if (this.callback != null) {
            this.callback.onEnd(this.getRequest.self);
        }
    }

    public void handleSuccess(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (this.callback != null) {
            // Unlike JsonApiGetCallback, the body's "message" field is not checked and no server
            // timestamp is read.
            this.callback.onSuccess(this.getRequest.self, this.getRequest.client.wrapResponse(this.getRequest.self, response));
        }
    }

    public void handleError(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetError(builder, response);
        if (this.callback != null) {
            // Error responses are wrapped unchanged, with no error-code extraction from the body.
            this.callback.onError(this.getRequest.self, this.getRequest.client.wrapResponse(this.getRequest.self, response));
        }
    }
}
