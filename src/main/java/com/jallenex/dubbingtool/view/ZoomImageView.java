/*
 * An image view that manages its own Matrix. resetMatrix fits the whole drawable inside the view,
 * centres it and records that fit as baseScale; gestures then post further scales and translations
 * onto the same matrix. Zoom is the matrix's X scale divided by baseScale, and pinching keeps it
 * between 1 and MAX_SCALE. Every gesture ends with fixBounds, which centres an axis smaller than
 * the view and otherwise pulls the image back so no empty border shows. A new drawable or a new
 * view size resets any zoom.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放图片：双指缩放、双击放大/还原、放大后拖动。初始按比例完整显示并居中
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix matrix = new Matrix();
    /**
     * Scratch buffer for getValues, reused on every zoom query.
     */
    private final float[] values = new float[9];
    /**
     * Scale that fits the whole image; zoom is relative to it.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so that zoom lands exactly on a bound: at zoom 3.5, a
                // factor of 1.5 would reach 5.25, so the factor becomes 4/3.5 ≈ 1.14 and zoom ends
                // at 4.
                float zoom = getZoom();
                float factor = detector.getScaleFactor();
                float target = zoom * factor;
                if (target < 1f) {
                    factor = 1f / zoom;
                } else if (target > MAX_SCALE) {
                    factor = MAX_SCALE / zoom;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold absorbs float rounding after returning to the fit. At the
                // fit, a double tap zooms 2x about the tapped point; at any larger zoom it returns
                // to the fit.
                if (getZoom() > 1.01f) {
                    resetMatrix();
                } else {
                    matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    fixBounds();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distances point opposite to the finger's movement, so they are
                // negated. fixBounds then stops panning past an edge and on any axis that fits
                // inside the view.
                matrix.postTranslate(-dx, -dy);
                fixBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable, touches get the normal ImageView handling; with one, every event is
        // consumed here.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Zoomed in, the parent must not take the drag away.
        if (getParent() != null) {
            // Two fingers also keep the parent out, so a pinch can start at the fit zoom.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
        }
        // Both detectors receive every event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 按比例完整显示并居中
     */
    private void resetMatrix() {
        // The ImageView constructor may set a drawable before the fields exist.
        if (matrix == null) {
            return;
        }
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // The method waits until the view is laid out and the drawable has a positive intrinsic
        // size; a colour drawable reports -1 and is left untouched.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // min fits the image along its tighter axis: a 2000x1000 image in a 1000x1000 view gives
        // min(0.5, 1) = 0.5, so it shows at 1000x500 with a (0, 250) offset that centres it.
        baseScale = Math.min((float) vw / dw, (float) vh / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getZoom() {
        matrix.getValues(values);
        // Dividing by baseScale makes 1 mean the fit for any image size; only scales and
        // translations are ever posted, so MSCALE_X is the pure scale.
        return values[Matrix.MSCALE_X] / baseScale;
    }

    /**
     * 图片比视图小时居中，比视图大时不露出空白边
     */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The drawable's bounds mapped through the matrix give where the image currently sits in
        // the view.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float vw = getWidth();
        float vh = getHeight();
        float dx = 0;
        float dy = 0;
        // Each axis is handled the same way: a narrower image is centred, and a wider one moves
        // only when a gap shows at an edge. In a 1000px view, an image spanning 100..2100 gets dx
        // = -100.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
