/*
 * Collects display options for a MainDialog into a Bundle and hands them to a process-wide queue
 * that shows the dialog over the current top activity. Every option is a key in the one arguments
 * Bundle, and later calls overwrite earlier ones with the same key. The status bar flag starts
 * true in the constructor. When there is no top activity, or showing fails while the app is in the
 * background, the builder is kept pending and shown later, either when an activity comes to the
 * foreground or when a dialog shown by this queue is dismissed.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ProcessUtils;
import com.ss.union.game.sdk.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder {

    /**
     * The int values are what MainDialog reads back from FLOW_ANIMATION to pick its window enter
     * and exit styles.
     */
    public enum FlowAnimation {
        DEFAULT(0),
        TOP(1),
        LEFT(2),
        RIGHT(3),
        BOTTOM(4),
        NONE(5),
        ;

        public int value;

        FlowAnimation(int value) {
            this.value = value;
        }
    }

    private BaseFragment fragment;
    private Bundle arguments = new Bundle();

    public DialogBuilder(BaseFragment fragment) {
        this.fragment = fragment;
        arguments.putBoolean(MainDialog.BUNDLE_STATUS_BAR_STATUS, true);
    }

    public DialogBuilder adjustPan() {
        return setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public DialogBuilder adjustResize() {
        return setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public DialogBuilder setAnimation(FlowAnimation flowAnimation) {
        if (flowAnimation != null) {
            arguments.putInt(MainDialog.FLOW_ANIMATION, flowAnimation.value);
        }
        return this;
    }

    public DialogBuilder putExtras(Bundle extras) {
        if (extras != null) {
            // putAll copies every key, so extras can override flags set earlier, such as
            // cancelable or the status bar flag; options set after this call win.
            arguments.putAll(extras);
        }
        return this;
    }

    public DialogBuilder putInt(String key, int value) {
        arguments.putInt(key, value);
        return this;
    }

    public DialogBuilder putBundle(String key, Bundle value) {
        arguments.putBundle(key, value);
        return this;
    }

    public DialogBuilder putParcelable(String key, Parcelable value) {
        arguments.putParcelable(key, value);
        return this;
    }

    public DialogBuilder putString(String key, String value) {
        arguments.putString(key, value);
        return this;
    }

    public DialogBuilder putParcelableArrayList(String key, ArrayList<Parcelable> value) {
        arguments.putParcelableArrayList(key, value);
        return this;
    }

    public DialogBuilder putBoolean(String key, boolean value) {
        arguments.putBoolean(key, value);
        return this;
    }

    public DialogBuilder putStringArray(String key, String[] value) {
        arguments.putStringArray(key, value);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        return putBoolean(MainDialog.BUNDLE_CANCELABLE, cancelable);
    }

    /**
     * Builds nothing here; the queue creates the MainDialog, so show may be called before any
     * activity exists.
     */
    public void show() {
        DialogQueue.INSTANCE.showDialog(this);
    }

    public DialogBuilder disableStatusBar() {
        arguments.putBoolean(MainDialog.BUNDLE_STATUS_BAR_STATUS, false);
        return this;
    }

    public DialogBuilder setSoftInputMode(int mode) {
        arguments.putInt(MainDialog.BUNDLE_WINDOW_SOFT_INPUT_MODE, mode);
        return this;
    }

    public DialogBuilder setTransparentBackground() {
        arguments.putBoolean(MainDialog.BUNDLE_TRANSPARENT_BACKGROUND, true);
        return this;
    }

    static class DialogQueue {
        /**
         * One shared instance; its constructor registers the foreground listener once, when the
         * class is first used.
         */
        static DialogQueue INSTANCE = new DialogQueue();
        /**
         * Holds builders that could not be shown yet; no size limit or duplicate check is applied.
         */
        final List<DialogBuilder> pendingDialogs = new ArrayList<>();

        private DialogQueue() {
            ActivityUtils.addForegroundListener(new ActivityUtils.ForegroundListener() {
                @Override
                public void onForeground(Activity activity) {
                    showNextPending();
                }

                @Override
                public void onBackground() {

                }
            });
        }

        private void showNextPending() {
            LogHelper.error("scheduleShowDialog isEmpty: " + pendingDialogs.isEmpty());
            if (!pendingDialogs.isEmpty()) {
                // Takes the most recently added builder: if A then B were queued, B is shown first
                // and A waits for B's dismissal or the next foreground event.
                showDialog(pendingDialogs.remove(pendingDialogs.size() - 1));
            }
        }

        private void showDialog(DialogBuilder builder) {
            try {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity != null) {
                    LogHelper.error("dialog try show：" + builder.fragment.getClass().getSimpleName());
                    MainDialog dialog = new MainDialog();
                    dialog.setRootFragment(builder.fragment);
                    dialog.setArguments(builder.arguments);
                    dialog.show(activity.getFragmentManager(), "lg_dialog");
                    // Each dismissal pulls the next pending builder, so queued dialogs appear one
                    // after another rather than at once.
                    dialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showNextPending();
                        }
                    });
                } else {
                    LogHelper.error("dialog show but activity is null");
                    pendingDialogs.add(builder);
                }
            } catch (Throwable throwable) {
                // A failure while the app is in the foreground is only logged and the builder is
                // dropped; in the background it is queued for the next foreground event.
                if (!ProcessUtils.isAppInForeground()) {
                    LogHelper.error("dialog show exception appIsForeground = false");
                    pendingDialogs.add(builder);
                } else {
                    LogHelper.error("dialog show exception appIsForeground = true");
                }
            }
        }
    }

}
