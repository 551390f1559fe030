// Stand-in for the XUI library (com.xuexiang.xui): a title bar with a back control on the left and a centred title.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A 48dp bar: back control ("‹") at the start, title in the middle.
 */
public class TitleBar extends FrameLayout {

    private TextView mLeftText;
    private TextView mCenterText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setMinimumHeight(dp(48));

        mLeftText = new TextView(context);
        mLeftText.setText("\u2039");
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mLeftText.setTextColor(Color.BLACK);
        mLeftText.setGravity(Gravity.CENTER);
        mLeftText.setMinWidth(dp(48));
        mLeftText.setContentDescription("back");
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48),
                Gravity.START | Gravity.CENTER_VERTICAL));

        mCenterText = new TextView(context);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterText.setTextColor(Color.BLACK);
        mCenterText.setSingleLine();
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = dp(56);
        addView(mCenterText, lp);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public TitleBar setTitle(CharSequence title) {
        mCenterText.setText(title);
        return this;
    }

    /**
     * Padding in px before and after the back control.
     */
    public TitleBar setLeftTextPadding(int paddingStart, int paddingEnd) {
        mLeftText.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        return this;
    }

    /**
     * Package-private in this stub, so only TitleUtils can set the back listener; in XUI this
     * method is public.
     */
    TitleBar setLeftClickListener(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
        return this;
    }
}
