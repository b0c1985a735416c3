/*
 * Lets a caller pick a picture from the album or capture one with the camera, show it in an
 * ImageView and optionally compress it, reporting each step to registered PictureSelectCallback
 * objects. of() binds the view and its activity, and the fluent setters configure callbacks,
 * compression and an extra request builder. pickFromAlbum or takePhoto then launches a request
 * through ActivityResultBuilder. A captured photo is shown and is compressed once Glide has loaded
 * it. A picked URI is copied to a local file on a worker thread while Glide loads it, and
 * compressIfReady starts compression once both have finished. picturePath names the local file and
 * is reused by later requests on the same instance.
 */
package com.ss.union.game.sdk.feedback.picture.select;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.FileUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.common.activityresult.ActivityResultEvent;
import com.ss.union.game.sdk.common.activityresult.ActivityResultBuilder;
import com.ss.union.game.sdk.common.activityresult.callback.RequestCallback;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ss.union.game.sdk.core.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 使用事例
 * PictureSelector.of(imageView).pickFromAlbum();
 */

public class PictureSelector {
    /**
     * Weak so that a pending result does not keep the view alive; a cleared reference is reported
     * as a load error.
     */
    private WeakReference<ImageView> imageViewRef;
    /**
     * Events are delivered to these in insertion order; duplicates are not filtered.
     */
    private final List<PictureSelectCallback> callbacks = new ArrayList<>();
    private Activity activity;
    /**
     * Created lazily by createTempPicturePath and then kept, so repeated requests on one selector
     * write to the same file.
     */
    private String picturePath;
    private boolean compressEnabled = true;
    private RequestBuilder<Drawable> requestBuilder;
    /**
     * fileWritten and glideLoaded are the two completion flags read by compressIfReady: the copy
     * thread sets the first and the Glide listener sets the second.
     */
    private boolean fileWritten = false;
    private boolean glideLoaded = false;

    /**
     * The activity is unwrapped from the view's context; if it is null, later requests report a
     * failure instead of throwing.
     */
    public static PictureSelector of(ImageView imageView) {
        return new PictureSelector().init(imageView);
    }

    private PictureSelector init(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.activity = ActivityUtils.unwrapActivity(imageView.getContext());
        return this;
    }

    /**
     * Applied on top of the default placeholder request for whichever picture is shown.
     */
    public PictureSelector setRequestBuilder(RequestBuilder<Drawable> requestBuilder) {
        this.requestBuilder = requestBuilder;
        return this;
    }

    public PictureSelector addCallback(PictureSelectCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    public PictureSelector setCompressEnabled(boolean enabled) {
        this.compressEnabled = enabled;
        return this;
    }

    /**
     * Opens the document picker for openable images; a cancel or an error goes to
     * handleActivityResult, and a result goes to handlePickResult.
     */
    public void pickFromAlbum() {
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            notifyFailure("activity is null or finished", new NullPointerException("activity is null or finished"));
            return;
        }
        Intent intent = createPickIntent();
        ActivityResultBuilder.startActivityForResult(activity, intent, new RequestCallback() {
            @Override
            public void onFailure(ActivityResultEvent result) {
                handleActivityResult(result);
            }

            @Override
            public void onSuccess(ActivityResultEvent result) {
                handlePickResult(activity, result);
            }
        });
    }

    /**
     * Launches the camera with EXTRA_OUTPUT set to a FileProvider URI for picturePath, so the
     * photo is written straight into that file and handleCaptureResult reads it from there.
     */
    public void takePhoto() {
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            notifyFailure("activity is null or finished", new NullPointerException("activity is null or finished"));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before any temp file is created, so a device without a camera app leaves no
        // empty file behind.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            notifyFailure("no activity handle capture intent", new ActivityNotFoundException("no activity handle capture intent"));
            return;
        }

        if (TextUtils.isEmpty(picturePath)) {
            picturePath = createTempPicturePath(activity);
        }
        // Checked again because createTempPicturePath returns an empty string when the file cannot
        // be created.
        if (TextUtils.isEmpty(picturePath)) {
            notifyFailure("empty picture path", new IllegalArgumentException("empty picture path"));
            return;
        }
        final File file = new File(picturePath);
        // The authority is the app's package name plus .LGCommonFileProvider; it must match a
        // provider declared in the host manifest, or getUriForFile throws
        // IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".LGCommonFileProvider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Pinning a system camera is best effort: any exception leaves the intent implicit and the
        // launch goes ahead.
        try {
            setTargetComponent(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityResultBuilder.startActivityForResult(activity, intent, new RequestCallback() {
            @Override
            public void onFailure(ActivityResultEvent result) {
                handleActivityResult(result);
            }

            @Override
            public void onSuccess(ActivityResultEvent result) {
                handleCaptureResult(activity, result);
            }
        });
    }

    /**
     * The result event is not read; success is judged only by the output file existing and being
     * non-empty. Compression is chained to Glide's onResourceReady, so if the view is gone or
     * loading fails, no compression runs.
     */
    private void handleCaptureResult(final Activity activity, final ActivityResultEvent result) {
        final File imageFile = new File(picturePath);
        if (!imageFile.exists() || imageFile.length() <= 0) {
            notifyFailure("picture file not exists or length <= 0 ",
                    new IllegalStateException("picture file not exists or length <= 0 "));
            return;
        }
        notifyPictureReady(imageFile);
        if (imageViewRef != null && imageViewRef.get() != null) {
            ImageView view = imageViewRef.get();
            RequestBuilder<Drawable> builder = PictureUtils.buildImageRequest(view, picturePath);
            if (requestBuilder != null) {
                builder.apply(requestBuilder);
            }
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    notifyLoadError(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    notifyPictureLoaded();
                    compressPicture(activity, imageFile);
                    return false;
                }
            }).into(view);
        } else {
            notifyLoadError(new Exception("imageView not exist"));
        }
    }

    /**
     * Copies the picked content URI into picturePath on a new thread while Glide loads the same
     * URI into the view. Each path sets its flag and calls compressIfReady, and whichever finishes
     * second starts compression. If the copy fails, onPictureFailed is sent and fileWritten stays
     * false, so no compression follows.
     */
    private void handlePickResult(final Activity activity, ActivityResultEvent result) {
        Intent retVal = result.getIntent();
        if (retVal == null || retVal.getData() == null) {
            notifyFailure("intent or data is null", new IllegalStateException("intent or data is null"));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            notifyFailure("activity is null or finishing", new IllegalStateException("activity is null or finishing"));
            return;
        }
        final Uri uri = retVal.getData();
        // The copy runs off the calling thread because reading from a content provider can block.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    inputStream = activity.getContentResolver().openInputStream(uri);
                    if (inputStream == null) {
                        notifyFailure("fail to open Image inputStream", new IllegalStateException("fail to open Image inputStream"));
                        return;
                    }
                    if (TextUtils.isEmpty(picturePath)) {
                        picturePath = createTempPicturePath(activity);
                    }
                    FileUtils.writeStreamToFile(inputStream, new File(picturePath), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(e.getMessage(), e);
                    return;
                } finally {
                    // The stream is closed here whether the copy succeeded or threw; a failure
                    // while closing is ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
                final File imageFile = new File(picturePath);
                notifyPictureReady(imageFile);
                // Set only after the copy has completed, so compression reads the file only once
                // it is fully written.
                fileWritten = true;
                compressIfReady(activity);
            }
        });
        thread.start();

        if (imageViewRef != null && imageViewRef.get() != null) {
            ImageView view = imageViewRef.get();
            RequestBuilder<Drawable> builder = PictureUtils.loadImage(view, uri);
            if (requestBuilder != null) {
                builder.apply(requestBuilder);
            }
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    notifyLoadError(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    notifyPictureLoaded();
                    glideLoaded = true;
                    compressIfReady(activity);
                    return false;
                }
            }).into(view);
        } else {
            notifyLoadError(new Exception("imageView not exist"));
        }
    }

    /**
     * The check and the reset happen under the lock, so the copy thread and the Glide callback
     * cannot both start compression. Example: the copy finishes first, so fileWritten is true and
     * glideLoaded is false, and the call returns; Glide then sets glideLoaded, both flags are
     * true, fileWritten is cleared and compression starts once. glideLoaded is not cleared, so a
     * later pick on the same instance compresses as soon as its copy completes.
     */
    private void compressIfReady(Activity activity) {
        synchronized (this) {
            if (!(glideLoaded && fileWritten)) {
                return;
            }
            fileWritten = false;
        }
        compressPicture(activity, new File(picturePath));
    }

    /**
     * Does nothing, and sends no callback, when the activity is gone or compression is disabled;
     * otherwise it compresses with the default size threshold and forwards the three listener
     * events.
     */
    private void compressPicture(Activity activity, File src) {
        if (activity == null || activity.isFinishing() || !compressEnabled) {
            return;
        }
        PictureUtils.compressImageDefault(activity, src, new OnCompressListener() {
            @Override
            public void onError(Throwable e) {
                notifyCompressFailed(e);
            }

            @Override
            public void onStart() {
                notifyCompressStart();
            }

            @Override
            public void onSuccess(File outFile) {
                notifyCompressSuccess(outFile);
            }
        });
    }

    /**
     * Makes the intent explicit by choosing the first resolved activity whose app has FLAG_SYSTEM.
     * Null entries are skipped, and if nothing matches the intent is left unchanged so the system
     * chooses the app.
     */
    private void setTargetComponent(Context context, @NonNull Intent outIntent) {
        PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> appList = packageManager.queryIntentActivities(outIntent, 0);
        if (appList.isEmpty()) {
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo resolveInfo = appList.get(i);
            if (resolveInfo == null) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String packageName = activityInfo.packageName;
                String className = activityInfo.name;
                outIntent.setComponent(new ComponentName(packageName, className));
                return;
            }
        }
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content URI that can be opened as a
     * stream, which handlePickResult relies on.
     */
    private Intent createPickIntent() {
        Intent album = new Intent();
        album.addCategory(Intent.CATEGORY_OPENABLE);
        album.setType(PictureConstants.IMAGE_MIME_TYPE);
        album.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return album;
    }

    /**
     * Creates an empty file in the image directory named lg_, then a yyyyMMdd_HHmmss timestamp, an
     * underscore, the digits createTempFile adds to keep the name unique, and .png. Returns its
     * absolute path, or an empty string if creation fails; callers check for that.
     */
    private String createTempPicturePath(Activity activity) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String imageFileName = "lg_" + timeStamp + "_";

        File imageDir = PictureUtils.getImageDir(activity);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        File image = null;
        try {
            image = File.createTempFile(imageFileName, PictureConstants.PNG_SUFFIX, imageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image != null ? image.getAbsolutePath() : "";
    }

    /**
     * Marks a cancelled request so callbacks can tell it apart from a real failure.
     */
    static class EmptyResultException extends Exception {
        public EmptyResultException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Handles the failure path of both requests. A RESULT_CANCELED code is reported with an empty
     * message and an EmptyResultException; any other code forwards the event's error.
     */
    private void handleActivityResult(ActivityResultEvent result) {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            // 取消注意区分
            notifyFailure("", new EmptyResultException(""));
            return;
        }
        notifyFailure("", result.getError());
    }

    /**
     * Each notify method posts through ThreadUtils.post and loops over callbacks; an exception
     * from one callback is printed and skips the callbacks after it for that event.
     */
    private void notifyCompressStart() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onCompressStart();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyCompressSuccess(final File file) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onCompressSuccess(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyCompressFailed(final Throwable e) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onCompressFailed(e);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void notifyPictureReady(final File picture) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onPictureReady(picture);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports display failures, including a cleared view reference; these do not stop the file
     * copy in handlePickResult.
     */
    private void notifyLoadError(final Throwable throwable) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onLoadFailed(throwable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used for request and file failures; the message can be empty, as it is for a cancel.
     */
    private void notifyFailure(final String message, final Throwable failure) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onPictureFailed(message, failure);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyPictureLoaded() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectCallback item : callbacks) {
                        item.onPictureLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
