/*
 * Shows a non-cancelable prompt with the given text, or a fixed default when that text is empty,
 * plus two buttons to leave or to go on to real-name verification. The constructor builds the view
 * tree in code. Each button first notifies the ChoiceListener, if one is set, and then dismisses
 * the dialog. The listener is read at click time, so it can be attached after construction, as
 * DialogManager does.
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

/**
 * 实名认证
 */
public class RealNameTipDialog extends BaseDialog {

    /**
     * Null until setChoiceListener is called; clicks then only dismiss.
     */
    private ChoiceListener listener;
    private final Context context;
    /**
     * May be null or empty; getContent then supplies the default text.
     */
    private String content;

    public RealNameTipDialog(Context context, String content) {
        super(context);
        this.context = context;
        this.content = content;
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Transparent, so the rounded body drawable defines the visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = buildView();
        setContentView(view);
    }

    /**
     * Sizes are converted with dp2px. The text column is fixed at 286dp, and with 25dp padding on
     * each side the text gets 236dp; it wraps there and scrolls vertically.
     */
    private View buildView() {
        int maxWidth = 286;
        int outerPadding = 12;
        int titlePadding = 18;
        int titleSpacing = 20;
        int contentPadding = 25;
        int buttonHeight = 36;
        DensityUtil density = DensityUtil.getInstance();
        int scaledMaxWidth = density.dp2px(maxWidth);
        outerPadding = density.dp2px(outerPadding);
        titlePadding = density.dp2px(titlePadding);
        titleSpacing = density.dp2px(titleSpacing);
        contentPadding = density.dp2px(contentPadding);
        buttonHeight = density.dp2px(buttonHeight);

        // 主体容器
        LinearLayout body = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        body.setOrientation(LinearLayout.VERTICAL);
        // outerPadding (12dp) also sets the buttons' vertical padding and the gap between the two
        // buttons.
        body.setBackground(RoundedBackground.createRoundRect(Color.WHITE, outerPadding));
        body.setLayoutParams(params);
        body.removeAllViews();

        // 标题
        TextView title = TextViewFactory.createTextView(context,
                "温馨提示", 0xFF333333, Gravity.CENTER,
                true, 16);
        body.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) title.getLayoutParams();
        params.topMargin = titleSpacing;
        title.setLayoutParams(params);

        // 内容
        ScrollView scrollView = new ScrollView(context);
        body.addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        int contentMaxWidth = scaledMaxWidth;
        LinearLayout contentContainer = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(
                contentMaxWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setPadding(contentPadding, 0, contentPadding, 0);
        contentContainer.setLayoutParams(params);
        scrollView.addView(contentContainer, params);

        // 显示文本
        TextView contentView = TextViewFactory.createTextView(context,
                getContent(), 0xFF333333, -1,
                false, 14);
        contentContainer.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = titleSpacing;
        contentView.setLayoutParams(params);

        // 选择按钮
        LinearLayout choiceButtons = new LinearLayout(context);
        choiceButtons.setOrientation(LinearLayout.HORIZONTAL);
        choiceButtons.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        contentContainer.addView(choiceButtons, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) choiceButtons.getLayoutParams();
        params.topMargin = titleSpacing;
        params.bottomMargin = titlePadding;
        choiceButtons.setLayoutParams(params);

        // 退出按钮
        TextView cancelButton = TextViewFactory.createTextView(context,
                "退出", 0xFF46D692, Gravity.CENTER,
                false, 14);
        cancelButton.setPadding(0, outerPadding, 0, outerPadding);
        // buttonHeight (36dp) is only passed to the rounded background and does not set the
        // button's height.
        cancelButton.setBackground(RoundedBackground.createRoundRect(0xFFDEFFEF, buttonHeight));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if (listener != null) listener.onExit();
                dismiss();
            }
        });
        choiceButtons.addView(cancelButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        // Equal weights split the row between the two buttons; the second button's left margin
        // keeps them outerPadding apart.
        params.weight = 1;
        cancelButton.setLayoutParams(params);

        // 实名认证按钮
        TextView btnAuth = TextViewFactory.createTextView(context,
                "实名认证", 0xFFFFFFFF, Gravity.CENTER,
                false, 14);
        btnAuth.setPadding(0, outerPadding, 0, outerPadding);
        btnAuth.setBackground(RoundedBackground.createRoundRect(0xFF46D692, buttonHeight));
        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAuth();
                dismiss();
            }
        });
        choiceButtons.addView(btnAuth, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) btnAuth.getLayoutParams();
        params.weight = 1;
        params.leftMargin = outerPadding;
        btnAuth.setLayoutParams(params);

        return body;
    }

    /**
     * The built-in notice is used for both null and empty content.
     */
    private String getContent() {
        if (!TextUtils.isEmpty(content))
            return content;

        return "游客（未实名用户）请完成实名认证才\n可游戏。";
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public RealNameTipDialog setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onExit comes from the left button and onAuth from the right; each fires once per click and
     * is followed by dismiss.
     */
    public interface ChoiceListener {
        void onExit();
        void onAuth();
    }
}
