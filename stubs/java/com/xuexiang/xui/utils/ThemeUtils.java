// Stand-in for the XUI library (com.xuexiang.xui): theme attribute lookups.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * @return the drawable the context's theme gives for attr, or null if none
     */
    public static Drawable resolveDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
