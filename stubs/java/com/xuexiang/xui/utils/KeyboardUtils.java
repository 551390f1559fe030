// Stand-in for the XUI library (com.xuexiang.xui): key handling helpers.
package com.xuexiang.xui.utils;

import android.view.KeyEvent;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * For onKeyDown overrides that switch the back key off: returns false for the back key (the
     * caller then reports it unhandled without passing it on), true for any other key (pass it to
     * super).
     */
    public static boolean onDisableBackKeyDown(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
