/*
 * Adapts a BaseFragment to JSView so that bridge code can get a Context, start activities for a
 * result and close the page through the fragment. The only state is the host reference, which
 * attachHost sets and detachHost clears. The title, loading and back-button methods do nothing.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class FragmentJSView implements JSView {


    /**
     * This is null before attachHost and after detachHost. getContext and startActivityForResult
     * check for null; closePage requires an attached host.
     */
    private BaseFragment hostFragment;

    @Override
    public void init(){

    }

    @Override
    public void setTitleRes(int res){

    }

    @Override
    public void closePage() {
        hostFragment.close();
    }

    @Override
    public Context getContext() {
        if(hostFragment != null){
            return hostFragment.getContext();
        }
        return null;
    }

    @Override
    public Object getHost() {
        return getFragment();

    }

    @Override
    public void attachHost(Object page) {
        // The cast means a host that is not a BaseFragment throws ClassCastException.
        attachHost((BaseFragment) page);

    }

    @Override
    public void detachHost(Object page) {
        detachHost((BaseFragment) page);
    }

    public void attachHost(BaseFragment fragment) {
        hostFragment = fragment;
    }

    /**
     * This clears the host whichever fragment is passed in.
     */
    public void detachHost(BaseFragment fragment) {
        hostFragment = null;
    }



    public BaseFragment getFragment(){
        return hostFragment;

    }



    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(hostFragment != null){
            hostFragment.startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void setBackVisible(boolean visible) {

    }
}
