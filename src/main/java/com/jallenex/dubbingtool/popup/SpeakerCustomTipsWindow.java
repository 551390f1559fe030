/*
 * Shows a tip panel as wide as the screen and 80 percent as tall, with two buttons. Confirm hands
 * the window to the caller's train callback. Cancel closes it. The constructor inflates the layout
 * and wires the buttons before it applies size, focus, animation and background, so the content
 * view exists when it is set. Confirm does not close the window itself; the listener gets this
 * window so it can dismiss it.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.utils.Utils;

public class SpeakerCustomTipsWindow extends PopupWindow {
    private Activity mContext;
    private View mPopView;
    private int height = Utils.dip2px(180);

    private Button btnOk;//确定按钮
    private Button btnCancal;//取消按钮

    private SpeakerCustomTipsWindowListen mSpeakerCustomTipsWindowListen;

    public interface SpeakerCustomTipsWindowListen {
        void train(SpeakerCustomTipsWindow pw);
    }

    public SpeakerCustomTipsWindow(Activity mContext, SpeakerCustomTipsWindowListen listen) {
        super(mContext);
        this.mContext = mContext;
        this.mSpeakerCustomTipsWindowListen = listen;
        // Replaces the field's initial value: a screen 2400 px tall gives 2400 * 8 / 10 = 1920 px.
        this.height = mContext.getResources().getDisplayMetrics().heightPixels * 8 / 10;
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.popup_speaker_custom_tips, null);
        initView();
        setPopupWindow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(this.height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView() {
        this.btnCancal = mPopView.findViewById(R.id.dialog_speaker_custom_btn_cancal);
        this.btnOk = mPopView.findViewById(R.id.dialog_speaker_custom_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, confirm does nothing and the window stays open.
                if (mSpeakerCustomTipsWindowListen!=null){
                    mSpeakerCustomTipsWindowListen.train(SpeakerCustomTipsWindow.this);
                }
            }
        });
        btnCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
