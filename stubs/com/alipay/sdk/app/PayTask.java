// Stand-in for Alipay's pay task (billing). It takes over the cashier page's Alipay links, as the
// real one does, but no Alipay app is here to pay: it answers "4000" (order not paid) from a
// worker thread, so a pay ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (!"alipays".equals(uri.getScheme()) && !host.endsWith("alipay.com")) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel("4000"));
            }
        }).start();
        return true;
    }
}
