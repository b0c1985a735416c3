/*
 * Plain holder for one file to upload: the File, its name, its media type and its size, all public
 * and filled in by the constructor.
 */
package com.ss.union.game.sdk.net.response;

import java.io.File;

/**
 * 上传文件参数
 */
public class FileParam {

    public File file;
    public String fileName;
    public ContentTypeValue contentType;
    public long fileSize;

    public FileParam(File file, String fileName, ContentTypeValue contentType, long fileSize) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
    }

    /**
     * 媒体类型，如 "image/png"
     */
    public static class ContentTypeValue {
        private final String value;

        private ContentTypeValue(String value) {
            this.value = value;
        }

        /**
         * Wraps the string as given, without checking it; toString returns it unchanged.
         */
        public static ContentTypeValue parse(String value) {
            return new ContentTypeValue(value);
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
