/*
 * Adapts the network library's callback for a download builder to an SDK ResponseCallback whose
 * result is a File. Each onNet override casts the library builder to OkDownloadBuilder and hands
 * off to the matching notify method. That method first runs the base NetCallback handler, then
 * reports the event to the SDK callback, if one was given, naming the owner's self request instead
 * of the library builder. Error and success responses are converted by the owner's client
 * wrapResponse before delivery; start, progress and end carry no response.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.net.request.ResponseCallback;

import java.io.File;

class FileDownloadCallback extends NetCallback {

    /**
     * May be null, in which case every notify method only runs the base handler and reports
     * nothing.
     */
    final ResponseCallback callback;
    final BuilderRequest owner;

    FileDownloadCallback(BuilderRequest owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    /**
     * Uses super.onNetStart, not onNetStart, because the override below routes back into this
     * method and would recurse without end.
     */
    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onStart(owner.self);
        }
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // The raw library response is wrapped against owner.self, so the SDK callback sees its
            // own request type rather than the builder.
            callback.onError(owner.self, owner.client.wrapResponse(owner.self, response));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onEnd(owner.self);
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onSuccess(owner.self, owner.client.wrapResponse(owner.self, response));
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float completed, float total) {
        super.onNetProgress(builder, progress, completed, total);
        if (callback != null) {
            callback.onProgress(owner.self, progress, completed, total);
        }
    }

    /**
     * The builder passed in must be an OkDownloadBuilder; any other NetBuilder makes the cast
     * throw ClassCastException before anything is reported.
     */
    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkDownloadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float completed, float total) {
        notifyProgress((OkDownloadBuilder) builder, progress, completed, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkDownloadBuilder) builder, response);
    }
}
