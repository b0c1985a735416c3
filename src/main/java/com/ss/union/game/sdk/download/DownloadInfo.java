/*
 * Mutable holder for download state; id, status and byte counts start at -1.
 */
package com.ss.union.game.sdk.download;

import java.util.Arrays;

/**
 * 下载中一些相关数据的存储
 */
public class DownloadInfo {
     public long id = -1;
     public int status = -1;
     public long totalBytes = -1;
     public long currentBytes = -1;
     public String fileName;
     public int failStatus = 0;
     public boolean onlyWifi;

    @Override
    public int hashCode() {
        // Hashes only id, status, totalBytes and fileName; equals keeps identity.
        return Arrays.hashCode(new Object[]{id, status, totalBytes, fileName});
    }
}
