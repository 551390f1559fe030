// Stand-in for the XUI library (com.xuexiang.xui): adds a title bar to a page at run time.
package com.xuexiang.xui.widget.actionbar;

import android.view.View;
import android.view.ViewGroup;

public final class TitleUtils {

    private TitleUtils() {
    }

    /**
     * Inserts a new TitleBar as child 0 of root (full width) with the given title; its back
     * control runs listener.
     */
    public static TitleBar addTitleBarDynamic(ViewGroup root, String title, View.OnClickListener listener) {
        TitleBar titleBar = new TitleBar(root.getContext());
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(listener);
        root.addView(titleBar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return titleBar;
    }
}
