/*
 * Shows a text input dialog with a title, an edit box and two buttons; the back key and outside
 * touches cannot close it. OK hands the dialog to the callback, which reads getInput and decides
 * whether to dismiss it. Cancel only dismisses.
 */
package com.jallenex.dubbingtool.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.dialog.BaseDialog;
import com.xuexiang.xutil.common.StringUtils;

public class InputDialog extends BaseDialog {

    public InputDialog(Context context) {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_input);
        initView();
    }

    /**
     * Stores tips, content and callback before initView runs, so they are applied to the views.
     */
    public InputDialog(Context context, String tips, String content, InputDialogCallBack call)
    {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_input);
        this.tips=tips;
        this.inputContent=content;
        this.clickListener=call;
        initView();
    }

    private TextView txtTitle;
    private String tips;
    private String inputContent;
    private InputDialogCallBack clickListener;

    private EditText input;
    private Button btnCancal;
    private Button btnOk;

    private void initView()
    {
        txtTitle=findViewById(R.id.dialog_input_txt_title);
        if (!StringUtils.isEmpty(tips))
        {
            txtTitle.setText(tips);
        }

        input=findViewById(R.id.dialog_input_input);
        // Null or empty content leaves the edit box as the layout defines it.
        if (!StringUtils.isEmpty(inputContent))
        {
            input.setText(inputContent);
        }

        btnCancal=findViewById(R.id.dialog_input_btn_cancal);
        btnOk=findViewById(R.id.dialog_input_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK never dismisses the dialog itself; with no callback it does nothing.
                if (clickListener!=null) clickListener.callBack(InputDialog.this);
            }
        });
        btnCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public EditText getInput() {
        return input;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }


    /**
     * Receives the dialog itself, so it can read getInput() and call dismiss() when the input is
     * accepted.
     */
    public static interface InputDialogCallBack{
        public void callBack( InputDialog input);
    }
}
