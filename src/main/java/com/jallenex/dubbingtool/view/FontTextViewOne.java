/*
 * A text view that sets the default bold typeface after the superclass constructor has run, so the
 * bold face replaces any typeface applied from XML attributes.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 数字/价格文字：加粗显示
 */
public class FontTextViewOne extends AppCompatTextView {

    public FontTextViewOne(Context context) {
        super(context);
        init();
    }

    public FontTextViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
