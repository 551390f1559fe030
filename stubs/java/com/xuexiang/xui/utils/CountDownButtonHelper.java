// Stand-in for the XUI library (com.xuexiang.xui): a count-down on a button (e.g. "get verify code").
package com.xuexiang.xui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * start() disables the button and shows the seconds left ("60s", "59s", ...) once a second; at 0
 * the button gets its text back and is enabled again. recycle() stops the count.
 */
public class CountDownButtonHelper {

    private final TextView mButton;
    private final int mCountDownTime;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mOriginalText;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft <= 0) {
                finish();
            } else {
                mButton.setText(mLeft + "s");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownButtonHelper(TextView button, int countDownTime) {
        mButton = button;
        mCountDownTime = countDownTime;
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        if (mOriginalText == null) {
            mOriginalText = mButton.getText();
        }
        mLeft = mCountDownTime;
        mButton.setEnabled(false);
        mButton.setText(mLeft + "s");
        mHandler.postDelayed(mTick, 1000);
    }

    private void finish() {
        mButton.setEnabled(true);
        mButton.setText(mOriginalText);
        mOriginalText = null;
    }

    public void recycle() {
        mHandler.removeCallbacks(mTick);
    }
}
