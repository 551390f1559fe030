/*
 * Shows a bottom popup with one slider for a speaker setting named by the caller's title, and
 * reports the chosen number through SpeakerSeekBarCallback when OK is tapped. The constructor
 * stores the title and starting value. init then builds the labels, slider and buttons before
 * applying window settings. The down arrow, or a release above the main panel, closes the window
 * without reporting. A default label resets the slider to 0 without closing.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.picker.XSeekBar;

public class SpeakerSeekBarWindow extends PopupWindow {
    private Activity mContext;
    private View mPopView;
    /**
     * Height stays at 260 dp converted to pixels; the constructor never changes it.
     */
    private int height = Utils.dip2px(260);
    private ImageView mDownArrow;


    private TextView txtTilte;
    private TextView txtDefault;
    private XSeekBar seekBar;
    private RoundButton btnOk;

    private String mTitle;

    private int seekVal;

    private SpeakerSeekBarCallback mSpeakerSeekBarCallback;

    public SpeakerSeekBarWindow(Activity context, String title, int seekVal) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.seekVal = seekVal;
        init(context);
    }

    private void init(Context context) {
        // 获取布局文件
        mPopView = LayoutInflater.from(context).inflate(
                R.layout.popup_speaker_seekbar, null);
        txtTilte = mPopView.findViewById(R.id.popup_speaker_seekbar_txt_tilte);
        // The title feeds two labels: title "语速" gives "语速调节" here and "默认语速" on the default
        // label.
        txtTilte.setText(this.mTitle + "调节");
        mDownArrow = mPopView.findViewById(R.id.popup_img_maketxt_down);
        mDownArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        seekBar = mPopView.findViewById(R.id.popup_speaker_seekbar_voice_speed);
        seekBar.setDefaultValue(this.seekVal);
        this.txtDefault = mPopView.findViewById(R.id.popup_speaker_txt_default);
        this.txtDefault.setText("默认" + this.mTitle);
        this.txtDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the slider to 0; nothing is reported until OK reads the slider.
                seekBar.setDefaultValue(0);
            }
        });
        btnOk = mPopView.findViewById(R.id.popup_speaker_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mSpeakerSeekBarCallback != null) {
                    // Reports the slider's number at tap time; without a callback the value is
                    // dropped, but the window still closes.
                    mSpeakerSeekBarCallback.onCallback(seekBar.getSelectedNumber());
                }
                dismiss();
            }
        });
        setPopupWindow();
    }


    private void setPopupWindow() {
        this.setContentView(this.mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(this.height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int mainTop = mPopView.findViewById(R.id.popup_layout_maketxt_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // y and mainTop are both relative to the root view, so only a release in the
                    // area above the main panel closes the window. Returning true keeps the whole
                    // gesture on the root.
                    if (y < mainTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setSpeakerSeekBarCallback(SpeakerSeekBarCallback mSpeakerSeekBarCallback) {
        this.mSpeakerSeekBarCallback = mSpeakerSeekBarCallback;
    }

    public interface SpeakerSeekBarCallback {
        void onCallback(int val);
    }

}
