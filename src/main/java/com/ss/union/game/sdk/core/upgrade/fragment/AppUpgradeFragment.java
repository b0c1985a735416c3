/*
 * Shows an app upgrade dialog and, when the user accepts, either downloads the package through the
 * download bridge or opens the link in a browser. showUpgradeDialog packs the type, text, link,
 * version and force flag into arguments, and initArgument reads them back. initData derives the
 * download id and picks the forced or optional buttons, and initListener routes the buttons into
 * startUpdate. A forced upgrade keeps the dialog open, and when its type is ApkUrl a listener
 * switches between the progress panel and the retry panel. An optional upgrade closes the dialog
 * right after starting and reports onAccept to the callback.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.internal.update.callback.UpdateCallback;
import com.ss.union.game.sdk.internal.update.track.UpdateTracker;
import com.ss.union.game.sdk.download.DownloadInfo;
import com.ss.union.game.sdk.download.DownloadListener;
import com.ss.union.game.sdk.download.DownloadManagerBridge;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AppUpgradeFragment extends BaseFragment<UpdateCallback, BasePresenter> {


    public static final String TAG = "AppUpgradeFragment";
    /**
     * Argument keys written by newInstance and read back in initArgument; both sides must use the
     * same key.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_NEW_VERSION = "key_new_version";
    public static final String KEY_URL = "key_url";

    private View containerView;
    private TextView contentText;
    private View cancelButton;
    private View updateButton;
    private View forceUpdateButton;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView downloadSizeText;
    private View failureContainer;
    private View retryButton;

    private boolean forceUpdate;
    private String content;
    private String type;
    private String url;
    private String newVersion;
    /**
     * Set in initData from the link's hash and used both to bind the listener and to start the
     * download, so the same link always maps to the same download.
     */
    private long downloadId;

    /**
     * Shows the failure panel with the retry button and hides the main and progress panels; the
     * download listener calls it when a download fails.
     */
    private void createLoadingDialog() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Switches to the progress panel and hides the main and failure panels; it runs on every
     * progress callback.
     */
    private void lazyLoad() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the link with a VIEW intent through a chooser; if no app can handle it, a toast is
     * shown instead of starting an activity.
     */
    private void openBrowser(Context context, String downloadUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(downloadUrl);
        intent.setData(contentUrl);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastManager.getInstance().showMessage("启动浏览器失败");
        }
    }

    /**
     * Entry point: builds the fragment with its arguments and callback and shows it without
     * animation.
     */
    public static void showUpgradeDialog(String type, String content, String url, String version, boolean isForce, UpdateCallback callback) {
        new DialogBuilder(newInstance(type, content, url, version, isForce, callback))
                .setAnimation(DialogBuilder.FlowAnimation.NONE)
                .show();
    }

    /**
     * In-app download runs only when the bridge is available and the type is ApkUrl; every other
     * case opens the link in a browser. The force flag decides both whether progress is tracked
     * and whether the dialog stays open.
     */
    private void startUpdate(boolean isForce) {
        if (DownloadManagerBridge.isAvailable()) {
            if ("ApkUrl".equals(type)) {
                final String packageName = getContext().getPackageName();
                // The package name and its absolute hash are passed to download together with
                // downloadId.
                final long packageHash = Math.abs(packageName.hashCode());
                DownloadListener downloadListener = null;
                // Only forced upgrades get a listener; optional upgrades bind null because their
                // dialog closes right after this method.
                if (isForce) {
                    downloadListener = new DownloadListener() {
                        // Total size in MB, worked out from the first callback that carries
                        // download info and reused afterwards while it is non-zero.
                        float totalByte = 0;

                        private float byteToMB(float bytes) {
                            //四舍五入，保留1位小数，如12.2
                            BigDecimal decimal = new BigDecimal(bytes);
                            return decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                        }

                        @Override
                        public void onDownloadStart() {
                            LogHelper.log(TAG, "DownloadListenerForBtn onDownloadStart ");
                            progressBar.setProgress(0);
                            downloadSizeText.setText("");
                        }

                        @Override
                        public void onDownloadActive(DownloadInfo downloadInfo, int percent) {
                            LogHelper.log(TAG, "DownloadListenerForBtn onDownloadActive percent:" + percent);
                            lazyLoad();
                            float currentByte = 0;
                            if (downloadInfo != null) {
                                // Computed only while still 0, so a reported total of 0 bytes
                                // leaves it at 0 and it is tried again on the next callback. For
                                // example, 10485760 bytes divides to 10.0 MB.
                                if (totalByte == 0) {
                                    totalByte = byteToMB(downloadInfo.totalBytes / 1024F / 1024F);
                                }
                                currentByte = byteToMB(downloadInfo.currentBytes / 1024F / 1024F);
                            }
                            // The size label is written only once a total is known, while the bar
                            // follows the reported percent on every callback.
                            if (totalByte > 0) {
                                downloadSizeText.setText(currentByte + "MB/" + totalByte + "MB");
                            }
                            progressBar.setProgress(percent);
                        }

                        @Override
                        public void onDownloadPaused(DownloadInfo downloadInfo, int percent) {
                            LogHelper.log(TAG, "DownloadListenerForBtn onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFinished(DownloadInfo downloadInfo) {
                            LogHelper.log(TAG, "DownloadListenerForBtn onDownloadFinished");
                        }

                        @Override
                        public void onDownloadFailed(DownloadInfo downloadInfo) {
                            LogHelper.log(TAG, "DownloadListenerForBtn onDownloadFailed");
                            // The failure panel's retry button calls startUpdate(true) again with
                            // the same downloadId.
                            createLoadingDialog();
                        }

                        @Override
                        public void onInstalled(DownloadInfo downloadInfo) {
                            LogHelper.log(TAG, "DownloadListenerForBtn onInstalled");
                        }

                        @Override
                        public void onIdle() {
                            LogHelper.log(TAG, "onIdle");
                        }
                    };
                }
                // The listener is bound before permissions are requested, so progress updates
                // reach this dialog as soon as the download starts.
                DownloadManagerBridge.bind(getActivity(), downloadId,
                        url, "", SdkSettings.AppInfoConfig.getAppName(), newVersion, downloadListener);
                DownloadManagerBridge.setAutoInstall(getActivity(), true);
                PermissionFragment.requestPermissions(true, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, new LGRequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
                        // If any storage permission is denied, the download is not started and
                        // nothing is shown; a forced dialog stays on its current panel.
                        if (permissionsDenied != null && permissionsDenied.size() > 0) {
                            return;
                        }
                        DownloadManagerBridge.download(getActivity(), downloadId, packageHash, 0, -1, "", packageName);
                    }
                });

            } else {
                openBrowser(getContext(), url);
            }
        } else {
            openBrowser(getContext(), url);
        }

        // A forced upgrade keeps the dialog open for progress and retry. An optional one closes it
        // at once and reports onAccept, once the download or browser was started.
        if (!isForce) {
            back();
            if (getCallback() != null) {
                getCallback().onAccept();
            }
        }
    }

    /**
     * Stores all values in the argument bundle and keeps the callback on the fragment.
     */
    private static AppUpgradeFragment newInstance(String type, String content, String url, String version, boolean isForce, UpdateCallback callback) {
        AppUpgradeFragment fragment = new AppUpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putString(KEY_NEW_VERSION, version);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Content defaults to an empty string. Only the link decides the result, so a missing type,
     * version or content still returns true.
     */
    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            forceUpdate = arguments.getBoolean(KEY_IS_FORCE, false);
            content = arguments.getString(KEY_CONTENT, "");
            type = arguments.getString(KEY_TYPE);
            url = arguments.getString(KEY_URL);
            newVersion = arguments.getString(KEY_NEW_VERSION);
        }
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {
        UpdateTracker.trackUpdateShow(forceUpdate);
        // The id is the absolute hash of the link, so opening the dialog again for the same link
        // binds the same download.
        downloadId = Math.abs(url.hashCode());
        // A forced upgrade shows only the force button, with cancel hidden; an optional one shows
        // update and cancel.
        if (forceUpdate) {
            forceUpdateButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            forceUpdateButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        contentText.setText(content);
    }

    @Override
    protected void initListener() {
        // Cancel closes the dialog and reports onReject to the callback, whereas the update path
        // reports onAccept from startUpdate.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateTracker.trackNonForcedNo();
                back();
                if (getCallback() != null) {
                    getCallback().onReject();
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateTracker.trackNonForcedYes();
                startUpdate(false);
            }
        });

        forceUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateTracker.trackForcedClick();
                startUpdate(true);
            }
        });
        // Retry runs the forced path again: it binds the listener once more and requests
        // permissions before starting the download.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate(true);
            }
        });
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name strings, which must match the
        // lg_fragment_app_upgrade layout.
        containerView = findViewById("id_lg_app_upgrade_container");
        contentText = (TextView) findViewById("id_lg_app_upgrade_content");
        // Lets links inside the upgrade text respond to taps.
        contentText.setMovementMethod(new LinkMovementMethod());
        cancelButton = findViewById("id_lg_app_upgrade_cancel");
        updateButton = findViewById("id_lg_app_upgrade_update");
        forceUpdateButton = findViewById("id_lg_app_upgrade_update_force");

        progressContainer = findViewById("id_lg_app_upgrade_progress_container");
        progressBar = (ProgressBar) findViewById("id_lg_app_upgrade_progress_bar");
        downloadSizeText = (TextView) findViewById("id_lg_app_upgrade_progress_download_size");

        failureContainer = findViewById("id_lg_app_upgrade_failure_container");
        retryButton = findViewById("id_lg_app_upgrade_retry");
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_app_upgrade";
    }
}
