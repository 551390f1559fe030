// Stand-in for the XUI library (com.xuexiang.xui): a multi-line text input.
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Here the view is itself an EditText with no character counter, whereas XUI's MultiLineEditText
 * is a layout that wraps an EditText and shows a count.
 */
public class MultiLineEditText extends AppCompatEditText {

    public MultiLineEditText(Context context) {
        this(context, null);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setGravity(Gravity.TOP | Gravity.START);
    }

    /**
     * @return the entered text, never null
     */
    public String getContentText() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }
}
