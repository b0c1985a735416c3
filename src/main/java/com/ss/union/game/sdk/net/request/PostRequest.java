/*
 * Base for POST requests, the kind that can carry a body; it only fixes the method string.
 */
package com.ss.union.game.sdk.net.request;

public abstract class PostRequest implements BodyRequest<PostRequest> {
    @Override
    public String getMethod() {
        return "POST";
    }
}
