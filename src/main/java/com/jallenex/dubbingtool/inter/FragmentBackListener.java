/*
 * Callback that takes a key code and its KeyEvent and returns a boolean result.
 */
package com.jallenex.dubbingtool.inter;

import android.view.KeyEvent;

public interface FragmentBackListener {
    boolean onBack(int keyCode, KeyEvent event);
}
