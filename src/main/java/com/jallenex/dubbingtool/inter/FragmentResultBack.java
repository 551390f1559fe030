/*
 * Callback that receives a request code, a result code and an Intent, matching the shape of an
 * activity result.
 */
package com.jallenex.dubbingtool.inter;

import android.content.Intent;

public interface FragmentResultBack {
    void callBack(int requestCode, int resultCode, Intent data);
}
