/*
 * Base for request handlers: getType is the key UniversalCmdStub routes on, handle answers
 * synchronously, and handleAsync replies through ResultCallback.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

import android.content.Intent;

public abstract class UniversalHandler {
    public abstract UniversalProtocol.Response2 handle(UniversalProtocol.Request2 request, Intent sourceIntent);

    public abstract void handleAsync(UniversalProtocol.Request2 request, Intent sourceIntent, ResultCallback callback);

    public abstract int getType();
}
