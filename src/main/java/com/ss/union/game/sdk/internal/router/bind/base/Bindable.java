/*
 * Attach or detach a target object of type T.
 */
package com.ss.union.game.sdk.internal.router.bind.base;

public interface Bindable<T> {
    void bind(T target);

    void unbind(T target);
}
