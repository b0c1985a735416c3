package com.ss.union.game.sdk.pay.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.util.StatusBarUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.EnvUtils;
import com.ss.union.game.sdk.util.StatusBarHelper;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.pay.PayEventLogger;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.mvp.CoinPresenter;
import com.ss.union.game.sdk.pay.mvp.PayContract;

import java.util.HashMap;
import java.util.Map;

/**
 * H5内购页面
 */
public class PayFragment extends BaseFragment implements PayContract.View2 {
    private static final String TAG = "LGPayFragment";
    private static final String REFER_KEY = "refer";

    private String cashDeskUrl;
    private String orderNo;
    private String referer;
    private String payTitle;

    // 在当前页面进行拦截的支付方式
    private static final int PAY_TYPE_INTERCEPT = 1;

    /**
     * 尝试拉起微信支付，也可能支付失败
     */
    private static final int PAY_TYPE_WEIXIN = 2;

    //当前支付方式，初始值-1
    private int payType = -1;

    private static final String KEY_CASH_DESK_URL = "cash_desk_h5_url";
    private static final String KEY_PAY_TITLE = "pay_title";
    private static final String KEY_ORDER_NO = "order_no";

    private TextView titleView;
    private View backButton;
    private View rootView;
    private View loadFailContainer;
    private Button reloadButton;
    private WebView webView;
    private ProgressBar progressBar;

    public static PayFragment newInstance(String cashDeskUrl, String orderNo, String refer, LGPayCallback callback) {
        Bundle args = new Bundle();
        args.putString(KEY_CASH_DESK_URL, cashDeskUrl);
        args.putString(KEY_ORDER_NO, orderNo);
        args.putString(REFER_KEY, "http://www." + refer);
        args.putString(KEY_PAY_TITLE, "收银台");
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        // The callback is set on the instance rather than in the Bundle, so it does not travel
        // with the arguments.
        fragment.setCallback(callback);
        return fragment;
    }

    public static void show(String cashDeskUrl, String orderNo, String refer, LGPayCallback callback) {
        PayFragment payFragment = newInstance(cashDeskUrl, orderNo, refer, callback);
        new DialogBuilder(payFragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_pay";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            cashDeskUrl = bundle.getString(KEY_CASH_DESK_URL, "");
            payTitle = bundle.getString(KEY_PAY_TITLE, "");
            orderNo = bundle.getString(KEY_ORDER_NO, "");
            referer = bundle.getString(REFER_KEY, "");
            // The other values fall back to an empty string. Only a missing or empty cash desk URL
            // makes this report failure.
            return !TextUtils.isEmpty(cashDeskUrl);
        }

        return false;
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Shared by the header back button and the system back key. It closes the page first and then
     * reports code 104, with payType prefixed by notifyResult.
     */
    private void cancelPay() {
        //用户点击返回按钮，取消支付
        PayEventLogger.logCancelPayShow();
        back();
        notifyResult(104, "用户点击返回按钮取消支付");
    }

    @Override
    protected Presenter initPresenter() {
        return createPresenter();
    }

    /**
     * onResume casts mPresenter to CoinPresenter, so whatever initPresenter returns must be one.
     */
    protected CoinPresenter createPresenter() {
        return new CoinPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        rootView = findViewById("id_lg_pay_root");
        backButton = findViewById("lg_pay_head_back");
        titleView = (TextView) findViewById("lg_pay_head_title");
        webView = (WebView) findViewById("lg_pay_web_view");
        loadFailContainer = findViewById("lg_pay_loading_fail_container");
        reloadButton = (Button) findViewById("lg_pay_loading_fail_reload");
        progressBar = (ProgressBar) findViewById("lg_pay_progress_bar");

        fitStatusBar(rootView);

        if (!TextUtils.isEmpty(payTitle)) {
            titleView.setText(payTitle);
        }

        setupWebView();

        PayEventLogger.logPageShow();

        // Sets the header margin for the orientation at creation time. Later rotations arrive
        // through the screenChange2 overrides.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenChange2Portrait();
        } else {
            screenChange2Landscape();
        }
    }

    private void setupWebView() {
        StatusBarHelper.from(getActivity()).setEnabled(true).apply(webView);
        WebSettings settings = webView.getSettings();
        // 允许 https 页面加载 http 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The constant exists only from Lollipop on, so older devices keep their WebView
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());

        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // The width is the shorter screen side. For example, on 1080x2340 it is 1080 in either
        // orientation, so in landscape the page keeps a portrait width.
        layoutParams.width = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        webView.setLayoutParams(layoutParams);
    }

    /**
     * This only changes the back button's left margin when its params support margins. Otherwise
     * the call does nothing.
     */
    private void setHeadMargin(int leftMargin) {
        ViewGroup.LayoutParams layoutParams = backButton.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = leftMargin;
            backButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void loadData() {
        if (webView != null) {
            webView.loadUrl(cashDeskUrl);
        }
    }

    @Override
    protected boolean onBackPressed() {
        cancelPay();
        // Returning true consumes the key, so back always goes through cancelPay and reports a
        // cancel.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Loading is stopped before destroy. The view is then detached from its parent, and any
        // Throwable is swallowed so view teardown still completes.
        try {
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
        } catch (Throwable e) {
            // nothing
        }
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 微信支付结果通知
        if (PAY_TYPE_WEIXIN == payType) {
            ((CoinPresenter) mPresenter).exchangeCoin(orderNo);
        }
    }

    /**
     * loadFailed marks whether the current page failed. refererPending limits the 4.4.3/4.4.4
     * redirect trick to once per client.
     */
    class PayWebViewClient extends WebViewClient {
        boolean loadFailed = false;
        boolean refererPending = true;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The flag is reset at each page start, so a reload can clear an earlier failure.
            loadFailed = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (loadFailContainer != null) {
                loadFailContainer.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished also fires after an error, so the flag stops the failure view from
            // being hidden again.
            if (!loadFailed) {
                loadFailContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Android  6.0  以下通知错误
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // From API 23 the request-based overload handles errors, so this one returns early
            // there to avoid handling the same failure twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            showLoadFailContainer();
        }

        /**
         * Android 6.0 以上 通知错误
         */
        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the main page swaps in the failure view. Failed sub-resources are
            // ignored.
            if (request.isForMainFrame()) {
                showLoadFailContainer();
            }
        }

        /**
         * 显示加载失败页面
         */
        private void showLoadFailContainer() {
            loadFailed = true;
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (loadFailContainer != null) {
                loadFailContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String message = "shouldOverrideUrlLoading: url --" + url;

            if (url.startsWith("weixin://")) {
                // 微信支付
                payType = PAY_TYPE_WEIXIN;
                if (EnvUtils.isAppInstalled("com.tencent.mm")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        ToastManager.getInstance().showMessage("尚未安装微信,请使用其他方式支付");
                    } catch (Exception e) {
                    }

                } else {
                    ToastManager.getInstance().showMessage("尚未安装微信,请使用其他方式支付");
                }
                // Returning true stops the WebView from trying to load the weixin scheme itself.
                return true;
            }

            // A new PayTask checks every URL. The Alipay result may arrive off the main thread, so
            // it is posted through ThreadUtils before touching the UI or closing.
            PayTask alipay = new PayTask(getActivity());
            boolean isRegisterAlipay = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            handleAlipayResult(result);
                        }
                    });
                }
            });

            if (isRegisterAlipay) {
                //被当前应用拦截的支付
                payType = PAY_TYPE_INTERCEPT;
            }

            // Any other non-http scheme is swallowed here, after the Alipay check has had its
            // chance.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true;
            }

            if (url.contains("wx.tenpay.com")) {
                // 支付场景：微信支付
                // 在 request header 里面带上 Referer field
                // 在 Android 4.4.3、4.4.4 版本上实现方式是通过 loadDataWithBaseURL 实现。
                // 在其他版本上实现方式是通过 loadUrl 实现。
                String RELEASE = Build.VERSION.RELEASE;
                // Outside 4.4.3 and 4.4.4, the page is reloaded with the Referer header and the
                // original navigation is cancelled.
                if (!"4.4.3".equals(RELEASE) && !"4.4.4".equals(RELEASE)) {
                    Map<String, String> extraHeaders = new HashMap<String, String>(1);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                // On 4.4.3 and 4.4.4, the first hit loads a script redirect whose base URL is the
                // referer. Every call here returns false, so the WebView also continues the
                // navigation itself, including the one triggered by the script.
                if (refererPending) {
                    String html = "<script>window.location.href=\"" + url + "\";</script>";
                    view.loadDataWithBaseURL(PayFragment.this.referer, html, "text/html", "utf-8", null);
                    refererPending = false;
                }
                return false;
            }

            // 如果当前应用未能处理支付，需要加载url
            if (!isRegisterAlipay) {
                view.loadUrl(url);
            }

            return true;
        }
    }

    /**
     * 支付结果通知
     */
    @Override
    public void onPayFinished(int payResult, String msg) {
        // Presenter results only count after the weixin path; for any other payType they are
        // ignored.
        if (PAY_TYPE_WEIXIN == payType) {
            handlePayResult(payResult, msg);
        }
    }

    /**
     * Maps 0 to 0 and 104 to 104, and anything else to 102 with the code kept in the text. For
     * example, 5 and "x" become 102 and "5:x". The page closes in every case.
     */
    public void handlePayResult(int payResult, String msg) {
        if (payResult == 0) {
            PayEventLogger.logPayResult("success", 0);
            notifyResult(0, "PAID:支付成功");
        } else if (payResult == 104) {
            PayEventLogger.logPayCancel(msg, payResult);
            notifyResult(104, payResult + ":" + msg);
        } else {
            PayEventLogger.logPayResult("fail", payResult);
            notifyResult(102, payResult + ":" + msg);
        }
        back();
    }

    /**
     * 支付结果通知
     */
    private void handleAlipayResult(H5PayResultModel param) {
        // A null result neither notifies nor closes the page.
        if (param == null) {
            return;
        }

        String resultStatus = param.getResultCode();
        // "6001" maps to 104 and "9000" maps to 0. Any other code, including null, maps to 102.
        if (TextUtils.equals(resultStatus, "6001")) {
            PayEventLogger.logPayCancel(null, 6001);// 用户中途取消
            notifyResult(104, "6001:用户中途取消");
        } else if (TextUtils.equals(resultStatus, "9000")) {
            PayEventLogger.logPayResult("success", 9000);
            notifyResult(0, "9000:支付成功");
        } else {
            // 不论何种异常，都为支付失败
            try {
                // A non-numeric or null code makes parseInt throw; this is only printed, and the
                // failure is still reported below.
                PayEventLogger.logPayResult("fail", Integer.parseInt(resultStatus));
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyResult(102, "" + resultStatus);
        }
        back();
    }

    class PayWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again by onPageStarted for the next load.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();

        int bL = StatusBarUtils.getStatusBarHeight();
        // In landscape the header gets 22dp plus the status bar height; in portrait it gets 12dp
        // with no status bar part.
        setHeadMargin(DensityUtils.dp2px(22.0F) + bL);
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();

        setHeadMargin(DensityUtils.dp2px(12.0F));
    }

    /**
     * 回调支付结果
     */
    private void notifyResult(int code, String msg) {
        // Messages are sent as payType + "---" + msg, e.g. "1---9000:支付成功" after an Alipay
        // success, or a "-1" prefix when no payment method was chosen yet. Nothing is sent without
        // a callback.
        if (getCallback() != null) {
            ((LGPayCallback) getCallback()).onPayResult(code, payType + "---" + msg);
        }
    }
}
