/*
 * Helpers for displaying, compressing and clearing pictures. Pictures are kept in an app-specific
 * external files directory and compressed copies in a separate compress directory, and
 * clearCacheAsync removes both. The load helpers share one lazily resolved placeholder drawable,
 * which they use for both the placeholder and the error image. They either start a Glide load
 * directly or return the builder, so the caller can add a listener and a target.
 */
package com.ss.union.game.sdk.feedback.picture.select;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ss.union.game.sdk.core.luban.CompressionPredicate;
import com.ss.union.game.sdk.core.luban.Luban;
import com.ss.union.game.sdk.core.luban.OnCompressListener;

import java.io.File;

/**
 * 图片通用方法类
 */

public class PictureUtils {
    /**
     * Resolved on first use by any load helper; volatile so other threads see the cached id,
     * though concurrent first calls may each resolve it.
     */
    private static volatile Integer placeholderResId;

    /**
     * Returns the builder without a target so the caller can attach a RequestListener before
     * calling into().
     */
    public static RequestBuilder<Drawable> loadImage(ImageView imageView, Uri imageUri) {
        if (placeholderResId == null) {
            placeholderResId = ResourceUtils.getDrawableId("lg_feedback_placeholder");
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                .load(imageUri)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .dontAnimate();

        return requestBuilder;
    }

    public static File getImageDir(Context context) {
        return context.getExternalFilesDir(PictureConstants.IMAGE_DIR);
    }

    /**
     * Deletes both directories, contents first, on a new thread; any exception is swallowed, so
     * failures are silent. The mkdirs calls before the next write recreate the directories.
     */
    public static void clearCacheAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteRecursively(getImageDir(ContextHolder.getContext()));
                    deleteRecursively(getCompressDir(ContextHolder.getContext()));
                } catch (Exception ignore) {
                }
            }
        });
        thread.start();
    }

    /**
     * Compresses src into the compress directory, creating it if needed; paths that are empty or
     * end in .gif are filtered out of compression. ignoreSize is passed straight to ignoreBy. The
     * wrapper forwards each event to compressListener only when it is not null, so a null listener
     * is allowed.
     */
    public static void compressImage(Activity activity, File src, int ignoreSize, OnCompressListener compressListener) {
        File compressDir = getCompressDir(activity);
        if (!compressDir.exists()) {
            compressDir.mkdirs();
        }
        Luban.with(activity)
                .load(src)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.endsWith(".gif");
                    }
                })
                .setTargetDir(compressDir.getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        if (compressListener != null) {
                            compressListener.onError(e);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (compressListener != null) {
                            compressListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(File outFile) {
                        if (compressListener != null) {
                            compressListener.onSuccess(outFile);
                        }
                    }
                })
                .ignoreBy(ignoreSize)
                .launch();
    }

    /**
     * Same as compressImage with ignoreSize set to DEFAULT_COMPRESS_SIZE, which is 1024.
     */
    public static void compressImageDefault(Activity activity, File src, OnCompressListener compressListener) {
        compressImage(activity, src, PictureConstants.DEFAULT_COMPRESS_SIZE, compressListener);
    }

    /**
     * Unlike the helpers that return a builder, this one starts the load at once, keyed on the
     * view's context, and takes no listener.
     */
    public static void loadImagePath(ImageView imageView, String imagePath) {
        if (placeholderResId == null) {
            placeholderResId = ResourceUtils.getDrawableId("lg_feedback_placeholder");
        }
        Glide.with(imageView.getContext())
                .load(imagePath)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same request as loadImage but for a file path; PictureSelector uses it for the captured
     * photo.
     */
    public static RequestBuilder<Drawable> buildImageRequest(ImageView imageView, String imagePath) {
        if (placeholderResId == null) {
            placeholderResId = ResourceUtils.getDrawableId("lg_feedback_placeholder");
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                .load(imagePath)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .dontAnimate();
        return requestBuilder;
    }

    public static File getCompressDir(Context context) {
        return context.getExternalFilesDir(PictureConstants.COMPRESS_DIR);
    }

    /**
     * Depth-first: children are removed before their directory, since a non-empty directory cannot
     * be deleted. A null listFiles result is skipped, and a failed delete is ignored.
     */
    private static void deleteRecursively(File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            File[] files = fileOrDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }

        fileOrDir.delete();
    }
}
