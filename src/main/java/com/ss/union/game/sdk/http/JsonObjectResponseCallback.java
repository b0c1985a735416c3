/*
 * Passes network library events for a request whose body is parsed as a JSONObject on to the SDK's
 * ResponseCallback. Each override casts the NetBuilder to OkHeadBuilder and delegates to its
 * notify method. That method calls the NetCallback implementation before the SDK callback, so the
 * superclass has handled each event before user code sees it. The callback always receives
 * wrapper.self rather than the builder, and success or error responses are first converted by
 * wrapper.client.wrapResponse.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.net.request.ResponseCallback;

import org.json.JSONObject;

class JsonObjectResponseCallback extends NetCallback {

    /**
     * self is reported as the request in every callback event, and client converts the library
     * responses.
     */
    final HeadRequestWrapper wrapper;
    final ResponseCallback callback;

    JsonObjectResponseCallback(HeadRequestWrapper wrapper, ResponseCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        // A builder that is not an OkHeadBuilder makes this cast, and each one below, throw
        // ClassCastException.
        notifyStart((OkHeadBuilder) builder);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkHeadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse success) {
        notifySuccess((OkHeadBuilder) builder, success);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse error) {
        notifyError((OkHeadBuilder) builder, error);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float netSpeed, float total) {
        notifyProgress((OkHeadBuilder) builder, progress, netSpeed, total);
    }

    public void notifyStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (null != callback) {
            callback.onStart(wrapper.self);
        }
    }

    public void notifyEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (null != callback) {
            callback.onEnd(wrapper.self);
        }
    }

    public void notifyProgress(OkHeadBuilder builder, float progress, float netSpeed, float total) {
        super.onNetProgress(builder, progress, netSpeed, total);
        if (null != callback) {
            callback.onProgress(wrapper.self, progress, netSpeed, total);
        }
    }

    public void notifySuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (null != callback) {
            callback.onSuccess(wrapper.self, wrapper.client.wrapResponse(wrapper.self, response));
        }
    }

    /**
     * Errors get the same wrapResponse conversion as successes, so onError and onSuccess receive
     * the same SDK response type.
     */
    public void notifyError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (null != callback) {
            callback.onError(wrapper.self, wrapper.client.wrapResponse(wrapper.self, response));
        }
    }

}
