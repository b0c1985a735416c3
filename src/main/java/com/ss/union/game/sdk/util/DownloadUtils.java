/*
 * Queues a file download with Android's system DownloadManager and, when that fails, hands the URL
 * to whatever activity handles ACTION_VIEW for it. download is a shortcut into startDownload,
 * which checks the URL and the shared application context from ContextHolder before calling
 * DownloadTask.enqueue. enqueue works out the saved name and MIME type, builds a request that
 * saves into the public Downloads folder, and returns the system's download id. On any failure it
 * returns -1, and startDownload takes that as the signal to fall back. ContextHolder.init must
 * have run first, or every path returns -1.
 */
package com.ss.union.game.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Map;

public class DownloadUtils {

    /**
     * autoInstall is passed on as listen, which makes enqueue treat the file as an APK; the empty
     * mimeType leaves the type to enqueue.
     */
    public static long download(String url, String fileName, boolean autoInstall) {
        return startDownload(url, fileName, autoInstall, "", null, true, true, false);
    }

    public static long startDownload(
            String url, String fileName, boolean listen, String mimeType,
            Map<String, String> headers, boolean forceUseDownloadManager, boolean showProgress, boolean useSystemNotification) {
        if (StringUtils.isEmpty(url)) {
            return -1;
        }
        if (ContextHolder.getContext() == null) {
            return -1;
        }
        // enqueue receives forceUseDownloadManager as its showToast flag. Any id of 0 or more
        // means the system accepted the request, and it is returned at once.
        long downloadId = DownloadTask.enqueue(url, fileName, listen, mimeType, headers, forceUseDownloadManager);
        if (downloadId >= 0) {
            return downloadId;
        }
        // Fallback when enqueue gave -1: the URL is opened with ACTION_VIEW. Any failure there,
        // such as no activity matching the intent, is swallowed and -1 is still returned.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
        return -1;
    }

    private static class DownloadTask {
        private static long enqueue(String url, String fileName, boolean listen, String mimeType, Map<String, String> headers, boolean showToast) {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return -1;
            }
            DownloadManager downloadManager;
            try {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            } catch (Exception e) {
                return -1;
            }
            if (downloadManager == null) {
                return -1;
            }
            // The saved name comes from the URL's last path segment, so a URL ending in
            // /files/game.apk gives game.apk. When the URL has no segment, fileName is used, then
            // default.apk if listen is set; otherwise the task is refused.
            try {
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment();
                if (StringUtils.isEmpty(name)) {
                    if (!StringUtils.isEmpty(fileName)) {
                        name = fileName;
                    } else if (listen) {
                        name = "default.apk";
                    } else {
                        return -1;
                    }
                }
                // fileName only feeds the notification title, so it falls back to the resolved
                // name.
                if (StringUtils.isEmpty(fileName)) {
                    fileName = name;
                }
                DownloadManager.Request request = new DownloadManager.Request(uri);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        request.addRequestHeader(entry.getKey(), entry.getValue());
                    }
                }
                try {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                } catch (Exception ignored) {
                }
                // With listen set, the name is forced to end in .apk, so a URL ending in /pkg is
                // saved as pkg.apk. Any .apk name then replaces the caller's mimeType with the
                // package-archive type.
                if (listen && !name.endsWith(".apk")) {
                    name = name + ".apk";
                }
                if (listen || name.endsWith(".apk")) {
                    mimeType = "application/vnd.android.package-archive";
                }
                if (!StringUtils.isEmpty(mimeType)) {
                    request.setMimeType(mimeType);
                }
                request.setTitle(fileName);
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The Downloads folder is created if absent; if that fails, the task ends with -1
                // before anything is queued.
                if (downloadDir != null && !downloadDir.exists() && !downloadDir.mkdirs()) {
                    return -1;
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                request.setAllowedOverRoaming(false);
                long downloadId = downloadManager.enqueue(request);
                if (showToast) {
                    ToastManager.getInstance().showMessage("已开始下载");
                }
                return downloadId;
            } catch (Throwable throwable) {
                LogHelper.Logger.log(Log.ERROR, "DownloadManager", "add download task error:" + throwable, throwable);
                return -1;
            }
        }
    }
}
