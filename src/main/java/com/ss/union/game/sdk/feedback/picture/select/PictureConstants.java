/*
 * Shared directory names, sizes and MIME type for storing, compressing and picking pictures;
 * FIVE_MEGABYTES is five times 1048576 bytes, or 5242880.
 */
package com.ss.union.game.sdk.feedback.picture.select;

public class PictureConstants {
    public static final String IMAGE_DIR = "lgImage";
    public static final String COMPRESS_DIR = "lgCompress";
    public static final String PNG_SUFFIX = ".png";
    public static final int DEFAULT_COMPRESS_SIZE = 1024;
    public static final String IMAGE_MIME_TYPE = "image/*";

    private static final long ONE_MEGABYTE = 1048576L;
    public static final long FIVE_MEGABYTES = 5 * ONE_MEGABYTE;
}
