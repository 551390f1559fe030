// Stand-in for the XUI library (com.xuexiang.xui): view helpers.
package com.xuexiang.xui.utils;

import android.widget.CompoundButton;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setChecked(CompoundButton view, boolean checked) {
        if (view != null) {
            view.setChecked(checked);
        }
    }
}
