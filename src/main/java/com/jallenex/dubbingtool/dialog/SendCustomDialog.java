/*
 * Two-button confirmation dialog on the XUI BaseDialog. The OK button hands the dialog to an
 * optional SendCustomDialogCallBack, which decides what happens next, including whether to
 * dismiss. The cancel button dismisses it directly. Back press and outside touches are turned off,
 * so one of the two buttons has to close it.
 */
package com.jallenex.dubbingtool.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.dialog.BaseDialog;

public class SendCustomDialog extends BaseDialog {

    private Button btnCancal,btnOk;
    /**
     * Null when the dialog is built with the single-argument constructor; in that case OK does
     * nothing.
     */
    private SendCustomDialogCallBack mSendCustomDialogCallBack;

    public SendCustomDialog(Context context) {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_send_custom);
        initView();
    }

    public SendCustomDialog(Context context, SendCustomDialog.SendCustomDialogCallBack callBack) {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_send_custom);
        // Read on each OK click, not captured when the listener is wired.
        this.mSendCustomDialogCallBack  =  callBack;
        initView();
    }

    private void initView() {
        btnCancal = findViewById(R.id.dialog_speaker_custom_btn_cancal);
        btnOk = findViewById(R.id.dialog_speaker_custom_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK never dismisses on its own. The callback receives the dialog so it can
                // dismiss it once its work is done.
                if(mSendCustomDialogCallBack!=null){
                    mSendCustomDialogCallBack.callBack(SendCustomDialog.this);
                }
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
     * Receives the dialog instance so the handler can close it or read from it.
     */
    public interface SendCustomDialogCallBack{
        void callBack(SendCustomDialog dialog);
    }
}
