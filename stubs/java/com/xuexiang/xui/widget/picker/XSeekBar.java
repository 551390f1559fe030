// Stand-in for the XUI library (com.xuexiang.xui): a seek bar whose value is the selected number.
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The range comes from android:min and android:max (e.g. -100..100); the value is the progress.
 */
public class XSeekBar extends AppCompatSeekBar {

    public XSeekBar(Context context) {
        super(context);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedNumber() {
        return getProgress();
    }

    /**
     * Moves the thumb to value (clamped to the range).
     */
    public void setDefaultValue(int value) {
        setProgress(value);
    }
}
