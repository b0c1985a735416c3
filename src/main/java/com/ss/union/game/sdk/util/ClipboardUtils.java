/*
 * Reads and writes the system clipboard through one of two helper strategies, which the static
 * initializer picks once by SDK level. The public methods fetch the context from ContextHolder and
 * return early when it is null. They also swallow any Throwable from the helper, so callers get an
 * empty string or a silent no-op instead of an exception.
 */
package com.ss.union.game.sdk.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 方便操作系统的剪切板，复制粘贴
 */
public class ClipboardUtils {
    /**
     * Assigned once when the class loads and shared by every call.
     */
    static ClipboardHelper impl;

    static {
        // API 11 is where android.content.ClipboardManager with ClipData appeared; older devices
        // only have android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= 11) {
            impl = new ModernClipboardHelper();
        } else {
            impl = new LegacyClipboardHelper();
        }
    }

    /**
     * 获取剪切板中的字符串
     */
    public static String getClipboardText() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "";
        }

        try {
            return impl.getText2(context);
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * 设置剪切板内容
     */
    public static void setClipboardText(CharSequence label, CharSequence text) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }

        // A null label or null text makes the call a no-op, and nothing tells the caller.
        if (label == null || text == null) {
            return;
        }

        try {
            impl.setText2(context, label, text);
        } catch (Throwable e) {
        }
    }

    interface ClipboardHelper {
        String getText2(Context context);

        void setText2(Context context, CharSequence label, CharSequence text);
    }

    /**
     * 老版本的剪切板实现，API级别11以下
     */
    static class LegacyClipboardHelper implements ClipboardHelper {
        @Override
        public String getText2(Context context) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder builder = new StringBuilder();
            builder.append(cmb.getText());
            return builder.toString();
        }

        @Override
        public void setText2(Context context, CharSequence label, CharSequence text) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
    }

    /**
     * 现代化的剪切板实现，API级别在11以上
     */
    static class ModernClipboardHelper implements ClipboardHelper {
        @Override
        public String getText2(Context context) {
            // Joins the text of every item in the primary clip with no separator, so items "a" and
            // "b" come back as "ab"; with no primary clip the result is "".
            StringBuilder res = new StringBuilder();
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.hasPrimaryClip()) {
                ClipData data = cmb.getPrimaryClip();
                int l = data.getItemCount();
                for (int i = 0; i < l; i++) {
                    res.append(data.getItemAt(i).coerceToText(context));
                }
            }

            return res.toString();
        }

        @Override
        @TargetApi(11)
        public void setText2(Context context, CharSequence label, CharSequence text) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // newPlainText builds a one-item plain-text clip, and setPrimaryClip replaces whatever
            // the clipboard held.
            ClipData data = ClipData.newPlainText(label, text);
            cmb.setPrimaryClip(data);
        }
    }
}
