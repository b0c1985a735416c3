// Stand-in for the image compression library repackaged in the SDK (Luban): on a worker thread,
// scales a picture down (longest side at most MAX_SIDE) and writes it as JPEG into the target
// folder; files the predicate refuses or no larger than ignoreBy KB are handed back as they are.
// Listener calls arrive on the main thread.
package com.ss.union.game.sdk.core.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private File source;
    private CompressionPredicate predicate;
    private String targetDir;
    private OnCompressListener listener;
    private int ignoreKb = 100;

    private Luban() {
    }

    /**
     * The context goes unused in this stub, while Luban uses it to pick the app's cache folder
     * when no target folder is set; here no target folder gives a path relative to the working
     * folder.
     */
    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreKb = sizeKb;
        return this;
    }

    public void launch() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        String path = source.getAbsolutePath();
        if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // This stub only halves until the longest side is at most 1280, which is not Luban's own
        // size rule, and it applies no EXIF rotation, unlike Luban.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File out = new File(targetDir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
