/*
 * Runs a page shown inside a MainDialog, as a fragment with its own view, presenter and lifecycle
 * flags. onAttach records the context, onCreateView wraps the layout (looked up by name) in a
 * FrameLayout, and onActivityCreated runs init either at once or, if isOpenLazyLoad is true, only
 * once the page is both visible and has a view. init checks the arguments, attaches the presenter
 * and then calls the subclass hooks in a fixed order. Navigation, back and close all go through
 * the host dialog that MainDialog.navigate sets on the page; without a host they do nothing.
 * isVisible, viewCreated and isLazyLoad make up the shared state that gates lazy loading.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.mvp.MvpView;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.DialogHelper;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.StatusBarUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper;

import java.util.List;

public abstract class BaseFragment<C, P extends Presenter> extends Fragment implements MvpView {
    /**
     * Set by attachPresenter from initPresenter during init, and detached and cleared in
     * onDestroyView, so it is null outside that window.
     */
    protected P mPresenter;
    protected boolean isPaused;
    /**
     * Root view returned from onCreateView, a FrameLayout holding the inflated layout; both
     * findViewById overloads and hideKeyboard search it and return early while it is null.
     */
    protected ViewGroup containerView;
    protected boolean isVisible = false;
    /**
     * True once lazyLoad has run init for the current view, so init runs at most once per view;
     * onDestroyView clears it so a recreated view initialises again.
     */
    protected boolean isLazyLoad = false;
    private C callback;
    private MainDialog dialog;
    /**
     * Set at the end of onCreateView and cleared in onDestroyView; lazyLoad and setUserVisibleHint
     * check it so hooks never run before the view exists.
     */
    private boolean viewCreated = false;
    private ProgressDialog loadingDialog;
    /**
     * Starts at -1, which matches no Configuration orientation, so the first
     * onConfigurationChanged always goes through to the orientation callbacks.
     */
    private int lastOrientation = -1;

    private Context context;

    private void createLoadingDialog() {
        loadingDialog = DialogHelper.showLoading();
    }

    private void lazyLoad() {
        // All three conditions must hold: for example setUserVisibleHint(true) before onCreateView
        // returns early, and the later onActivityCreated then runs init.
        if (!isVisible || !viewCreated || isLazyLoad) {
            return;
        }
        // Set before init so a nested visibility callback during init cannot start a second init.
        isLazyLoad = true;
        init();
    }

    private void attachPresenter(P presenter) {
        this.mPresenter = presenter;
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    private void dismissLoadingDialog() {
        DialogHelper.dismiss(loadingDialog);
        loadingDialog = null;
    }

    private void detachPresenter() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * Styles the host dialog only; with no host dialog yet, nothing changes. Subclasses choose
     * show or hide, colour and icon mode through the three overridable getters.
     */
    private void applyStatusBar() {
        if (getDialog() != null) {
            if (isShowStatusBar()) {
                StatusBarUtils.showStatusBar(getDialog());
                StatusBarUtils.setStatusBarColor(getDialog(), statusBarColor());
                StatusBarUtils.setLightStatusBar(getDialog(), isStatusBarDarkMode());
            } else {
                StatusBarUtils.hideStatusBar(getDialog());
            }
        }
    }

    protected View.OnClickListener antiShake(View.OnClickListener onClick) {
        return new DebouncedClickListener(onClick);
    }

    protected void back() {
        if (null != dialog) {
            hideKeyboard();
            dialog.back();
        }
    }

    /**
     * True only when the host dialog's stack holds more than one page, meaning back() would pop
     * rather than dismiss.
     */
    protected boolean canShowBack() {
        if (null != dialog) {
            List<Fragment> fragments = dialog.getFragmentStack();
            return null != fragments && fragments.size() > 1;
        }
        return false;
    }

    public void close() {
        if (null != dialog) {
            hideKeyboard();
            // The state-loss variant lets close be called after the activity has saved its state
            // without throwing.
            dialog.dismissAllowingStateLoss();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int viewId) {
        if (containerView == null) {
            return null;
        }
        return (T) containerView.findViewById(viewId);
    }

    /**
     * Adds the status bar height to the existing top padding, so calling it twice on the same view
     * doubles the offset.
     */
    protected void fitStatusBar(View view) {
        if (null != view) {
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    protected C getCallback() {
        return callback;
    }

    /**
     * 此方法支持6.0以下的版本
     */
    @Override
    public Context getContext() {
        return context;
    }

    protected MainDialog getDialog() {
        return dialog;
    }

    protected Window getWindow() {
        if (null != dialog && null != dialog.getDialog()) {
            return dialog.getDialog().getWindow();
        }
        return null;
    }

    protected void hideKeyboard() {
        // Needs both the container (to find the focused view) and the context (to get the input
        // method service).
        if (containerView == null || context == null) {
            return;
        }
        View focusView = containerView.findFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    protected void init() {
        // A false result from the subclass's argument check skips every setup hook and navigates
        // back instead, which dismisses the dialog when this is its only page.
        boolean initArgumentSuccess = initArgument(getArguments());
        if (initArgumentSuccess) {
            // Order matters: the presenter is attached before initView and the other hooks so they
            // can use mPresenter, and loadData runs last, after listeners exist.
            attachPresenter(initPresenter());
            initView();
            initData();
            initListener();
            loadData();
        } else {
            LogHelper.error(getClass().getSimpleName() + " show error ，parameter error");
            back();
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected P initPresenter() {
        return null;
    }

    protected abstract boolean initArgument(Bundle arguments);

    protected abstract void loadData();

    protected abstract void initListener();

    protected boolean isLandscape() {
        return DensityUtils.isLandscape();
    }

    /**
     * @return true：需要在setUserVisibleHint生命周期时再进行初始化，false：不使用这个生命周期，就是在onActivityCreated进行初始化
     */
    protected boolean isOpenLazyLoad() {
        return false;
    }

    protected int layoutId(String name) {
        return ResourceUtils.getLayoutId(name);
    }

    public void log(String msg) {
        LogHelper.error(msg);
    }

    /**
     * Called by MainDialog.navigate before the page is committed, so the host is known when the
     * lifecycle starts.
     */
    void setHostDialog(MainDialog dialog) {
        this.dialog = dialog;
    }

    public void navigation(BaseFragment page) {
        if (null != dialog) {
            hideKeyboard();
            dialog.navigate(this, page);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without lazy loading, init runs here right after the view exists; with it, lazyLoad
        // still runs init now if setUserVisibleHint has already marked the page visible.
        if (isOpenLazyLoad()) {
            lazyLoad();
        } else {
            init();
        }
    }

    /**
     * 此方法 6.0或者6.0以上才会调用
     */
    @Override
    public void onAttach(Context context) {
        // The default Fragment.onAttach(Context) also calls onAttach(Activity) when attached to an
        // activity, which is why the Activity overload below checks the version before recording
        // the context.
        super.onAttach(context);
        onAttachToContext(context);
    }

    protected boolean isStatusBarDarkMode() {
        return true;
    }

    protected String statusBarColor() {
        return "#00000000";
    }

    protected boolean isShowStatusBar() {
        return false;
    }

    /**
     * 此方法支持6.0以下
     */
    protected void onAttachToContext(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A repeat of the same orientation, for example portrait followed by portrait, is ignored
        // so the hooks fire only on a real change.
        if (lastOrientation == newConfig.orientation) {
            return;
        }
        lastOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenChange2Landscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenChange2Portrait();
        }
    }

    protected void screenChange2Landscape() {

    }

    protected void screenChange2Portrait() {

    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        try {
            Animator animator = null;

            // The do-while(false) lets each match break straight to the fallback check; nextAnim
            // is compared with the four ids that MainDialog passes to setCustomAnimations.
            do {
                if (nextAnim == ResourceUtils.getAnimatorId("lg_animator_slide_in_right")) {
                    // Enter from the right: slides from one screen width to 0 over 400 ms; the
                    // null target is filled in by the fragment manager when it runs the animator.
                    animator = ObjectAnimator.ofFloat(null, "translationX", DensityUtils.getScreenWidth(), 0);
                    animator.setDuration(400);
                    break;
                }

                if (nextAnim == ResourceUtils.getAnimatorId("lg_animator_slide_out_left")) {
                    animator = ObjectAnimator.ofFloat(null, "translationX", 0, -DensityUtils.getScreenWidth());
                    animator.setDuration(400);
                    break;
                }

                if (nextAnim == ResourceUtils.getAnimatorId("lg_animator_slide_in_left")) {
                    animator = ObjectAnimator.ofFloat(null, "translationX", -DensityUtils.getScreenWidth(), 0);
                    animator.setDuration(400);
                    break;
                }

                if (nextAnim == ResourceUtils.getAnimatorId("lg_animator_slide_out_right")) {
                    animator = ObjectAnimator.ofFloat(null, "translationX", 0, DensityUtils.getScreenWidth());
                    animator.setDuration(400);
                    break;
                }

            } while (false);

            if (animator == null) {
                animator = super.onCreateAnimator(transit, enter, nextAnim);
            }
            return animator;
        } catch (Throwable e) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If no onAttach overload has set the context, the container's context is used.
        if (context == null) {
            context = container.getContext();
        }
        // Falls back through activity, context and the application-wide ContextHolder to get an
        // inflater.
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else if (getContext() != null) {
                inflater = LayoutInflater.from(getContext());
            } else if (ContextHolder.get() != null) {
                inflater = LayoutInflater.from(ContextHolder.get());
            }
        }
        containerView = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(layoutParams);
        if (inflater != null) {
            int layoutId = ResourceUtils.getLayoutId(getLayoutId());
            // A 0 id with no ContextHolder means resource lookup had no context yet; ContextHolder
            // is initialised from the application context and the lookup retried once.
            if (layoutId == 0 && ContextHolder.get() == null) {
                ContextHolder.init(getContext().getApplicationContext());
                layoutId = ResourceUtils.getLayoutId(getLayoutId());
            }
            containerView.addView(inflater.inflate(layoutId, null));
        } else {
            // Reached only when no inflater could be found; the platform view is wrapped instead
            // of the named layout.
            containerView.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        viewCreated = true;
        // A fresh view counts as not paused, even before onResume runs.
        isPaused = false;
        return containerView;
    }

    protected abstract String getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these flags lets lazy loading and init run again if the view is recreated, and
        // detaching the presenter stops it reaching a destroyed view.
        isLazyLoad = false;
        isVisible = false;
        viewCreated = false;
        detachPresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    protected void onInvisible() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Pages hidden by navigation stay resumed but must not restyle the status bar, so
        // onVisible runs only for an added page that is not hidden.
        if (isAdded() && !isHidden()) {
            onVisible();
        }
    }

    protected void onVisible() {
        isVisible = true;
        applyStatusBar();
    }

    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Unlike navigation, passes no current page, so MainDialog replaces the content with no
     * back-stack entry and no slide animation.
     */
    protected void replace(BaseFragment page) {
        if (null != dialog) {
            hideKeyboard();
            dialog.navigate(null, page);
        }
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // 此时还没有创建view，直接返回
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (isOpenLazyLoad()) {
                lazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void showLoading() {
        createLoadingDialog();
    }

    @Override
    public void toast(String msg) {
        ToastManager.getInstance().show(msg);
    }

    protected <T extends View> T findViewById(String name) {
        return findViewById(ResourceUtils.getViewId(name));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later the Context overload already records the context, so this check keeps
        // onAttachToContext from running twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }
}
