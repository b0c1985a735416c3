/*
 * Declares the attach and detach lifecycle binding a presenter to its view.
 */
package com.ss.union.game.sdk.mvp;

public interface Presenter<T extends MvpView> {
    void attachView(T view);

    void detachView();
}
