/*
 * Draws a thin horizontal bar: a rounded track across the padded width and, over it, a rounded
 * fill whose length is the stored percentage of that width. setProgress clamps its input to 0..100
 * and redraws only when the value changes, and onMeasure supplies a 2dp default height when the
 * layout does not fix one.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放进度：细条，进度 0~100
 */
public class CsPlayProgress extends View {

    private static final int TRACK_COLOR = Color.parseColor("#1A000000");
    private static final int PROGRESS_COLOR = Color.parseColor("#6de8fd");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0;

    public CsPlayProgress(Context context) {
        super(context);
        init();
    }

    public CsPlayProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setColor(PROGRESS_COLOR);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * @param percent 0~100，超出范围按边界处理
     */
    public void setProgress(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        // Equal values skip invalidate, so repeated calls with the same percent cause no redraw;
        // the value compared is already clamped, so 130 and 100 count as the same.
        if (percent != progress) {
            progress = percent;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content height defaults to 2dp.
        int defHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize keeps the 2dp default for wrap_content and unspecified heights, takes an
        // exact height as given, and shrinks to a smaller AT_MOST limit.
        int height = resolveSize(defHeight, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding can leave no room; then nothing is drawn, not even the track.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A corner radius of half the height gives both ends a full semicircle.
        float r = h / 2;
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        if (progress > 0) {
            // The same rect is reused for the fill, whose width scales with progress: a 200px
            // track at 25 gives a 50px fill starting at the left padding.
            rect.set(left, top, left + w * progress / 100f, top + h);
            canvas.drawRoundRect(rect, r, r, progressPaint);
        }
    }
}
