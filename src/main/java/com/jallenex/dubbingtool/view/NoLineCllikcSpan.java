/*
 * An abstract clickable span that keeps what the superclass applies to the paint but switches the
 * underline off; subclasses supply onClick.
 */
package com.jallenex.dubbingtool.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 无下划线的可点击文字，颜色由另加的 ForegroundColorSpan 决定
 */
public abstract class NoLineCllikcSpan extends ClickableSpan {

    public NoLineCllikcSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass runs first so that its underline setting is the one overridden here.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
