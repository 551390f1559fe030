// Stand-in for the XUI library (com.xuexiang.xui): styled toasts.
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.widget.Toast;

public final class XToast {

    private XToast() {
    }

    /**
     * Makes a short information toast. Like XUI, it is only returned: the caller calls show().
     */
    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
