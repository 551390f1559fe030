/*
 * Draws an animated row of bars while there is no waveform, and hands drawing to AudioWave once
 * one is set. The animation drives itself: each onDraw schedules the next frame 60 ms later while
 * the view is shown. Becoming visible again restarts the loop through invalidate. Passing null to
 * setWaveform clears the flag, so later draws return to the animation.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * 模拟音频波形：没有真实数据时画一排起伏的竖条（试听中、提取中的动效）；
 * 通过 setWaveform(byte[]) 给出数据后按 AudioWave 画真实波形
 */
public class AudioWaveViewImitation extends AudioWave {

    private static final int BAR_COUNT = 12;
    /**
     * 重绘间隔（毫秒）
     */
    private static final long FRAME_DELAY = 60;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private boolean hasWaveform = false;

    public AudioWaveViewImitation(Context context) {
        super(context);
        barPaint.setColor(Color.parseColor("#6de8fd"));
    }

    public AudioWaveViewImitation(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#6de8fd"));
    }

    @Override
    public void setWaveform(byte[] waveform) {
        // The flag is set before calling super, so any redraw requested inside super already uses
        // the new mode.
        hasWaveform = waveform != null;
        super.setWaveform(waveform);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasWaveform) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each bar follows its own phase of a sine, so the row looks like a moving voice level.
        double t = SystemClock.uptimeMillis() / 180.0;
        float slot = width / BAR_COUNT;
        // Each bar takes half of its slot and is centred in it. On a 240 px view the slots are 20
        // px, and each bar is 10 px wide, starts 5 px into its slot and has fully rounded ends.
        float barWidth = slot * 0.5f;
        float radius = barWidth / 2;
        for (int i = 0; i < BAR_COUNT; i++) {
            // |sin·cos| lies between 0 and 1, so level stays between 0.25 and 1.0 and no bar
            // shrinks below a quarter of the view height.
            double level = 0.25 + 0.75 * Math.abs(Math.sin(t + i * 0.7) * Math.cos(t * 0.5 + i * 0.3));
            float barHeight = (float) (height * level);
            float left = i * slot + (slot - barWidth) / 2;
            float top = (height - barHeight) / 2;
            bar.set(left, top, left + barWidth, top + barHeight);
            canvas.drawRoundRect(bar, radius, radius, barPaint);
        }
        // Frames are scheduled only while the view is shown, so a hidden view stops the loop;
        // onVisibilityChanged restarts it.
        if (isShown()) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
