/*
 * Dialog that asks whether to take a photo or pick a picture from the album. show() creates an
 * instance without arguments, attaches a PickerActionListener and hands the fragment to
 * DialogBuilder with a bottom animation and cancelling enabled. initView looks up the four views
 * by resource name and initListener wires their clicks. The take and album buttons forward to the
 * listener, if one is set, and then close the dialog. The cancel button and a tap on the root view
 * only close it.
 */
package com.ss.union.game.sdk.feedback.picture.select;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

/**
 * 选择图片来源dialog
 */

public class PicturePickerFragment extends BaseFragment {
    private View rootView;
    private View albumButton;
    private View takeButton;
    private View cancelButton;

    /**
     * May stay null; each click handler that uses it checks it first, so a dialog without a
     * listener just closes.
     */
    private PickerActionListener listener;

    public static PicturePickerFragment newInstance(Bundle bundle) {
        PicturePickerFragment fragment = new PicturePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public static void show(PickerActionListener listener) {
        PicturePickerFragment fragment = newInstance(null);
        fragment.setListener(listener);
        new DialogBuilder(fragment)
                .setAnimation(DialogBuilder.FlowAnimation.BOTTOM)
                .setCancelable(true)
                .show();
    }

    /**
     * Depends on initView having run first, since it dereferences the four view fields assigned
     * there.
     */
    @Override
    protected void initListener() {
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTakePhoto();
                }
                close();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPickAlbum();
                }
                close();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // A tap on the root view dismisses the dialog without notifying the listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // Ids are resolved by name through ResourceUtils, so each of these names must exist in the
        // layout named by getLayoutId.
        rootView = findViewById(ResourceUtils.getViewId("lg_picture_picker_root"));
        albumButton = findViewById(ResourceUtils.getViewId("lg_picture_album"));
        takeButton = findViewById(ResourceUtils.getViewId("lg_picture_take"));
        cancelButton = findViewById(ResourceUtils.getViewId("lg_picture_cancel"));
    }

    @Override
    protected void initData() {

    }

    public PicturePickerFragment setListener(PickerActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected String getLayoutId() {
        return "lg_picture_picker_fragment";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    /**
     * Accepts any arguments, including the null bundle passed by show().
     */
    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }
}
