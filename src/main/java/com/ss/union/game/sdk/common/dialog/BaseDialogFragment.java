/*
 * Base for platform DialogFragments whose layout is looked up by resource name at runtime.
 * onCreateDialog applies a named theme. onCreateView then configures the window from the
 * overridable hooks and inflates the layout. onActivityCreated either runs the subclass setup
 * steps in a fixed order or dismisses. A showing flag ignores repeated show calls and is cleared
 * on dismissal. Dismiss requests go through dismissAllowingStateLoss, and the registered
 * DismissListeners are notified from onDismiss.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.StatusBarUtils;
import com.ss.union.game.sdk.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    /**
     * Appended to by setOnDismissListener and never cleared; each entry is called on every
     * dismissal.
     */
    protected List<DismissListener> dismissListeners = new ArrayList<>();

    /**
     * Set before super.show and cleared by dismissAllowingStateLoss and onDismiss. isShowing
     * reports it, and show uses it to ignore repeat calls.
     */
    private boolean showing = false;
    private Context context;

    /**
     * 窗口宽度，子类可覆盖
     */
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 背景变暗程度，取值在0~1之间时生效，默认不修改
     */
    protected float getDimAmount() {
        return -1;
    }

    /**
     * 返回true时取消背景变暗的效果
     */
    protected boolean isDimDisabled() {
        return false;
    }

    /**
     * 是否点击外围关闭窗口，根据需求重载
     */
    protected boolean shouldCancelOnTouchOutside() {
        return false;
    }

    /**
     * 软键盘模式，默认-1表示不设置
     */
    protected int getSoftInputMode() {
        return -1;
    }

    /**
     * Takes precedence over isDismissOnBackKey: when this returns true, back never dismisses, yet
     * the key is still consumed.
     */
    protected boolean isBackKeyIgnored() {
        return false;
    }

    public BaseDialogFragment setOnDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass steps run after onCreateView has produced contentView, in the order
        // prepareData, initViews, bindListeners, afterViewsReady, so findViewByName works in each
        // of them.
        boolean isShow = shouldShowContent();
        if (isShow) {
            prepareData();
            initViews();
            bindListeners();
            afterViewsReady();
        } else {
            dismiss();
        }
    }

    /**
     * 返回false时直接关闭弹窗
     */
    protected abstract boolean shouldShowContent();

    /**
     * 子类实现这个方法，返回布局的资源名
     */
    protected abstract String getLayoutResName();

    public boolean shouldAdjustWindowInsets(){
        return true;
    }

    /**
     * 子类实现这个方法，用来初始化view
     */
    protected abstract void initViews();

    /**
     * 子类实现这个方法，用来执行布局中某些变量的赋值
     */
    protected abstract void prepareData();

    /**
     * 子类实现这个方法，用来绑定相应的监听事件
     */
    protected abstract void bindListeners();

    protected abstract void afterViewsReady();

    protected boolean isDismissOnBackKey() {
        return false;
    }

    /**
     * 如果子类实现的style里面有进入/退出动画需要再次定制，重写这两个
     */
    protected int getEnterAnimRes() {
        return 0;
    }

    protected int getExitAnimRes() {
        return 0;
    }

    protected View findViewByName(String idName) {
        // Returns null when onCreateView produced no view, for example when no context could be
        // found; otherwise the id is resolved from its name.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(ResourceUtils.getViewId(idName));
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A zero id means the named style was not found, and the default DialogFragment style is
        // kept.
        int defaultStyle = ResourceUtils.getStyleId("lg_style_dialog_theme");
        if (defaultStyle != 0) {
            setStyle(0, defaultStyle);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    protected void applyWindowSettings() {
        // Called from onCreateView inside a catch-all, so a failure here only skips the rest of
        // the window setup.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // requestFeature must come before the window content is set, which is why this runs during
        // onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so the inflated layout draws its own background.
        window.setBackgroundDrawable(new ColorDrawable(0));

        if (shouldAdjustWindowInsets()){
            // 处理状态栏
            StatusBarUtils.setTransparentStatusBar(this);
        }

        // 处理键盘自适应的问题
        int softInputMode = getSoftInputMode();
        if (softInputMode != -1) {
            window.setSoftInputMode(softInputMode);
            if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                // 监听键盘高度，适配下方留白
                final View decorView = window.getDecorView();
                // Below API 20 only the resize mode applies. From API 20, the listener pads the
                // decor bottom by the system window inset: with a 300px keyboard, content is
                // lifted by 300px.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            decorView.setPadding(decorView.getPaddingLeft(),
                                    decorView.getPaddingTop(),
                                    decorView.getPaddingRight(),
                                    insets.getSystemWindowInsetBottom());
                            return insets;
                        }
                    });
                }
            }
        }
        window.setGravity(getGravity());
        final int enterAnim = getEnterAnimRes();
        // The enter animation is set first. After the delay read from lg_int_slide_anim_time, with
        // 400 passed as its fallback, the window animations switch to the exit style so that
        // dismissal uses it.
        if (enterAnim != 0) {
            window.setWindowAnimations(enterAnim);
            final int exitAnim = getExitAnimRes();
            if (exitAnim != 0) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        window.setWindowAnimations(exitAnim);
                    }
                }, ResourceUtils.getInteger("lg_int_slide_anim_time", 400));
            }
        }

        // 把window的padding定为0，让content布局里面控制边距
        if (window.getDecorView() != null) {
            // Decor padding is zeroed after the insets listener is registered, so that listener
            // can still set a nonzero bottom when insets arrive.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        // 处理返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every back event, down or up, is consumed, so the dialog's own back handling
                // never runs. Dismissal happens once, on release, and only if the subclass allows
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (!isBackKeyIgnored() && isDismissOnBackKey()) {
                            dismiss();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Back handling is left to the key listener above; outside touches follow
        // shouldCancelOnTouchOutside.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        // isDimDisabled wins over getDimAmount. Otherwise only values from 0 to 1 apply: the
        // default -1 keeps the theme's dim, while 0.6 sets it to 0.6.
        if (isDimDisabled()) {
            lp.dimAmount = 0;
        } else {
            float dimAmount = getDimAmount();
            if (dimAmount >= 0f && dimAmount <= 1f) {
                lp.dimAmount = dimAmount;
            }
        }
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            applyWindowSettings();
        } catch (Throwable t) {
        }
        // A zero id means the name did not resolve. The fallback then finds any available context,
        // initializes ContextHolder if it is still unset, and retries the lookup once.
        int layoutResId = ResourceUtils.getLayoutId(getLayoutResName());
        if (layoutResId == 0) {
            Context context = null;
            // getContext() is used only from API 23, so older versions fall through to the
            // activity, the container and the dialog.
            if (Build.VERSION.SDK_INT >= 23) {
                context = getContext();
            }
            if (context == null) {
                context = getActivity();
            }
            if (context == null && container != null) {
                context = container.getContext();
            }
            if (context == null && getDialog() != null) {
                context = getDialog().getContext();
            }
            if (context != null && ContextHolder.getContext() == null) {
                ContextHolder.init(context.getApplicationContext());
                layoutResId = ResourceUtils.getLayoutId(getLayoutResName());
            }
            // If the layout still cannot be found, an empty FrameLayout is used instead. With no
            // context at all, contentView stays null and a null view is returned.
            if (layoutResId == 0) {
                if (context != null) {
                    contentView = new FrameLayout(context);
                }
            } else {
                contentView = inflater.inflate(layoutResId, container, false);
            }
        } else {
            contentView = inflater.inflate(layoutResId, container, false);
        }
        if (contentView != null) {
            this.context = contentView.getContext();
        }
        return contentView;
    }

    @Override
    public void dismiss() {
        // Routing through dismissAllowingStateLoss lets dismissal go through even after
        // onSaveInstanceState.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable e) {
        }
        // Cleared even when the superclass call threw, so a later show is not blocked.
        showing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Listeners run after the flag is cleared, so a listener may call show again.
        super.onDismiss(dialog);
        showing = false;
        if (!dismissListeners.isEmpty()) {
            for (DismissListener listener : dismissListeners) {
                listener.onDismiss(dialog);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Repeat calls while showing are ignored, which keeps the same fragment from being added
        // twice.
        if (!showing) {
            showing = true;
            super.show(manager, tag);
        }
    }

    /**
     * Receives the platform DialogInterface passed to onDismiss.
     */
    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }


}
