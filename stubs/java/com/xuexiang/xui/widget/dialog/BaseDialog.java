// Stand-in for the XUI library (com.xuexiang.xui): a dialog whose content is a given layout.
package com.xuexiang.xui.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The layout is set as content view in the constructor, so subclasses can findViewById right away.
 * The theme must be an AppCompat one (e.g. R.style.XUIDialog_Custom_MiniLoading).
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
