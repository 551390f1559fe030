// Stand-in for the XUI library (com.xuexiang.xui): a small spinning loading indicator.
package com.xuexiang.xui.widget.progress.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Twelve spokes, one brighter than the rest, stepping round every 80 ms. It spins by itself while
 * attached and visible; start() and stop() turn the spinning on and off explicitly.
 */
public class MiniLoadingView extends View {

    private static final int LINE_COUNT = 12;
    private static final long FRAME_DELAY = 80;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep;
    private boolean mRunning;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mStep = (mStep + 1) % LINE_COUNT;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public MiniLoadingView(Context context) {
        super(context);
        init();
    }

    public MiniLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes reach only View, so the size stays 32dp and the colour grey in this
        // stub, where XUI's view takes its size and colour from its own attributes.
        init();
    }

    private void init() {
        mPaint.setColor(0xFF9E9E9E);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            postDelayed(mFrame, FRAME_DELAY);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mFrame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && isAttachedToWindow()) {
            if (visibility == VISIBLE) {
                start();
            } else {
                stop();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(size / 12f);
        for (int i = 0; i < LINE_COUNT; i++) {
            // The spoke at mStep is opaque; the ones behind it fade out.
            int age = (mStep - i + LINE_COUNT) % LINE_COUNT;
            mPaint.setAlpha(255 - age * 200 / LINE_COUNT);
            canvas.save();
            canvas.rotate(i * 360f / LINE_COUNT, cx, cy);
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, mPaint);
            canvas.restore();
        }
    }
}
