/*
 * Contract for routing an integer link type to a handler and checking whether that type is
 * supported.
 */
package com.ss.union.game.sdk.internal.router.account.api;

import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;

public interface AccountRouter {
    /**
     * dispatch to other
     */
    void dispatch(int linkType, DefaultFragmentHandler handler);

    boolean canHandle(int linkType);

}
