/*
 * Shows a download progress dialog that the back key and outside touches cannot close. Its title,
 * starting progress and maximum come from the constructor, and setProgress then moves the bar and
 * the percentage label. The background button calls XDownload.background and the cancel button
 * calls XDownload.cancel; each then closes the dialog.
 */
package com.jallenex.dubbingtool.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.utils.download.XDownload;
import com.xuexiang.xui.widget.dialog.BaseDialog;
import com.xuexiang.xutil.common.StringUtils;

public class DownProgressDialog extends BaseDialog {

    public DownProgressDialog(Context context) {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_download_progress);
        initView();
    }

    /**
     * Java runs the field initializers before this body, so the passed tips, process and max
     * replace the defaults 0 and 100 before initView reads them.
     */
    public DownProgressDialog(Context context,String tips,int process,int max)
    {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_download_progress);
        this.tips=tips;
        this.process=process;
        this.max=max;
        initView();
    }

    private TextView txtTitle;
    private String tips;
    private ProgressBar processBar;
    private TextView txtProcess;
    private int process=0;
    private int max=100;
    private Button btnBackground;

    private Button btnCancal;

    private void initView()
    {
        txtTitle=findViewById(R.id.dialog_download_title);
        // A null or empty tips keeps the title from the layout.
        if (!StringUtils.isEmpty(tips))
        {
            txtTitle.setText(tips);
        }

        processBar=findViewById(R.id.dialog_download_progress);
        // The max comes first, so a progress above the default 100 is not clamped to it.
        processBar.setMax(max);
        processBar.setProgress(process);
        // The label is not filled here, so it shows the layout text until the first setProgress
        // call.
        txtProcess=findViewById(R.id.dialog_download_progress_txt);

        btnCancal=findViewById(R.id.dialog_download_cancal);
        btnBackground=findViewById(R.id.ddialog_download_background);

        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XDownload.background();
                dismiss();
            }
        });

        btnCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //中断xdownload
                XDownload.cancel();
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置进度
     * @param pro
     */
    public void setProgress(int pro)
    {
        processBar.setProgress(pro);
        // The label is the raw value plus a percent sign, whatever max is: with max 100, pro 42
        // shows 42% and fills 42% of the bar.
        txtProcess.setText(pro+"%");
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


    public static interface InputDialogCallBack{
        public void callBack( InputDialog input);
    }
}
