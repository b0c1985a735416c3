/*
 * An EditText that groups what is typed with spaces. The format style gives the group sizes as
 * digits: "344" shows a mobile number as 138 1234 5678; getText keeps the spaces.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class LGFormattedEditText extends EditText {
    /**
     * Each digit is one group's length; the default makes groups of 3, 4 and 4 characters.
     */
    private String formatStyle = "344";
    /**
     * Guards against re-entry, since replacing the text inside afterTextChanged fires the watcher
     * again.
     */
    private boolean formatting;

    public LGFormattedEditText(Context context) {
        this(context, null);
    }

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Strips all spaces and regroups from scratch on every change, so spaces the user
                // types or deletes never survive.
                String formatted = format(s.toString().replace(" ", ""));
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    public void setFormatStyle(String formatStyle) {
        this.formatStyle = formatStyle;
        // Setting the current text again runs the watcher, so existing content is regrouped with
        // the new style.
        setText(getText());
    }

    private String format(String raw) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int g = 0; g < formatStyle.length() && pos < raw.length(); g++) {
            // Group lengths come from the digit characters: style 344 splits 13812345678 into 138,
            // 1234 and 5678. The last group is cut short when input runs out, so 13812 gives 138
            // 12.
            int end = Math.min(raw.length(), pos + (formatStyle.charAt(g) - '0'));
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(raw, pos, end);
            pos = end;
        }
        // Characters beyond the style's total length join the last group with no space, so
        // 138123456789 gives 138 1234 56789.
        return sb.append(raw.substring(pos)).toString();
    }
}
