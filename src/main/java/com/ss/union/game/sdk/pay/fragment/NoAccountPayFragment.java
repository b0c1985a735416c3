/*
 * Shows a web cashier page in a dialog-style fragment for payments made without an account, and
 * reports the outcome to an LGPayCallback. show and newInstance pack the page URL, order number,
 * referer and user id into the arguments, and initArgument reads them back. initView then wires
 * the WebView to PayWebViewClient and PayWebChromeClient, and loadData opens the page. The client
 * catches WeChat links and Alipay URLs and records the chosen channel in payChannel. Alipay
 * results come back through the SDK callback; WeChat results come from a presenter order query
 * that starts in onResume and ends in onPayFinished.
 */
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
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.EnvUtils;
import com.ss.union.game.sdk.util.StatusBarUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.StatusBarHelper;
import com.ss.union.game.sdk.pay.PayEventLogger;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.mvp.PayContract;
import com.ss.union.game.sdk.pay.mvp.PayPresenter;

import java.util.HashMap;

/**
 * 无账号(匿名)的收银台
 * 支持微信和支付宝 H5 支付
 */
public class NoAccountPayFragment extends BaseFragment implements PayContract.View2 {

    private static final String TAG = "LGPayFragment";
    /**
     * Bundle keys written by newInstance and read back by initArgument; both sides must use the
     * same constants.
     */
    private static final String KEY_CASH_DESK_URL = "cash_desk_h5_url";//收银台 h5 地址
    private static final String KEY_PAY_TITLE = "pay_title";
    private static final String KEY_ORDER_NO = "order_no";//订单号
    private static final String KEY_REFER = "refer";//可 http://www.xxxx 的地址
    private static final String KEY_CP_USER_ID = "cp_user_id";
    /**
     * Values stored in payChannel; the -1 default below means no channel has been picked yet.
     */
    private static final int CHANNEL_ALIPAY = 1;
    private static final int CHANNEL_WECHAT = 2;

    private String cashDeskUrl;
    private String payTitle;
    private String orderNo;
    private String referer;
    private String cpUserId;

    private View rootView;
    private View backView;
    private TextView titleView;
    private ProgressBar progressBar;
    private WebView webView;
    private View loadFailView;
    private Button reloadButton;

    /**
     * Set by shouldOverrideUrlLoading and never reset. notifyResult puts it in front of every
     * message, so a back press before choosing a method reports "-1---用户点击返回按钮取消支付".
     */
    private int payChannel = -1;//当前支付渠道

    @Override
    protected String getLayoutId() {
        // The layout is named by a string, as are the views looked up in initView.
        return "lg_fragment_pay";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean initArgument(Bundle argument) {
        // Missing keys fall back to empty strings, so these fields are not null. Only an empty
        // cash desk URL makes this return false.
        if (argument != null) {
            cashDeskUrl = argument.getString(KEY_CASH_DESK_URL, "");
            payTitle = argument.getString(KEY_PAY_TITLE, "");
            orderNo = argument.getString(KEY_ORDER_NO, "");
            referer = argument.getString(KEY_REFER, "");
            cpUserId = argument.getString(KEY_CP_USER_ID, "");
            return !TextUtils.isEmpty(cashDeskUrl);
        }
        return false;
    }

    @Override
    protected void initListener() {
        // The header back arrow goes through the same path as the system back key.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick();
            }
        });

        // Reload just repeats loadData; onPageStarted then hides the failure view and shows the
        // WebView again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected Presenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        // configureWebView, setLeftMargin and initListener all dereference these views, so this
        // lookup must come before them.
        rootView = findViewById("id_lg_pay_root");
        backView = findViewById("lg_pay_head_back");
        titleView = (TextView) findViewById("lg_pay_head_title");
        webView = (WebView) findViewById("lg_pay_web_view");
        loadFailView = findViewById("lg_pay_loading_fail_container");
        reloadButton = (Button) findViewById("lg_pay_loading_fail_reload");
        progressBar = (ProgressBar) findViewById("lg_pay_progress_bar");
        fitStatusBar(rootView);
        if (!TextUtils.isEmpty(payTitle)) {
            titleView.setText(payTitle);
        }
        configureWebView();
        PayEventLogger.logPageShow();
        // The orientation is applied once here so the back button margin matches the starting
        // layout; the overrides at the end change only that margin.
        final int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenChange2Portrait();
        } else {
            screenChange2Landscape();
        }
    }

    @Override
    protected void loadData() {
        // loadData also runs from the reload button, which reloads the same cash desk URL.
        if (webView != null) {
            webView.loadUrl(cashDeskUrl);
        }
    }

    /**
     * 处理手机的返回逻辑
     */
    private void handleBackClick() {
        // This path closes the page before it reports cancellation with code 104 and the current
        // channel prefix.
        PayEventLogger.logCancelPayShow();
        back();
        notifyResult(104, "用户点击返回按钮取消支付");
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true means the key press counts as handled by the cancel flow.
        handleBackClick();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is stopped, emptied, destroyed and detached from its parent. Any Throwable
        // is swallowed, so a teardown error cannot break view destruction.
        try {
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            final ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    /**
     * initPresenter delegates here, and onResume casts mPresenter back to PayPresenter, so an
     * override must still return a PayPresenter.
     */
    protected PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the WeChat app triggers an order status query, whose answer arrives in
        // onPayFinished. Because payChannel stays set, every later resume queries again.
        if (CHANNEL_WECHAT == payChannel) {
            ((PayPresenter) mPresenter).payWithOrder(orderNo, cpUserId);
        }
    }

    /**
     * The channel and message are joined with "---"; for example, an Alipay success gives
     * "1---9000:支付成功". Nothing is sent when no callback was set.
     */
    private void notifyResult(int result, String resultMsg) {
        if (getCallback() != null) {
            ((LGPayCallback) getCallback()).onPayResult(result, payChannel + "---" + resultMsg);
        }
    }

    class PayWebViewClient extends WebViewClient {
        boolean hasLoadError = false;// 如果加载失败,则把loadFailView显示出来
        boolean needsBaseUrlLoad = true;// 4.4.3/4.4.4 上只通过 loadDataWithBaseURL 重定向一次

        private void showLoadError() {
            // The flag stops onPageFinished from showing the WebView over the error view;
            // onPageStarted clears it for the next load.
            hasLoadError = true;
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (loadFailView != null) {
                loadFailView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a main-frame failure switches to the error view; failed subresources leave the
            // page shown.
            if (request.isForMainFrame()) {
                showLoadError();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On API 23 and later the request-based overload does the handling, so errors are
            // dealt with in one place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //这里忽略掉,新版的使用onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                return;
            }
            showLoadError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so the load fails instead of going on.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView is shown only if no error was recorded since the last onPageStarted.
            if (!hasLoadError) {
                loadFailView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation starts with a clean error state and a visible progress bar.
            hasLoadError = false;
            //显示加载进度条
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            //隐藏错误提示
            if (loadFailView != null) {
                loadFailView.setVisibility(View.GONE);
            }
            //显示webView
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 拦截微信和支付宝的支付地址
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            final String msg = "shouldOverrideUrlLoading: url --" + url;

            //微信支付
            if (url.startsWith("weixin://")) {
                //微信拨起
                payChannel = CHANNEL_WECHAT;
                // The channel is set before the install check. Even when WeChat is missing, the
                // next onResume still queries the order. Returning true keeps the WebView from
                // trying to load the weixin scheme itself.
                if (EnvUtils.isAppInstalled("com.tencent.mm")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastManager.getInstance().showToast("尚未安装微信,请使用其他方式支付");
                    } catch (Exception e) {
                    }
                } else {
                    ToastManager.getInstance().showToast("尚未安装微信,请使用其他方式支付");
                }
                return true;
            }

            //支付宝支付
            final PayTask alipayPayTask = new PayTask(getActivity());
            // Every URL that is not a weixin link is offered to the Alipay SDK first. A true
            // return means the SDK has taken over and will report through H5PayCallback, which
            // hands the result to handleAlipayResult through ThreadUtils.post.
            final boolean aliPayResult = alipayPayTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // 支付结果返回
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            handleAlipayResult(result);
                        }
                    });
                }
            });
            if (aliPayResult) {
                payChannel = CHANNEL_ALIPAY;
            }

            //微信H5支付
            if (url.startsWith("http") || url.startsWith("https")) {
                // wx.tenpay pages need the referer. On 4.4.3 and 4.4.4 the first such URL loads a
                // script page with the referer as base URL. That page's redirect comes back here
                // with needsBaseUrlLoad now false, so false is returned and the WebView loads the
                // URL itself. Other versions reload with an explicit Referer header and return
                // true.
                if (url.contains("wx.tenpay.com")) {
                    //微信H5支付
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        //如果是特定的版本
                        if (needsBaseUrlLoad) {
                            needsBaseUrlLoad = false;
                            // 重定向以referer为第一个参数
                            final String baseUrl = "<script>window.location.href=\"" + url + "\";</script>";
                            view.loadDataWithBaseURL(referer, baseUrl, "text/html", "utf-8", null);
                        }
                        return false;
                    } else {
                        //其他版本换个方式继续重定向
                        final HashMap<String, String> header = new HashMap<>(1);
                        header.put("Referer", referer);
                        view.loadUrl(url, header);
                        return true;
                    }
                } else {
                    //不是微信或者支付宝直接通过webView load
                    if (!aliPayResult) {
                        // Plain http(s) pages are loaded only when Alipay did not claim them. URLs
                        // with any other scheme fall through to return true and are not loaded.
                        view.loadUrl(url);
                    }
                }
            }
            return true;
        }
    }

    private void handleAlipayResult(H5PayResultModel result) {
        // A null result reports nothing and leaves the page open. Otherwise 6001 maps to 104
        // (cancel), 9000 to 0 (success), and any other code to 102 with the raw code as the
        // message, e.g. "4000" gives "1---4000".
        if (result == null) {
            return;
        }
        //判断resultStatus 为“9000”则代表支付成功
        String resultStatus = result.getResultCode();
        if ("6001".equals(resultStatus)) {
            //取消支付
            PayEventLogger.logPayCancel(null, 6001);
            notifyResult(104, "6001:用户中途取消");
        } else if ("9000".equals(resultStatus)) {
            //支付成功
            PayEventLogger.logPayResult("success", 9000);
            notifyResult(0, "9000:支付成功");
        } else {
            //支付失败
            try {
                // A non-numeric code makes parseInt throw, so only the failure log is skipped; the
                // result is still reported.
                PayEventLogger.logPayResult("fail", Integer.parseInt(resultStatus));
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyResult(102, resultStatus + "");
        }
        // The page closes after every non-null Alipay result.
        back();
    }

    class PayWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 percent; onPageStarted shows it again for the next
                // navigation.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    private void configureWebView() {

        StatusBarHelper
                .with(getActivity())
                .setLightMode(true)
                .apply(webView);

        final WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS cashier page load some HTTP content. The setting
            // exists only from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());
        final ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        //最大宽度
        layoutParams.width = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        webView.setLayoutParams(layoutParams);
    }


    @Override
    public void onPayFinished(int resultCode, String message) {
        // Presenter results count only while the WeChat channel is active; they are ignored
        // otherwise.
        if (CHANNEL_WECHAT == payChannel) {
            handlePayResult(resultCode, message);
        }
    }

    public void handlePayResult(int resultCode, String message) {
        // 0 is success and 104 is cancel. Any other code is reported as 102 with the original code
        // kept in the message, e.g. resultCode 5 with "x" gives "2---5:x". The page then closes.
        if (resultCode == 0) {
            PayEventLogger.logPayResult("success", 0);
            notifyResult(0, "PAID:支付成功");
        } else if (resultCode == 104) {
            PayEventLogger.logPayCancel(message, resultCode);
            notifyResult(104, resultCode+":"+message);
        } else {
            PayEventLogger.logPayResult("fail", resultCode);
            notifyResult(102, resultCode + ":" + message);
        }
        back();
    }


    public static void show(String cashDeskUrl, String orderNo, String refer, String cpUserId, LGPayCallback callback) {
        // Builds the fragment and shows it as a dialog in one call.
        new DialogBuilder(newInstance(cashDeskUrl, orderNo, refer, cpUserId, callback)).show();
    }

    public static NoAccountPayFragment newInstance(String cashDeskUrl, String orderNo, String refer, String cpUserId, LGPayCallback callback) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_CASH_DESK_URL, cashDeskUrl);
        bundle.putString(KEY_ORDER_NO, orderNo);
        // The prefix is added here, so callers pass only the domain part.
        bundle.putString(KEY_REFER, "http://www." + refer);
        bundle.putString(KEY_PAY_TITLE, "收银台");
        bundle.putString(KEY_CP_USER_ID, cpUserId);
        NoAccountPayFragment fragment = new NoAccountPayFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        // In landscape the margin is 22dp plus the status bar height; in portrait it is 12dp.
        setLeftMargin(DensityUtils.dp2px(22) + StatusBarUtils.getStatusBarHeight());
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        setLeftMargin(DensityUtils.dp2px(12));
    }

    private void setLeftMargin(int margin) {
        ViewGroup.LayoutParams layoutParams = backView.getLayoutParams();
        // The margin is applied only when the back view's layout params support margins; otherwise
        // nothing changes.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = margin;
            backView.setLayoutParams(layoutParams);
        }
    }
}
