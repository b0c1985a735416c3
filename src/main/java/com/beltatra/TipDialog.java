/*
 * Shows a non-cancelable notice with a title, the given text (or a fixed default when it is empty)
 * and one exit button. The constructor builds the view tree in code. Clicking the button calls the
 * OnExitListener, if set, and then dismisses the dialog. Unlike RealNameTipDialog, it converts
 * sizes with dip2px and the dialog's context.
 */
package com.beltatra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TipDialog extends BaseDialog {

    private OnExitListener listener;
    private final Context context;
    /**
     * Null or empty makes getContent return the default text.
     */
    private String content;

    public TipDialog(Context context, String content) {
        super(context);
        this.context = context;
        this.content = content;
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = buildView();
        setContentView(view);
    }

    /**
     * The converted 286dp from cornerSize becomes the fixed width of the content column, not a
     * corner; with 25dp side padding the text gets 236dp.
     */
    private View buildView() {
        int cornerSize = 286;
        int paddingSize = 12;
        int titlePadding = 18;
        int titleMarginTop = 20;
        int contentPadding = 25;
        int contentMarginTop = 20;
        int buttonRadius = 36;
        DensityUtil density = DensityUtil.getInstance();
        int dialogCornerSize = density.dip2px(context, cornerSize);
        paddingSize = density.dip2px(context, paddingSize);
        titlePadding = density.dip2px(context, titlePadding);
        titleMarginTop = density.dip2px(context, titleMarginTop);
        contentPadding = density.dip2px(context, contentPadding);
        contentMarginTop = density.dip2px(context, contentMarginTop);
        buttonRadius = density.dip2px(context, buttonRadius);

        // 主体容器
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layout.setOrientation(LinearLayout.VERTICAL);
        // paddingSize (12dp) sets both the body background and the exit button's vertical padding.
        layout.setBackground(RoundedBackground.createRoundRect(Color.WHITE, paddingSize));
        layout.setLayoutParams(params);
        layout.removeAllViews();

        // 标题
        TextView titleText = TextViewFactory.createTextView(context,
                "温馨提示", 0xFF333333, Gravity.CENTER,
                true, 16);
        layout.addView(titleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        params.topMargin = titleMarginTop;
        titleText.setLayoutParams(params);

        // 内容
        ScrollView scrollView = new ScrollView(context);
        // The scroll view wraps its content, so the dialog grows with the text.
        layout.addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        int dialogWidth = dialogCornerSize;
        LinearLayout contentLayout = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(
                dialogWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(contentPadding, 0, contentPadding, 0);
        contentLayout.setLayoutParams(params);
        scrollView.addView(contentLayout, params);

        // 显示文本
        TextView contentText = TextViewFactory.createTextView(context,
                getContent(), 0xFF333333, -1,
                false, 14);
        contentLayout.addView(contentText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        params.topMargin = contentMarginTop;
        contentText.setLayoutParams(params);

        // 退出按钮
        TextView exitButton = TextViewFactory.createTextView(context,
                "退出", 0xFFFFFFFF, Gravity.CENTER,
                false, 14);
        exitButton.setPadding(0, paddingSize, 0, paddingSize);
        exitButton.setBackground(RoundedBackground.createRoundRect(0xFF46D692, buttonRadius));
        contentLayout.addView(exitButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) exitButton.getLayoutParams();
        params.topMargin = contentMarginTop;
        // Only the button has a bottom margin, 18dp, which closes off the column.
        params.bottomMargin = titlePadding;
        exitButton.setLayoutParams(params);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. With no listener the button only closes the
                // dialog, which cannot be cancelled any other way because it is non-cancelable.
                if (listener != null) listener.onExit();
                dismiss();
            }
        });
        return layout;
    }

    /**
     * Returns the default for null as well as empty content.
     */
    private String getContent() {
        if (!TextUtils.isEmpty(content))
            return content;

        return "根据未成年人防沉迷保护法，您今日不\n允许进行登陆，您可在周五，周六，周\n日及节假日20:00-21:00进行游戏。";
    }

    /**
     * Read at click time, so it can be set after construction; returns this for chaining.
     */
    public TipDialog setOnExitListener(OnExitListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnExitListener {
        void onExit();
    }
}
