/*
 * Draws one of three things on a view: a raw byte waveform as a polyline, a scrolling bar chart of
 * volume readings, or a flat midline when neither has data. Callers push data through either
 * setWaveform overload, each of which stores it and calls invalidate so onDraw repaints. A byte
 * waveform, once set, takes precedence over the volume bars until it is set back to null. Both
 * renderers share the one paint built in init, so its colour and stroke apply to every shape.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音频波
 */
public class AudioWave extends View {
    private static final String TAG = AudioWave.class.getSimpleName();
    /**
     * Bar heights in pixels, oldest first; it stays null until the first volume arrives, which is
     * how onDraw tells that there are no bars yet.
     */
    private List<Double> volumeList;
    /**
     * Horizontal slot per bar, 0.5 px wider than the paint's 3.0 stroke, so neighbouring bars keep
     * a small gap.
     */
    private float strokeWidth = 3.5f;
    private Paint paint;
    private byte[] mWaveform;
    private static final int LUMP_COLOR = Color.parseColor("#6de8fd");

    public AudioWave(Context context) {
        super(context);
        init(); // 调用方法一定要在setWaveform(double volume) 方法前面
    }

    public AudioWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(); // 调用方法一定要在setWaveform(double volume) 方法前面
    }

    public AudioWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(); // 调用方法一定要在setWaveform(double volume) 方法前面
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(LUMP_COLOR);
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setWaveform(double volume) {
        Log.i("ard", "分贝：" + volume);
        // The reading is scaled by 100 and wrapped into the view height, so in a 100 px tall view
        // a volume of 1.2 gives 120 % 100 = 20 px.
        double barHeight = (volume * 100) % getHeight(); //获取高度
        if (volumeList != null && volumeList.size() > 0) {
            volumeList.add(volumeList.size() - 1, barHeight);
        } else {
            volumeList = new ArrayList<>();
            volumeList.add(barHeight);
        }
        float barsWidth = volumeList.size() * strokeWidth; //　柱形图是否已经填满
        float width = getWidth();
        // Drops the oldest bars until the rest fit the width: with strokeWidth 3.5 and a 350 px
        // wide view, at most 100 bars stay.
        if (barsWidth > width) {
            do {
                volumeList.remove(0);
            } while (volumeList.size() * strokeWidth > width);
        }
        invalidate();
    }


    public void setWaveform(byte[] waveform) {
        if (waveform == null) {
            mWaveform = null;
        } else {
            // A copy is kept so later changes to the caller's array do not alter what is drawn.
            mWaveform = Arrays.copyOf(waveform, waveform.length);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        if (mWaveform != null) {
            renderWaveform(mWaveform, canvas);
            // The midline is drawn over the waveform as a zero reference.
            renderBlank(width,height,canvas);
        } else if (volumeList != null) {
            renderVolume(volumeList, height, canvas);
        } else {
            renderBlank(width,height,canvas);
        }
    }

    private void renderWaveform(byte[] waveform, Canvas canvas) {
        if (waveform == null) {
            return;
        }
        float width = canvas.getWidth();
        // The samples spread across the width: 256 samples on 1024 px give a step of 4, 1024
        // samples on 256 px a step of 0.25.
        float step = width / waveform.length;
        int height = canvas.getHeight();
        Path path = new Path();
        path.moveTo(0, height / 2);
        for (int i = 0; i < waveform.length; i++) {
            float x = i * step;
            // Each signed byte moves its point away from the midline by -128 to 127 px.
            float y = height / 2.0f + waveform[i];
            path.lineTo(x, y);
        }
        path.moveTo(width, (float) height / 2);
        canvas.drawPath(path, paint);
    }

    /**
     * One bar per volume, each in its own strokeWidth slot from the left edge, centred on the
     * midline.
     */
    private void renderVolume(List<Double> volumes, float height, Canvas canvas) {
        for (int i = 0; i < volumes.size(); i++) {
            // Bar i is centred in its own slot: with strokeWidth 3.5, bar 2 sits at x = 8.75.
            float x = (i + 0.5f) * strokeWidth;
            float half = volumes.get(i).floatValue() / 2;
            canvas.drawLine(x, height / 2 - half, x, height / 2 + half, paint);
        }
    }

    private void renderBlank(float width, float heigth, Canvas canvas) {
        Path path = new Path();
        int halfHeight = (int) (0.5f * heigth);
        path.moveTo(0, halfHeight);
        path.lineTo(width, halfHeight);
        canvas.drawPath(path, paint);
    }

}
