/*
 * Dismissible tips dialog on the XUI BaseDialog. Every constructor inflates the same tips layout
 * and then runs initView, which makes the close image dismiss the dialog and lets back press and
 * outside touches cancel it.
 */
package com.jallenex.dubbingtool.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.dialog.BaseDialog;

public class MakeTipsDialog extends BaseDialog {

    private ImageView imgClose;

    /**
     * Uses the mini-loading custom style. The constructors without a theme argument share this
     * style.
     */
    public MakeTipsDialog(Context context) {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_make_tips);
        initView();
    }

    public MakeTipsDialog(Context context, String msg) {
        super(context, R.style.XUIDialog_Custom_MiniLoading, R.layout.dialog_make_tips);
        initView();
    }

    /**
     * Lets the caller pick the theme while keeping the same layout.
     */
    public MakeTipsDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_make_tips);
        initView();
    }

    public MakeTipsDialog(Context context, int themeResId, String msg) {
        super(context, themeResId, R.layout.dialog_make_tips);
        initView();
    }

    /**
     * Must run after the super constructor has set the layout, because findViewById looks up the
     * close image in it.
     */
    private void initView() {

        imgClose = findViewById(R.id.dialog_make_tip_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Back press and touches outside the dialog close it as well, not just the close image.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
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
}
