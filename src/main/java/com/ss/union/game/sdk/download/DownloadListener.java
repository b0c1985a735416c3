package com.ss.union.game.sdk.download;

/**
 * 下载的状态监听
 */
public interface DownloadListener {

    // 下载已开始
    void onDownloadStart();

    // 已开始下载的状态变更
    void onDownloadActive(DownloadInfo info, int progress);

    // 下载已完成
    void onDownloadFinished(DownloadInfo info);

    // 安装已完成
    void onInstalled(DownloadInfo info);

    // 下载失败
    void onDownloadFailed(DownloadInfo info);

    // 暂停下载
    void onDownloadPaused(DownloadInfo info, int progress);

    // 空闲状态
    void onIdle();

}
