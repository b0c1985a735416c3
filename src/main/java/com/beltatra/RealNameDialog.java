/*
 * Shows a non-cancelable form that takes a real name and an 18-character ID number, checks them
 * locally and submits them through RealNameAuthRequest. The constructor builds the whole view tree
 * in code, and then bindListeners wires the submit button to the checks. Valid input goes to
 * submitAuth. The request's callback re-enables the button and may close this dialog and every
 * dialog held by DialogManager. It then reports the adult result to the AdultCheckListener given
 * through setAdultCheckListener.
 */
package com.beltatra;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.util.ToastManager;

public class RealNameDialog extends BaseDialog {

    private final Context context;
    /**
     * submitButton, nameInput and cardInput are assigned only in buildView and are read by the
     * click handler and submitAuth.
     */
    private TextView submitButton;
    private EditText nameInput;
    private EditText cardInput;
    /**
     * May be null; submitAuth then skips reporting the result.
     */
    private AdultCheckListener listener;

    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the rounded body drawable alone give the dialog its
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = buildView();
        setContentView(view);
        // Runs after buildView because it uses submitButton, which buildView creates.
        bindListeners();
    }

    /**
     * Every size starts in dp and is converted once with dip2px. Vertical gaps use the 15dp value
     * in landscape and the 20dp value in portrait, so the form is tighter on a wide screen.
     */
    private View buildView() {
        int editTextPadding = 4;
        int editMarginStart = 10;
        int paddingSize = 12;
        int titleMarginTop = 15;
        int titlePadding = 20;
        int contentPaddingStart = 25;
        int contentMarginTop = 36;
        int contentMarginBottom = 10;
        int verifyPadding = 18;
        DensityUtil density = DensityUtil.getInstance();
        editTextPadding = density.dip2px(context, editTextPadding);
        editMarginStart = density.dip2px(context, editMarginStart);
        paddingSize = density.dip2px(context, paddingSize);
        titleMarginTop = density.dip2px(context, titleMarginTop);
        titlePadding = density.dip2px(context, titlePadding);
        contentPaddingStart = density.dip2px(context, contentPaddingStart);
        contentMarginTop = density.dip2px(context, contentMarginTop);
        contentMarginBottom = density.dip2px(context, contentMarginBottom);
        verifyPadding = density.dip2px(context, verifyPadding);

        // 主体容器
        LinearLayout body = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackground(RoundedBackground.createRoundRect(Color.WHITE, paddingSize));
        body.setLayoutParams(params);
        body.removeAllViews();

        // 标题
        TextView title = TextViewFactory.createTextView(context,
            "实名认证", 0xFF333333, Gravity.CENTER,
            true, 16);
        body.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) title.getLayoutParams();
        params.topMargin = isLandscape() ? titleMarginTop : titlePadding;
        title.setLayoutParams(params);

        // 主体内容
        ScrollView scrollView = new ScrollView(context);
        // In landscape the scroll area is 400dp wide and fills the remaining height, so a tall
        // form scrolls; in portrait it wraps its content.
        body.addView(scrollView, new ViewGroup.LayoutParams(getDialogWidth(), getDialogHeight()));
        LinearLayout content = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(contentPaddingStart, 0, contentPaddingStart, 0);
        content.setLayoutParams(params);
        scrollView.addView(content, params);

        // 显示文本
        TextView tips = TextViewFactory.createTextView(context,
            "为帮助未成年防沉迷保护，请尽快填写真实信息，身份信息仅对自己可见。",
            0xFF333333, -1,
            false, 14);
        content.addView(tips, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) tips.getLayoutParams();
        params.topMargin = isLandscape() ? titleMarginTop : titlePadding;
        tips.setLayoutParams(params);

        // 真实名称
        LinearLayout nameGroup = new LinearLayout(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        nameGroup.setOrientation(LinearLayout.HORIZONTAL);
        nameGroup.setLayoutParams(nameParams);
        content.addView(nameGroup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) nameGroup.getLayoutParams();
        params.topMargin = isLandscape() ? titleMarginTop : titlePadding;
        nameGroup.setLayoutParams(params);
        TextView nameTip = TextViewFactory.createTextView(context,
            "真实姓名", 0xFF333333, Gravity.CENTER,
            false, 12);
        nameGroup.addView(nameTip, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameInput = TextViewFactory.createEditText(context, isLandscape(),
            "请输入您的真实姓名", 0xFFeeeeee, 0xFFeeeeee, editTextPadding);
        nameGroup.addView(nameInput, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setMaxLength(nameInput, 32);
        nameParams = (LinearLayout.LayoutParams) nameInput.getLayoutParams();
        nameParams.leftMargin = editMarginStart;
        nameInput.setLayoutParams(nameParams);

        // 身份证号
        LinearLayout cardGroup = new LinearLayout(context);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        cardGroup.setOrientation(LinearLayout.HORIZONTAL);
        cardGroup.setLayoutParams(cardParams);
        content.addView(cardGroup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) cardGroup.getLayoutParams();
        params.topMargin = isLandscape() ? titleMarginTop : titlePadding;
        cardGroup.setLayoutParams(params);
        TextView idTip = TextViewFactory.createTextView(context,
            "身份证号", 0xFF333333, Gravity.CENTER,
            false, 12);
        cardGroup.addView(idTip, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardInput = TextViewFactory.createEditText(context, isLandscape(),
            "请输入18位真实有效的身份证号", 0xFFeeeeee, 0xFFeeeeee, editTextPadding);
        cardGroup.addView(cardInput, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 18-character cap pairs with the length check in the click handler.
        setMaxLength(cardInput, 18);
        cardParams = (LinearLayout.LayoutParams) cardInput.getLayoutParams();
        cardParams.leftMargin = editMarginStart;
        cardInput.setLayoutParams(cardParams);

        // 按钮
        submitButton = TextViewFactory.createTextView(context,
            "确认提交", 0xFFFFFFFF, Gravity.CENTER,
            false, 14);
        submitButton.setPadding(0, paddingSize, 0, paddingSize);
        // The second argument reuses the converted 36dp value held in contentMarginTop.
        submitButton.setBackground(RoundedBackground.createRoundRect(0xFF46D692, contentMarginTop));
        content.addView(submitButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
        params.topMargin = isLandscape() ? titleMarginTop : titlePadding;
        submitButton.setLayoutParams(params);

        TextView tips2 = TextViewFactory.createTextView(context,
                "隐私申明：\n" +
                "用户填写的身份信息属于用户个人隐私，我司将高度重视用户个人隐私，依法保护用户个人隐私信息。",
                0xFF999999, -1,
                false, 10);
        content.addView(tips2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = (LinearLayout.LayoutParams) tips2.getLayoutParams();
        params.topMargin = isLandscape() ? titleMarginTop : titlePadding;
        // Only this last view gets a bottom margin: 10dp in landscape, 18dp in portrait.
        params.bottomMargin = isLandscape() ? contentMarginBottom : verifyPadding;
        tips2.setLayoutParams(params);
        return body;
    }

    private void bindListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the checks, so spaces alone count as empty. An entry of
                // 18 characters with a leading space trims to 17 and is rejected.
                String nameText = nameInput.getText().toString().trim();
                String cardText = cardInput.getText().toString().trim();

                if (TextUtils.isEmpty(nameText)) {
                    ToastManager.getInstance().showToast("请输入您的真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(cardText)) {
                    ToastManager.getInstance().showToast("请输入18位真实有效的身份证号");
                    return;
                }

                // Together with the 18-character input cap, this lets only exactly 18 characters
                // through; 17 gets the same toast as an empty field. No digit or checksum test is
                // made here.
                if (cardText.length() < 18) {
                    ToastManager.getInstance().showToast("请输入18位真实有效的身份证号");
                    return;
                }

                submitAuth(nameText, cardText);
            }
        });

    }

    private void submitAuth(String nameText, String cardText) {
        // Disabled while the request is outstanding, to block repeated submissions; both callbacks
        // enable it again.
        submitButton.setEnabled(false);
        RealNameAuthRequest authSubmit
                = new RealNameAuthRequest(context, nameText, cardText);
        authSubmit.setCallback(new AuthApiRequest.Callback() {

            @Override
            public void onSuccess(Object response) {
                submitButton.setEnabled(true);
                // adult starts as true and is replaced only when the response says auth is
                // required. A null response, or one where isAuthRequired is false, still reports
                // true and leaves the dialog open.
                boolean adult = true;
                AuthInfo authInfoResponse = (AuthInfo) response;
                if (authInfoResponse != null) {
                    if (authInfoResponse.isAuthRequired()) {
                        // Closes this dialog, then every dialog registered with DialogManager, and
                        // clears its lastDialogClass.
                        dismiss();
                        DialogManager.getInstance().dismissAllDialogs();
                        adult = authInfoResponse.isAdult();
                    }
                    ToastManager.getInstance().showMessage(authInfoResponse.getAuthMsg());
                }
                if (listener != null)
                    listener.onResult(adult);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On error the form stays open with its input kept, and the listener is not
                // called.
                submitButton.setEnabled(true);
                ToastManager.getInstance().showMessage(errMsg);
            }
        });
        authSubmit.execute();
    }

    /**
     * Read from the current configuration on each call, but only used while the view is built, so
     * the layout keeps the orientation it was built in.
     */
    private boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int getDialogWidth() {
        if (isLandscape())
            return DensityUtil.getInstance().dp2px(400);
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private int getDialogHeight() {
        if (isLandscape())
            return ViewGroup.LayoutParams.MATCH_PARENT;
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Replaces the EditText's whole filter array with this one length cap, so any filter already
     * set is dropped.
     */
    private void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength); // 长度最大为maxLength
        editText.setFilters(filters);
    }

    /**
     * The callback reads the field when the result arrives, so a listener set after submitting is
     * still used; returns this for chaining.
     */
    public RealNameDialog setAdultCheckListener(AdultCheckListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * isAdult is true unless the response required auth and gave a different answer.
     */
    public interface AdultCheckListener {
        void onResult(boolean isAdult);
    }
}
