// Stand-in for the XUI library (com.xuexiang.xui): ready-made confirm and tip dialogs.
package com.xuexiang.xui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Dialogs are platform AlertDialogs, shown at once and returned. Confirm dialogs cannot be
 * cancelled with back or an outside tap: one of the two buttons has to be chosen.
 */
public class DialogLoader {

    private static final DialogLoader INSTANCE = new DialogLoader();

    private DialogLoader() {
    }

    public static DialogLoader getInstance() {
        return INSTANCE;
    }

    public AlertDialog showConfirmDialog(Context context, String content,
                                         String submitText, DialogInterface.OnClickListener submitListener,
                                         String cancelText, DialogInterface.OnClickListener cancelListener) {
        return showConfirmDialog(context, null, content, submitText, submitListener, cancelText, cancelListener);
    }

    public AlertDialog showConfirmDialog(Context context, String title, String content,
                                         String submitText, DialogInterface.OnClickListener submitListener,
                                         String cancelText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(submitText, submitListener)
                .setNegativeButton(cancelText, cancelListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /**
     * A message with one button that closes it.
     */
    public AlertDialog showTipDialog(Context context, String title, String content, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(buttonText, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
