/*
 * Converts dp to pixels using the screen density; dp2px only forwards to dip2px.
 */
package com.bravidor.app.utils;

import android.content.Context;

public class WidgetAndDensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 11 dp at density
        // 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
