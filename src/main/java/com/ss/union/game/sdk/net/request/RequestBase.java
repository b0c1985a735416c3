/*
 * Adds nothing to HttpRequest; the non-POST request bases implement it instead of BodyRequest.
 */
package com.ss.union.game.sdk.net.request;

public  interface RequestBase<T extends RequestBase> extends HttpRequest<T> {
}
