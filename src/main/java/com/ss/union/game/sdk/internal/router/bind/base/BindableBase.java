/*
 * Holds one bound target shared with subclasses.
 */
package com.ss.union.game.sdk.internal.router.bind.base;

public abstract class BindableBase<T> implements Bindable<T> {
    protected T target;


    @Override
    public void bind(T target) {
        // Replaces any earlier target without checks.
        this.target = target;
    }

    @Override
    public void unbind(T target) {
        // Reference comparison: unbinding a different object leaves the current target bound.
        if (this.target == target) {
            this.target = null;
        }
    }
}
