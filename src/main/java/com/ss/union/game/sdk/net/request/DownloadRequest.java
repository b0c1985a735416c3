/*
 * Base for download requests: reports DOWNLOAD as the method and adds a blocking download into a
 * given file, plus a variant that takes a ResponseCallback.
 */
package com.ss.union.game.sdk.net.request;

import com.ss.union.game.sdk.net.response.NetResponse2;

import java.io.File;

public abstract class DownloadRequest implements RequestBase<DownloadRequest> {


    @Override
    public String getMethod() {
        return "DOWNLOAD";
    }

    /**
     * 仅下载文件
     *
     * @param output 下载文件
     */
    public abstract NetResponse2<File, DownloadRequest> download(File output);

    /**
     * 请求下载
     *
     * @param output   下载文件
     * @param callback 回调
     */
    public abstract void downloadAsync(File output, ResponseCallback<File, DownloadRequest> callback);

}
