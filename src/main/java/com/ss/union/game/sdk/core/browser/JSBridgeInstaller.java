/*
 * Builder collects a WebView, a host fragment or activity, and JSHandlers. Builder.build checks
 * that there is a host and turns it into a JSView. The installer's build then calls onAttach on
 * every handler, wraps the JSView and handlers in a JSInterface, and registers that object on the
 * WebView as game_js_obj, the name page scripts use to call it.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.common.dialog.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class JSBridgeInstaller {



    public static class Builder {

        private WebView webView;
        private List<JSHandler> handlers = new ArrayList<>();

        private Activity activity;
        private BaseFragment fragment;

        public Builder(@NonNull WebView webView) {
            this.webView = webView;
            setup();
        }

        private void setup(){
        }

        public Builder addDefaultHandler(){
            // Adds the handler that shows toasts for bind results from startDeeplinkForResult.
            handlers.add(new BindResultHandler());
            return this;
        }

        public Builder setActivity(Activity activity){
            this.activity = activity;
            return this;
        }

        public Builder setFragment(BaseFragment fragment){
            this.fragment = fragment;
            return this;
        }

        public Builder addHandler(JSHandler handler){
            // Null handlers are ignored.
            if(handler != null){
                handlers.add(handler);
            }
            return this;
        }

        public JSBridgeInstaller build() {

            // At least one host is required; without one this throws a RuntimeException.
            if(fragment == null && activity == null){
                throw new RuntimeException("JSInit失败,必须要有view");
            }

            JSView jsView = null;
            if (fragment != null) {
                jsView = JSViewFactory.forFragment(fragment);
            }
            // When both hosts are set, the activity's view replaces the fragment's because it is
            // assigned last.
            if (activity != null) {
                jsView = JSViewFactory.forActivity(activity);
            }
            return new JSBridgeInstaller(this.webView, jsView,  handlers);
        }

    }

    private WebView webView;
    private JSView jsView;
    private List<JSHandler> handlers;
    private JSBridgeInstaller(WebView webView, JSView jsView,  List<JSHandler> handlers) {
        this.webView = webView;
        this.jsView = jsView;
        this.handlers = handlers;
    }

    public JSInterface build() {

        // Returns null when there is no WebView, so callers must check the result.
        if(webView == null){
            LogHelper.Logger.error("初始化JSInit失败，webView == null");
            return null;
        }

        // Handlers are attached before the interface is exposed to the page.
        for(JSHandler jsHandler: handlers){
            jsHandler.onAttach(jsView);
        }

        JSInterface JSInterface = new JSInterface( jsView, handlers);
        webView.addJavascriptInterface(JSInterface, "game_js_obj");
        return JSInterface;
    }

}
