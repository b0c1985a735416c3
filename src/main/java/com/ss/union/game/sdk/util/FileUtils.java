/*
 * Resolves and creates the SDK's working folders: under the app cache, under app files, in
 * app-specific external storage and on the shared external root, all nested under a configurable
 * base folder name, plus a separate sys folder on the shared root. The shared-root folders are
 * offered only when isStorageReady finds the storage permissions both declared and granted and the
 * media mounted; otherwise those getters return null. clearCaches and getCacheSize walk the same
 * four locations, deleting or summing them recursively. Other helpers create, write, read and
 * delete files. Every context lookup goes through ContextHolder, so it must be initialised first.
 */
package com.ss.union.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;

public class FileUtils {

    /**
     * Both names are joined to subDir by plain string concatenation, so each must carry its own
     * trailing slash; setDirectoryNames may replace them.
     */
    private static String BASE_DIR = "base/";
    private static String SYS_DIR = ".sys/";

    /**
     * Sums file lengths depth-first; null gives 0, and a directory that cannot be listed adds
     * nothing.
     */
    private static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    size += getFileSize(child);
                }
            }
        }
        return size;
    }

    private static String withBasePath(String subDir) {
        String actual = subDir == null ? "" : subDir;
        return BASE_DIR + actual;
    }

    private static boolean isExternalMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * True only when the manifest requests both read and write external storage. Any failure,
     * including a null permission list, gives false.
     */
    private static boolean hasManifestStoragePermission(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] perms = pi.requestedPermissions;
            boolean hasWrite = false, hasRead = false;
            for (String p : perms) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) hasWrite = true;
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(p)) hasRead = true;
            }
            return hasWrite && hasRead;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Checks the runtime grant of both permissions, using checkSelfPermission from Android M
     * onward and checkCallingOrSelfPermission before it.
     */
    private static boolean hasStoragePermission(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
            return ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ctx.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * The getters called here create their folders just before they are deleted, and
     * deleteRecursively tolerates a getter returning null. Deleting the cache dir also removes
     * getCacheDirectory's folders, which live inside it; errors are swallowed.
     */
    public static void clearCaches() {
        try {
            Context ctx = ContextHolder.getContext();
            if (ctx != null) {
                deleteRecursively(getExternalPublicDirectory(""));
                deleteRecursively(getExternalAppDirectory(""));
                deleteRecursively(getInternalDirectory(""));
                deleteRecursively(ctx.getCacheDir());
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Creates the target and its parent folders first, copies in 8 KB chunks, then closes both
     * streams, including the caller's input stream. Returns true only if the copy and flush both
     * completed; append keeps existing content.
     */
    public static boolean writeStreamToFile(InputStream inputStream, File toFile, boolean append) {
        ensureFile(toFile.getAbsolutePath(), true);
        InputStream in = inputStream;
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(toFile, append), 8192);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * With createFile false, the path is created as a directory tree; with true, its parent
     * folders are made and an empty file is created. An existing path is left as it is and
     * returned; an empty path gives null.
     */
    public static File ensureFile(String path, boolean createFile) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                if (!createFile) {
                    file.mkdirs();
                } else {
                    try {
                        File dir = file.getParentFile();
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        file.createNewFile();
                    } catch (IOException e) {
                        LogHelper.Logger.print("createFile", "Exception" + Log.getStackTraceString(e));
                    }
                }
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * Deletes children before the directory itself, because a non-empty directory cannot be
     * removed. It returns true whatever the individual deletes did.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0)
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                file.delete();
            }
        }
        return true;
    }

    /**
     * Returns false only when an exception escapes, such as one from a null path.
     */
    public static boolean deletePath(String path) {
        try {
            return deleteRecursively(new File(path));
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Like clearCaches, this creates the base folders if they are missing while it measures them.
     */
    public static long getCacheSize() {
        long size = 0;
        Context ctx = ContextHolder.getContext();
        if (ctx != null) {
            size += getFileSize(getExternalPublicDirectory(""));
            size += getFileSize(getExternalAppDirectory(""));
            size += getFileSize(getInternalDirectory(""));
            size += getFileSize(ctx.getCacheDir());
        }
        return size;
    }

    /**
     * Only absolute file: URIs convert; any other scheme or a parse error yields null.
     */
    public static File uriToFile(Uri uri) {
        File file;
        try {
            file = new File(new URI(uri.toString()));
        } catch (Throwable e) {
            file = null;
        }
        return file;
    }

    public static String formatCacheSize() {
        // Bytes become megabytes rounded half-up to two places; for example, 1,572,864 bytes gives
        // 1.5 and prints as 1.50M. Going through Float.toString keeps binary float noise out of
        // the BigDecimal.
        return new BigDecimal(Float.toString(getCacheSize() / 1024F / 1024F)).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "M";
    }

    /**
     * Assumes ContextHolder is initialised, since a null context throws here. The folder is
     * created on first request and needs no storage permission.
     */
    public static File getCacheDirectory(String subDir) {
        Context ctx = ContextHolder.getContext();
        String dirPath = withBasePath(subDir);
        File dir = new File(ctx.getCacheDir(), dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getInternalDirectory(String subDir) {
        Context ctx = ContextHolder.getContext();
        String dirPath = withBasePath(subDir);
        File dir = new File(ctx.getFilesDir(), dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns null when external media is not mounted. Otherwise it returns the app-specific
     * external folder, which needs no storage permission.
     */
    public static File getExternalAppDirectory(String subDir) {
        Context ctx = ContextHolder.getContext();
        String dirPath = withBasePath(subDir);
        if (isExternalMounted()) {
            File dir = new File(ctx.getExternalFilesDir(dirPath).getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    /**
     * Lives on the shared external root, so it returns null unless isStorageReady passes.
     */
    public static File getExternalPublicDirectory(String subDir) {
        String dirPath = withBasePath(subDir);
        boolean canReadWrite = isStorageReady();
        if (canReadWrite) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    /**
     * Same as getExternalPublicDirectory but rooted at SYS_DIR instead of BASE_DIR, so clearCaches
     * and getCacheSize leave it alone.
     */
    public static File getExternalSysDirectory(String subDir) {
        boolean canReadWrite = isStorageReady();
        if (canReadWrite) {
            String actual = subDir == null ? "" : subDir;
            String dirPath = SYS_DIR + actual;
            File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    /**
     * Empty arguments keep the current names. New names apply to every later lookup, but folders
     * already created under the old names stay where they are.
     */
    public static void setDirectoryNames(String baseDir, String sysDir) {
        if (!TextUtils.isEmpty(baseDir)) {
            BASE_DIR = baseDir;
        }
        if (!TextUtils.isEmpty(sysDir)) {
            SYS_DIR = sysDir;
        }
    }

    /**
     * All three checks must pass: the manifest declaration, the runtime grant and mounted media.
     */
    public static boolean isStorageReady() {
        Context ctx = ContextHolder.getContext();
        return hasManifestStoragePermission(ctx) && hasStoragePermission(ctx) && isExternalMounted();
    }

    /**
     * Returns null for a missing file; the bytes are decoded with the platform default charset.
     */
    public static String readText(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream is = new FileInputStream(file);
        try {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            return new String(buffer);
        } finally {
            is.close();
        }
    }

    /**
     * Empty text writes nothing. The class lock serialises writers, the file and its parent
     * folders are created when missing, and any existing content is replaced rather than appended
     * to.
     */
    public static void writeText(String text, String path) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        synchronized (FileUtils.class) {
            File file = new File(path);
            if (!file.exists()) {
                FileUtils.ensureFile(file.getPath(), true);
            }
            byte[] data = text.getBytes();
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                os.write(data);
            } catch (Exception e) {
                LogHelper.Logger.print("writeToExternal", "Exception" + Log.getStackTraceString(e));
            } finally {
                try {
                    if (os != null) os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
