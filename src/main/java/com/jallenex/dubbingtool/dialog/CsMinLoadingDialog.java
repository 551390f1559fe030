/*
 * Builds its whole layout in code: a rounded, translucent black box with a progress spinner above
 * a centred white text line. updateMessage changes that line at any time, including while the
 * dialog is shown. isLoading only reports whether the dialog is showing.
 */
package com.jallenex.dubbingtool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Small modal loading dialog: a spinner over a one-line message. It cannot be cancelled by the
 * user; the owner dismisses it.
 */
public class CsMinLoadingDialog extends Dialog {

    private final TextView mMessageView;

    public CsMinLoadingDialog(Context context) {
        super(context);
        // 20 dp converted to pixels; on a density-3 screen pad is 60 px and the corner radius 30
        // px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so the box is about 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        content.setBackground(bg);
        content.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER);
        content.addView(mMessageView);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        if (getWindow() != null) {
            // Replaces the default dialog frame so only the rounded box is visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The back key and taps outside the box do not close the dialog; only dismiss from code
        // does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves the string through the dialog's context, then shows it like the String overload.
     */
    public void updateMessage(@StringRes int resId) {
        updateMessage(getContext().getString(resId));
    }

    public void updateMessage(String message) {
        mMessageView.setText(message);
    }

    public boolean isLoading() {
        return isShowing();
    }
}
