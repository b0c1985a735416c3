/*
 * Shows one custom-layout toast at a time from any thread. Callers fill a Builder; show runs
 * showToast directly on the main thread and otherwise posts it through ThreadUtils. showToast
 * cancels the toast held in the single shared field, inflates the default layout when no view was
 * supplied, and shows the new toast. Failures while building or showing are swallowed.
 */
package com.ss.union.game.sdk.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastManager {
    private static volatile ToastManager INSTANCE;
    /**
     * Last toast shown, kept so the next call can cancel it; toasts therefore replace each other
     * rather than queue.
     */
    private Toast toast;

    private ToastManager() {
        // force singleton
    }

    private void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Throwable ignore) {
        }
    }

    private void showToast(final Builder builder) {
        if (builder == null) {
            return;
        }
        // Text is required even when a custom view is supplied; without it nothing is shown.
        if (TextUtils.isEmpty(builder.text)) {
            return;
        }
        cancelToast();
        try {
            prepareView(builder);
            if (builder.view == null) {
                return;
            }
            this.toast = new Toast(ContextHolder.getContext());
            this.toast.setView(builder.view);
            this.toast.setGravity(builder.gravity, builder.xOffset, builder.yOffset);
            this.toast.setDuration(builder.duration);
            this.toast.show();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Inflates lg_toast_common and puts the text into lg_toast_common_content only when no custom
     * view was set. A custom view is shown as given, without the text.
     */
    private void prepareView(Builder builder) {
        if (builder.view == null) {
            builder.view = View.inflate(ContextHolder.getContext(),
                    ResourceUtils.getLayoutId("lg_toast_common"), null);
            TextView tv = (TextView) builder.view.findViewById(ResourceUtils.getViewId("lg_toast_common_content"));
            tv.setText(builder.text);
        }
    }

    /**
     * Double-checked locking; because INSTANCE is volatile, other threads see a fully built
     * object.
     */
    public static ToastManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ToastManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ToastManager();
                }
            }
        }
        return INSTANCE;
    }

    public void show(final Builder builder) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showToast(builder);
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    showToast(builder);
                }
            });
        }
    }

    public void showMessage(String text) {
        Builder builder = new Builder().setText(text);
        show(builder);
    }

    public void show(String text) {
        showMessage(text);
    }

    public void showToast(String text) {
        showMessage(text);
    }

    public void showText(String text) {
        showMessage(text);
    }

    public void showMessageRes(String key) {
        String text = ResourceUtils.getString(key);
        showMessage(text);
    }

    public static class Builder {
        private String text;
        /**
         * Defaults are centred, with no offset and a short duration.
         */
        private int xOffset = 0;
        private int yOffset = 0;
        private View view;
        private int duration = Toast.LENGTH_SHORT;
        private int gravity = Gravity.CENTER;

        public Builder() {
        }

        public Builder setDuration(int duration) {
            // Values other than LENGTH_LONG and LENGTH_SHORT are ignored, and the current duration
            // is kept.
            if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
                this.duration = duration;
            }
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }
    }
}
