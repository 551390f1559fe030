/*
 * A single-line text view set up for a marquee that repeats without end. The marquee runs only for
 * a selected or focused view, so the view selects itself and always reports focus.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯文字：单行，过长时滚动显示
 */
public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context) {
        super(context);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        // Selection starts the marquee without waiting for real focus.
        setSelected(true);
    }

    /**
     * 始终视为有焦点，跑马灯不因失去焦点而停止
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
