/*
 * Reads an optional JSON file from external storage on a new thread and, through ThreadUtils.post,
 * applies its switch_trigger_crash value to triggerCrashSwitch. Nothing runs without a context or
 * the read-storage permission.
 */
package com.ss.union.game.sdk.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class DebugSwitchManager {

    /**
     * Public and not volatile; starts false and is written only by applyConfig.
     */
    public static boolean triggerCrashSwitch;

    public static void startLoadingSwitch() {
        Context context = ContextHolder.getContext();

        if (context == null) {
            return;
        }

        int permissionCheck = context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", Process.myPid(), Process.myUid());
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            return;

        new Thread() {
            @Override
            public void run() {
                super.run();
                readDebugFile();

            }
        }.start();
    }



    private static void readDebugFile() {
        try {
            final File file = new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch");
            if (!file.exists())
                return;
            final FileInputStream fileInputStream = new FileInputStream(file);
            final String content;
            try {
                // The buffer is sized by available() and decoded with the platform default
                // charset.
                byte[] bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                content = new String(bytes);
            } finally {
                fileInputStream.close();
            }
            // An empty file leaves the switch unchanged; file and read errors are swallowed by the
            // outer catch.
            if (TextUtils.isEmpty(content))
                return;

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    applyConfig(content);
                }
            });
        } catch (Throwable t) {

        }
    }

    private static void applyConfig(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optBoolean falls back to the current value, so a file without this key changes
            // nothing, and invalid JSON is ignored.
            triggerCrashSwitch = jsonObject.optBoolean("switch_trigger_crash", triggerCrashSwitch);
        } catch (Throwable t) {
        }
    }


}
