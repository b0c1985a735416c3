/*
 * Declares the loading-indicator and toast operations a presenter asks of its view.
 */
package com.ss.union.game.sdk.mvp;

public interface MvpView {

    void showLoading();

    void hideLoading();

    void toast(String text);
}
