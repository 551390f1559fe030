// Stand-in for the XUI library (com.xuexiang.xui): drawable helpers.
package com.xuexiang.xui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Marks the drawable as mirrored in right-to-left layouts (e.g. a back arrow).
     */
    public static Drawable getSupportRTLDrawable(Drawable src) {
        if (src != null) {
            src.setAutoMirrored(true);
        }
        return src;
    }

    /**
     * A size x size circle filled with bgColor, with text centred on it.
     */
    public static Drawable createCircleDrawableWithText(Resources resources, int size, int bgColor,
                                                        String text, int fontSize, int textColor) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (text != null && !text.isEmpty()) {
            paint.setColor(textColor);
            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, size / 2f, baseline, paint);
        }
        return new BitmapDrawable(resources, bitmap);
    }
}
