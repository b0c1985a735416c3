/*
 * Converts dp to pixels rounded to the nearest whole pixel, as dp times density plus 0.5,
 * truncated: at density 2.75, 10 dp gives 27.5 + 0.5, so 28. dip2px uses the given context's
 * metrics, and dp2px uses the system resources.
 */
package com.beltatra;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
    private static final DensityUtil INSTANCE = new DensityUtil();

    public static DensityUtil getInstance() {
        return INSTANCE;
    }

    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
