// Stand-in for the adnet request library: one file part of a multipart body.
package com.bytedance.sdk.adnet.game.http.bean;

import java.io.File;

import okhttp3.MediaType;

public class FileWrapper {
    public File file;
    public String fileName;
    public MediaType contentType;
    public long fileSize;

    public FileWrapper(File file, MediaType contentType) {
        this.file = file;
        this.fileName = file.getName();
        this.contentType = contentType != null ? contentType : MediaType.parse("application/octet-stream");
        this.fileSize = file.length();
    }
}
