// Stand-in for the XUI library (com.xuexiang.xui): widget set-up helpers.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

public final class WidgetUtils {

    private WidgetUtils() {
    }

    public static MiniLoadingDialog getMiniLoadingDialog(Context context) {
        return new MiniLoadingDialog(context);
    }

    public static MiniLoadingDialog getMiniLoadingDialog(Context context, String message) {
        return new MiniLoadingDialog(context, message);
    }

    /**
     * Lays the list out as a grid of spanCount columns, with dividerWidth px of space between
     * cells (0 for none).
     */
    public static void initGridRecyclerView(RecyclerView recyclerView, int spanCount, final int dividerWidth) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        if (dividerWidth > 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(0, 0, dividerWidth, dividerWidth);
                }
            });
        }
    }

    /**
     * XUI puts its app-wide custom typeface on the tab texts here. This app sets no custom
     * typeface, so the tabs keep the TabLayout's own font and nothing changes.
     */
    public static void setTabLayoutTextFont(TabLayout tabLayout) {
    }
}
