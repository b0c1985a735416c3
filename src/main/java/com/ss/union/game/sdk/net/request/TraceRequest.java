/*
 * Base for TRACE requests; it only fixes the method string.
 */
package com.ss.union.game.sdk.net.request;

public abstract class TraceRequest implements RequestBase<TraceRequest> {

    @Override
    public String getMethod() {
        return "TRACE";
    }

}
