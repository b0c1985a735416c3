/*
 * Gives custom FrameLayouts a shared setup. The constructor inflates the layout resource named by
 * the subclass's getLayoutName() into the view itself. When inflation finishes, onFinishInflate
 * calls onBeforeBind and then bindViews, and subclasses look up their children by resource name
 * there.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.ResourceUtils;

public abstract class BaseCommonLayout extends FrameLayout {

    public BaseCommonLayout(Context context) {
        this(context, null);
    }

    public BaseCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutName() is called from the superclass constructor, before subclass fields are
        // initialized, so implementations must return a value without using them.
        final int layoutId = ResourceUtils.getLayoutId(getLayoutName());
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onBeforeBind always runs before bindViews. bindViews is called only from here, so child
        // fields stay null unless onFinishInflate is reached.
        onBeforeBind();
        bindViews();
    }

    public void onBeforeBind() {

    }

    public void bindViews() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public abstract String getLayoutName();

    protected View.OnClickListener wrapClickListener(View.OnClickListener listener) {
        return new DebouncedClickListener(listener);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByName(String viewIdName) {
        return (T) findViewById(ResourceUtils.getViewId(viewIdName));
    }
}
