/*
 * Shows a web page in a dialog-hosted fragment with a title bar, a back button, a progress bar,
 * and a failure panel that has a reload button. initArgument reads the arguments written by
 * newInstance. initView binds the views and sets the back-button margin for the current
 * orientation, and initListener and initData depend on those bound views. initData sets the title,
 * configures the WebView in lazyLoad and loads the URL. The two WebView clients drive the UI:
 * progress reaching 100 hides the bar, main-frame errors swap the page for the failure panel, and
 * the reloading and loadFailed flags control what onPageStarted and onPageFinished may show.
 */
package com.ss.union.game.sdk.core.browser;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.util.StatusBarHelper;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.StatusBarUtils;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

public class BrowserNoJsFragment extends BaseFragment {

    static final String TAG = "BrowserFragment";

    private static final String URL_KEY = "extra_url";
    private static final String TITLE_KEY = "extra_title";

    private static final String HIDE_TITLE_KEY = "extra_hide_title_layout";

    private View container;
    private View titleContainer;
    private TextView titleView;
    private View backButton;
    private WebView webView;
    private View loadFailContainer;
    private View reloadButton;
    private ProgressBar progressBar;

    /**
     * reloading is set by a reload click and cleared by the next load failure. loadFailed is set
     * by a main-frame failure and cleared only by a reload click.
     */
    boolean reloading = false;
    boolean loadFailed = false;

    private String url;
    private String title;
    private boolean hideTitle;

    @Override
    protected String getLayoutId() {
        return "lg_browser";
    }

    @Override
    protected void loadData() {

    }

    /**
     * Despite its name, this shows the WebView and progress bar again after a reload. The bar
     * needs this because updateProgress hid it when the earlier load reached 100.
     */
    private void createLoadingDialog() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Configures the WebView. A failure to enable JavaScript is swallowed, so setup continues
     * without it. Mixed-content mode is set only on API 21 and above, where the setting exists.
     * The user-agent suffix lets pages recognise this embedded browser.
     */
    private void lazyLoad() {
        StatusBarHelper.with(getActivity()).statusBarDarkFont(true).init(webView);

        WebSettings settings = webView.getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Throwable e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString + ";/android_ohayoo_sdk");


        webView.setWebViewClient(new FragmentWebViewClient());
        webView.setWebChromeClient(new FragmentWebChromeClient());

    }

    /**
     * Opens with no preset title and the title bar shown.
     */
    public static BrowserNoJsFragment newInstance(String url) {
        return newInstance(url, null, false);
    }

    /**
     * The values go into the fragment's arguments Bundle, so they survive fragment recreation and
     * are read back by initArgument.
     */
    public static BrowserNoJsFragment newInstance(String url, String title ,boolean hideTitle) {

        Bundle args = new Bundle();
        BrowserNoJsFragment fragment = new BrowserNoJsFragment();
        args.putString(URL_KEY, url);
        args.putString(TITLE_KEY, title);
        args.putBoolean(HIDE_TITLE_KEY, hideTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Despite its name, this hides the page and shows the failure panel. It clears reloading so
     * that a later page start hides the panel again, and it sets loadFailed so the onPageFinished
     * that follows an error leaves the panel up.
     */
    private void dismissLoadingDialog() {
        webView.setVisibility(View.GONE);
        loadFailContainer.setVisibility(View.VISIBLE);
        reloading = false;
        loadFailed = true;
    }

    /**
     * Values below 100 only move the bar. At 100 or more the bar is hidden, and only
     * createLoadingDialog shows it again.
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    class FragmentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Example: a failed main-frame load sets loadFailed, so when onPageFinished fires for
            // it the failure panel stays visible. After a reload click clears the flag, a
            // successful finish hides the panel and shows the page.
            if (!loadFailed) {
                loadFailContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The panel is hidden here for a new navigation after a failure. During a reload,
            // reloading is true, so the panel stays until onPageFinished decides.
            if (loadFailContainer.getVisibility() == View.VISIBLE && !reloading) {
                loadFailContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // api23及以上版本失败时的回调不使用旧接口，使用新接口回调
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            dismissLoadingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the request instead of proceeding.
            handler.cancel();
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only a main-frame
            // failure shows the panel.
            if (request.isForMainFrame()) {
                dismissLoadingDialog();
            }
        }
    }

    class FragmentWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The document's own title replaces the one set in initData; null titles are skipped.
            if (titleView != null && title != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    protected void initListener() {

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before reload() so that callbacks fired for the new load see
                // the reloading state.
                reloading = true;
                loadFailed = false;
                webView.reload();
                createLoadingDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first walks the WebView history, and leaves the fragment through back()
                // only when there is none. Any throwable is swallowed.
                try {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        back();
                    }
                } catch (Throwable e) {
                }

            }
        });
    }

    @Override
    protected void initData() {
        // An empty or null title clears the view's text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        if (hideTitle) {
            titleContainer.setVisibility(View.GONE);
        }

        // The settings and clients must be installed before loadUrl so the first load is tracked
        // by the progress and error callbacks.
        lazyLoad();


        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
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
    protected void initView() {
        container = findViewById("lg_browser_container");
        fitStatusBar(container);
        titleContainer = findViewById("lg_browser_title_container");
        titleView = (TextView) findViewById("lg_browser_title");
        backButton = findViewById("lg_browser_back");
        webView = (WebView) findViewById("lg_browser_web_view");
        loadFailContainer = findViewById("lg_browser_loading_fail_container");
        reloadButton = findViewById("lg_browser_loading_fail_reload");
        progressBar = (ProgressBar) findViewById("lg_browser_progress_bar");


        // The current orientation picks which margin rule the back button gets when the view is
        // created.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenChange2Portrait();
        } else {
            screenChange2Landscape();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go back in page history, and false to leave the
        // back press to the caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Returns true only for a non-empty URL; a null bundle returns false.
        if (bundle != null) {
            url = bundle.getString(URL_KEY);
            title = bundle.getString(TITLE_KEY);
            hideTitle = bundle.getBoolean(HIDE_TITLE_KEY, false);
            return !TextUtils.isEmpty(url);
        }
        return false;
    }

    /**
     * 显示WebView相关处理
     */
    public static void show(String url) {
        show(url, null, false);
    }

    public static void show(String url, String title ,boolean hideTitle) {

        // Wraps a new fragment in a cancelable DialogBuilder and shows it.
        new DialogBuilder(BrowserNoJsFragment.newInstance(url, title, hideTitle)).setCancelable(true).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown stops loading, clears and destroys the WebView, then removes it from its
        // parent. Any error during this cleanup is swallowed.
        try {
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        // The cast requires the back button's parent to be a RelativeLayout. In landscape its left
        // margin equals the status bar height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.leftMargin = StatusBarUtils.getStatusBarHeight();
        backButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // In portrait the left margin is a fixed 12 dp converted to pixels.
        layoutParams.leftMargin = DensityUtils.dpToPx(12.0F);
        backButton.setLayoutParams(layoutParams);
    }
}
