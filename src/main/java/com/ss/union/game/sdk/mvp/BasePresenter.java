/*
 * Keeps the view set by attachView until detachView clears it, and forwards loading and toast
 * requests to it; each helper checks for null, so calls made while detached are dropped.
 */
package com.ss.union.game.sdk.mvp;

public abstract class BasePresenter<T extends MvpView> implements Presenter<T> {

    public T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    protected void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    public void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    protected void showToast(String text) {
        if (view != null) {
            view.toast(text);
        }
    }
}
