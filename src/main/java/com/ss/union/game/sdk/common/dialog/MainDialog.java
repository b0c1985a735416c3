/*
 * Shows a dialog that hosts a stack of BaseFragment pages in its child fragment manager, inside
 * the "lg_main_dialog_content" view. The root page from setRootFragment is placed once the views
 * are ready, and later pages are added on top with slide animations and back-stack entries. Back
 * handling asks the top page first, then pops, and dismisses only when the root is alone.
 * Cancelable, dim, soft input and animation options come from the arguments Bundle that
 * DialogBuilder fills, using the keys declared here, and fall back to BaseDialogFragment defaults
 * when a key is absent.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.ss.union.game.sdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainDialog extends BaseDialogFragment {

    // 此数值与DialogBuilder.FlowAnimation中代表的数值一致
    public static final String FLOW_ANIMATION = "flow_animation";

    // 代表是否需要背景透明
    public static final String BUNDLE_TRANSPARENT_BACKGROUND = "bundle_transparent_background";

    public static final String BUNDLE_STATUS_BAR_STATUS = "bundle_status_bar_status";

    // 输入法时的状态
    public static final String BUNDLE_WINDOW_SOFT_INPUT_MODE = "bundle_window_soft_input_mode";

    public static final String BUNDLE_CANCELABLE = "bundle_cancelable";

    private BaseFragment rootFragment;

    /**
     * Reused scratch Bundle for looking up child fragments by index on older API levels.
     */
    private final Bundle fragmentKeyBundle = new Bundle();

    /**
     * The four ids are also what BaseFragment.onCreateAnimator matches, so pages slide in from the
     * right when pushed and from the left when popped.
     */
    private FragmentTransaction beginAnimatedTransaction() {
        return getChildFragmentManager().beginTransaction()
                .setCustomAnimations(
                        ResourceUtils.getAnimatorId("lg_animator_slide_in_right"),
                        ResourceUtils.getAnimatorId("lg_animator_slide_out_left"),
                        ResourceUtils.getAnimatorId("lg_animator_slide_in_left"),
                        ResourceUtils.getAnimatorId("lg_animator_slide_out_right")
                );
    }

    public void setRootFragment(BaseFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    @Override
    protected boolean isDismissOnBackKey() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getBoolean(BUNDLE_CANCELABLE, super.isDismissOnBackKey());
        } else {
            return super.isDismissOnBackKey();
        }
    }

    @Override
    public boolean shouldCancelOnTouchOutside() {
        return true;
    }

    @Override
    protected void initViews() {
        if (rootFragment != null) {
            navigate(null, rootFragment);
        } else {
            // Without a root page there is nothing to show, so the dialog closes straight away.
            dismiss();
        }
    }

    @Override
    protected boolean shouldShowContent() {
        if (getArguments() != null) {
            // Content is shown only when both arguments and a root page are present, which
            // DialogBuilder always supplies.
            return rootFragment != null;
        }
        return false;
    }

    @Override
    protected boolean isDimDisabled() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getBoolean(BUNDLE_TRANSPARENT_BACKGROUND, super.isDimDisabled());
        } else {
            return super.isDimDisabled();
        }
    }

    @Override
    protected boolean isBackKeyIgnored() {
        List<Fragment> fragmentStack = getFragmentStack();
        if (fragmentStack.size() > 0) {
            Fragment fragment = fragmentStack.get(fragmentStack.size() - 1);
            // A page that handles back itself stops the event; otherwise a stack of two or more
            // pops one page, and only a single page lets the default back behaviour decide.
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                return true;
            } else if (fragmentStack.size() > 1) {
                getChildFragmentManager().popBackStack();
                return true;
            }
        }
        return super.isBackKeyIgnored();
    }

    @Override
    protected int getSoftInputMode() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The explicit key check means only an explicitly set mode replaces the default.
            if (!bundle.containsKey(BUNDLE_WINDOW_SOFT_INPUT_MODE)) {
                return super.getSoftInputMode();
            }
            return bundle.getInt(BUNDLE_WINDOW_SOFT_INPUT_MODE, super.getSoftInputMode());
        } else {
            return super.getSoftInputMode();
        }
    }

    @Override
    protected int getEnterAnimRes() {
        Bundle bundle = getArguments();
        int flowAnimationValue = DialogBuilder.FlowAnimation.DEFAULT.value;
        if (bundle != null) {
            flowAnimationValue = bundle.getInt(FLOW_ANIMATION, flowAnimationValue);
        }
        // Default and none both give the base style; for example LEFT (2) gives the "enter_left"
        // style, and an unknown value also falls back to the base.
        if (DialogBuilder.FlowAnimation.DEFAULT.value == flowAnimationValue || DialogBuilder.FlowAnimation.NONE.value == flowAnimationValue) {
            return super.getEnterAnimRes();
        } else if (DialogBuilder.FlowAnimation.LEFT.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_enter_left");
        } else if (DialogBuilder.FlowAnimation.RIGHT.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_enter_right");
        } else if (DialogBuilder.FlowAnimation.BOTTOM.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_enter_bottom");
        } else if (DialogBuilder.FlowAnimation.TOP.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_enter_top");
        } else {
            return super.getEnterAnimRes();
        }
    }

    @Override
    protected int getExitAnimRes() {
        Bundle bundle = getArguments();
        int flowAnimationValue = DialogBuilder.FlowAnimation.DEFAULT.value;
        if (bundle != null) {
            flowAnimationValue = bundle.getInt(FLOW_ANIMATION, flowAnimationValue);
        }
        // Uses the same value mapping as getEnterAnimRes, so enter and exit always come from the
        // same direction.
        if (DialogBuilder.FlowAnimation.DEFAULT.value == flowAnimationValue || DialogBuilder.FlowAnimation.NONE.value == flowAnimationValue) {
            return super.getExitAnimRes();
        } else if (DialogBuilder.FlowAnimation.LEFT.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_exit_left");
        } else if (DialogBuilder.FlowAnimation.RIGHT.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_exit_right");
        } else if (DialogBuilder.FlowAnimation.BOTTOM.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_exit_bottom");
        } else if (DialogBuilder.FlowAnimation.TOP.value == flowAnimationValue) {
            return ResourceUtils.getStyleId("lg_style_dialog_animation_exit_top");
        } else {
            return super.getExitAnimRes();
        }
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void afterViewsReady() {

    }

    public void back() {
        List<Fragment> fragmentStack = getFragmentStack();
        // With more than one page this pops the top one, which slides out to the right; on the
        // root page it closes the whole dialog.
        if (fragmentStack.size() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    public List<Fragment> getFragmentStack() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            // Below API 26 there is no list of fragments, so indices 0, 1, 2 and so on are read
            // until a lookup fails or returns null; a lookup that throws is treated as the end of
            // the list.
            if (Build.VERSION.SDK_INT < 26) {
                // 按序号逐个取出子Fragment，直到取不到为止
                for (int i = 0; ; i++) {
                    fragmentKeyBundle.putInt("key", i);
                    Fragment subFragment = null;
                    try {
                        subFragment = fragmentManager.getFragment(fragmentKeyBundle, "key");
                    } catch (Exception exception) {
                        // 忽略
                    }
                    if (subFragment != null) {
                        fragments.add(subFragment);
                    } else {
                        break;
                    }
                }
            } else {
                fragments.addAll(fragmentManager.getFragments());
            }
        } catch (Throwable throwable) {
            // 忽略
        }
        // Any failure yields the pages collected so far, possibly none, so callers such as back()
        // and canShowBack see an empty or partial list rather than an exception.
        return fragments;
    }

    public void navigate(BaseFragment existPage, BaseFragment page) {
        if (null != page) {
            // The host is set before the commit so the page can reach this dialog during its own
            // lifecycle.
            page.setHostDialog(this);
            if (null == existPage) {
                // With no current page the content is replaced outright and no back-stack entry is
                // added, which makes the new page the base of the stack.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(ResourceUtils.getViewId("lg_main_dialog_content"), page, page.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            } else {
                String fragmentName = page.getClass().getSimpleName();
                // The current page is hidden rather than removed, so its view and state survive,
                // and addToBackStack lets a pop restore it.
                beginAnimatedTransaction()
                        .hide(existPage)
                        .add(ResourceUtils.getViewId("lg_main_dialog_content"), page, fragmentName)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected String getLayoutResName() {
        return "lg_dialog_main";
    }

}
