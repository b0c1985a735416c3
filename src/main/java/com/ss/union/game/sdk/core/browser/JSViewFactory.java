/*
 * Builds JSView instances for a host. forFragment returns a FragmentJSView that is already
 * attached to the given fragment.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class JSViewFactory {


    public static JSView forFragment(BaseFragment fragment){
        FragmentJSView view = new FragmentJSView();
        view.attachHost(fragment);
        return view;
    }

    public static JSView forActivity(Activity activity){
        return null;
    }


}
