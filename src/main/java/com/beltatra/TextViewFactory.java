/*
 * Builds styled TextViews, and single-line EditTexts with a rounded, bordered background.
 */
package com.beltatra;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewFactory {

    /**
     * @param gravity -1 表示不设置
     */
    public static TextView createTextView(Context context, String text, int color, int gravity, boolean bold, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        // setTextSize with one argument takes sp units.
        textView.setTextSize(textSizeSp);
        if (gravity != -1) {
            textView.setGravity(gravity);
        }
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    /**
     * padding is both the inner padding on all four sides and the background's corner radius, in
     * pixels, and the stroke is 1 pixel wide. The text is 12 sp in landscape and 14 sp otherwise.
     */
    public static EditText createEditText(Context context, boolean landscape, String hint, int backgroundColor, int strokeColor, int padding) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextSize(landscape ? 12 : 14);
        editText.setPadding(padding, padding, padding, padding);
        GradientDrawable background = RoundedBackground.createRoundRect(backgroundColor, padding);
        background.setStroke(1, strokeColor);
        editText.setBackground(background);
        return editText;
    }
}
