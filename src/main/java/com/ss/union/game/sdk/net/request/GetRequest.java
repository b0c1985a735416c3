/*
 * Base for GET requests; it only fixes the method string.
 */
package com.ss.union.game.sdk.net.request;

public abstract class GetRequest implements RequestBase<GetRequest> {

    @Override
    public String getMethod() {
        return "GET";
    }

}
