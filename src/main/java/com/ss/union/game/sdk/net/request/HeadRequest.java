/*
 * Base for HEAD requests; it only fixes the method string.
 */
package com.ss.union.game.sdk.net.request;

public abstract class HeadRequest implements RequestBase<HeadRequest> {


    @Override
    public String getMethod() {
        return "HEAD";
    }

}
