/*
 * Fallback handler that answers every request, sync or async, with an UNSUPPORTED_API response
 * (status 9999) carrying the request's req_code. Its type 999 equals HandlerTypes.TYPE_DEFAULT.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

import android.content.Intent;

public class DefaultHandler extends UniversalHandler {
    @Override
    public UniversalProtocol.Response2 handle(UniversalProtocol.Request2 request, Intent intent) {
        return UniversalProtocol.ResultCode.UNSUPPORTED_API.toResponse(request);
    }

    @Override
    public void handleAsync(UniversalProtocol.Request2 request, Intent intent, ResultCallback callback) {
        if (callback != null) {
            callback.onResult(UniversalProtocol.ResultCode.UNSUPPORTED_API.toResponse(request));
        }
    }

    @Override
    public int getType() {
        return 999;
    }
}
