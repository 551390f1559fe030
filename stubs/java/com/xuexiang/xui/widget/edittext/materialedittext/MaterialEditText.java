// Stand-in for the XUI library (com.xuexiang.xui): an input field that can check itself.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return true when something was entered; otherwise shows an error on the field and returns false
     */
    public boolean validate() {
        if (getEditValue().isEmpty()) {
            setError("不能为空");
            return false;
        }
        setError(null);
        return true;
    }

    /**
     * @return the entered text without surrounding blanks, never null
     */
    public String getEditValue() {
        Editable text = getText();
        return text == null ? "" : text.toString().trim();
    }

    public void clear() {
        setText("");
    }
}
