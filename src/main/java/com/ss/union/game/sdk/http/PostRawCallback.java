/*
 * Passes library callback events for a POST that returns the okhttp3 Response unparsed on to the
 * SDK's ResponseCallback. The onNet overrides cast the builder to OkPostBuilder and call notify
 * methods. Those run the NetCallback base method first, then inform a non-null callback with
 * outer.self. Responses are wrapped by outer.client.wrapRawResponse rather than wrapResponse.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.net.request.ResponseCallback;

class PostRawCallback extends NetCallback {

    final PostRequestBuilder outer;
    /**
     * Null is allowed; each notify method then runs only the base method.
     */
    final ResponseCallback callback;

    PostRawCallback(PostRequestBuilder outer, ResponseCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast throws ClassCastException if this adapter is fired by a builder other than
        // OkPostBuilder.
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse netResponse) {
        notifyError((OkPostBuilder) builder, netResponse);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        // There is no onNetProgress override, so progress events only reach NetCallback's own
        // handling and never the callback.
        notifyStart((OkPostBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse netResponse) {
        notifySuccess((OkPostBuilder) builder, netResponse);
    }

    public void notifyStart(OkPostBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(outer.self);
        }
    }

    public void notifyError(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> netResponse) {
        super.onNetError(builder, netResponse);
        if (callback != null) {
            // The raw response is wrapped with wrapRawResponse against outer.self, so the caller
            // sees the SDK's raw-body wrapper and not the library types.
            callback.onError(outer.self, outer.client.wrapRawResponse(outer.self, netResponse));
        }
    }

    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(outer.self);
        }
    }

    public void notifySuccess(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> netResponse) {
        super.onNetSuccess(builder, netResponse);
        if (callback != null) {
            // Success uses the same raw wrapping as the error path.
            callback.onSuccess(outer.self, outer.client.wrapRawResponse(outer.self, netResponse));
        }
    }
}
