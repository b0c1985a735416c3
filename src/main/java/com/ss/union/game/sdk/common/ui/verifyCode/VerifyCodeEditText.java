/*
 * A row of CodeView boxes over one hidden EditText: typing fills the boxes, the next empty box
 * shows the cursor, and a full code is handed to the OnTextFinishListener.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The boxes and the hidden EditText are stacked in one FrameLayout; the EditText is added second
 * at full size, so it sits over the boxes, and each change to its text redraws them.
 */
public class VerifyCodeEditText extends FrameLayout {
    private final LinearLayout boxes;
    private final EditText input;
    /**
     * Sets the number of boxes and the input's length limit; applyStyle always replaces it, and
     * the constructor calls applyStyle with a default builder of 4.
     */
    private int codeLength = 4;
    /**
     * May stay null; a full code is then still shown but reported to no one.
     */
    private OnTextFinishListener listener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        addView(boxes);
        input = new EditText(context);
        // Numeric keyboard by default; a builder with a non-zero inputType replaces it in
        // applyStyle.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // No cursor, no background and alpha 0 together hide the real field, so only the CodeView
        // boxes show the code and the cursor.
        input.setCursorVisible(false);
        input.setBackground(null);
        input.setAlpha(0f);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearCode's reset to empty text, which blanks
                // every box and puts the cursor in the first.
                showCode(s.toString());
            }
        });
        // Builds the default four boxes, so the view works before any outside applyStyle call.
        applyStyle(new StyleBuilder());
    }

    /**
     * Can be called again at any time: the boxes are rebuilt from scratch and the current text is
     * redrawn into them.
     */
    public void applyStyle(StyleBuilder builder) {
        codeLength = builder.codeLength;
        // Dropping the old boxes first means a smaller codeLength leaves no extra boxes behind.
        boxes.removeAllViews();
        for (int i = 0; i < codeLength; i++) {
            CodeView box = new CodeView(getContext());
            box.applyStyle(builder.style);
            // Width 0 with weight 1 splits the row evenly among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            boxes.addView(box, lp);
        }
        // Limits typing to one character per box.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        // 0 means the builder left the type unset, so the current type is kept.
        if (builder.inputType != 0) {
            input.setInputType(builder.inputType);
        }
        // Redraws text already entered into the new boxes, and reports it to the listener if it
        // fills them exactly.
        showCode(input.getText().toString());
    }

    /**
     * Box i shows character i, the first empty box gets the cursor, and later boxes are reset; for
     * "12" with four boxes, boxes 0 and 1 show 1 and 2, box 2 shows the cursor, and box 3 is
     * blank.
     */
    private void showCode(String code) {
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CodeView box = (CodeView) boxes.getChildAt(i);
            if (i < code.length()) {
                box.setText(String.valueOf(code.charAt(i)));
            } else {
                box.reset();
                // Only the box right after the last character gets the cursor; when the code fills
                // every box, none has one.
                if (i == code.length()) {
                    box.showCursor();
                }
            }
        }
        // Fires each time the length reaches exactly codeLength, so deleting and retyping the last
        // digit reports the code again.
        if (code.length() == codeLength && listener != null) {
            listener.onTextFinish(code);
        }
    }

    /**
     * Focus comes first so the keyboard opens for the hidden field; if the service is null, only
     * the focus moves.
     */
    public void focusInput() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, 0);
        }
    }

    /**
     * Goes through the TextWatcher, so the boxes are redrawn empty at once.
     */
    public void clearCode() {
        input.setText("");
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public interface OnTextFinishListener {
        void onTextFinish(String text);
    }

    /**
     * Border colours go to the boxes' normal and active colours; the text colour is CodeView's
     * backgroundColor, which it uses for the text. CodeView draws plain digits, so the dot size
     * and style have nothing to change.
     */
    public static class StyleBuilder {
        /**
         * Every box that applyStyle builds from this builder is given this one style object.
         */
        private final CodeView.CodeViewStyle style = new CodeView.CodeViewStyle();
        /**
         * Same default as the view, so a fresh builder keeps four boxes.
         */
        private int codeLength = 4;
        /**
         * Stays 0 until setInputType is called; applyStyle treats 0 as unset.
         */
        private int inputType;

        public StyleBuilder setCursorVisible(boolean visible) {
            style.setCursorVisible(visible);
            return this;
        }

        public StyleBuilder setBorderVisible(boolean visible) {
            return this;
        }

        public StyleBuilder setSelectedBorderColor(int color) {
            style.setActiveColor(color);
            return this;
        }

        public StyleBuilder setBorderColor(int color) {
            style.setNormalColor(color);
            return this;
        }

        public StyleBuilder setTextSize(int size) {
            style.setTextSize(size);
            return this;
        }

        public StyleBuilder setTextColor(int color) {
            style.setBackgroundColor(color);
            return this;
        }

        public StyleBuilder setCursorColor(int color) {
            style.setCursorColor(color);
            return this;
        }

        public StyleBuilder setErrorColor(int color) {
            style.setErrorColor(color);
            return this;
        }

        public StyleBuilder setDotSize(int size) {
            return this;
        }

        public StyleBuilder setStyle(int style) {
            return this;
        }

        /**
         * Not checked here; applyStyle builds exactly this many boxes.
         */
        public StyleBuilder setCodeLength(int length) {
            codeLength = length;
            return this;
        }

        public StyleBuilder setInputType(int type) {
            inputType = type;
            return this;
        }
    }
}
