/*
 * Composite audition button that inflates its own layout and switches between four looks, one for
 * each state value. setState records the new state, then sets the background, the label text and
 * the visibility of the static wave icons, the spinner and the animated wave view, and starts or
 * stops the spinner to match. getState returns the last value set. Only the constructors that take
 * attributes inflate the layout, so setState needs a view built through one of them, as XML
 * inflation does.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

/**
 * Description: 视频制作 - 试听按钮
 */
public class CsAuditionButton extends LinearLayout {

    //试听按钮状态
    public enum CsAuditionButtonState {
        normal,//可试听 可播放
        disabled,//文本转语音状态 禁止试听 禁止播放语音
        loading,//语音生成状态
        playing, //播放中
    }

    /**
     * Defaults to normal, though no child view is changed until setState is first called.
     */
    private CsAuditionButtonState state = CsAuditionButtonState.normal;
    private LinearLayout layoutTest;
    private MiniLoadingView mLoadingView;
    private ImageView imgLeftStaticWave;
    private ImageView imgRightStaticWave;
    private TextView txtButton;
    private AudioWaveViewImitation waveTest;

    public CsAuditionButton(Context context) {
        super(context);
    }

    public CsAuditionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CsAuditionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaching to this LinearLayout makes the inflated children its own, so the findViewById
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.cs_button_audition, this, true);
        layoutTest = findViewById(R.id.cs_button_layout_test);
        mLoadingView = findViewById(R.id.cs_button_loading_view);
        imgLeftStaticWave = findViewById(R.id.cs_button_left_wave);
        imgRightStaticWave = findViewById(R.id.cs_button_right_wave);
        txtButton = findViewById(R.id.cs_button_text);
        waveTest = findViewById(R.id.cs_button_wave_test);
    }

    public void setState(CsAuditionButtonState state) {
        this.state = state;
        // The normal and disabled looks differ only in their background drawable; both stop the
        // spinner in case the previous state was loading.
        if (state == CsAuditionButtonState.normal) {
            layoutTest.setBackgroundResource(R.drawable.bg_make_layout_test);
            imgLeftStaticWave.setVisibility(VISIBLE);
            imgRightStaticWave.setVisibility(VISIBLE);
            txtButton.setText("光标处开始试听");
            txtButton.setVisibility(VISIBLE);
            mLoadingView.setVisibility(GONE);
            waveTest.setVisibility(GONE);
            mLoadingView.stop();

        } else if (state == CsAuditionButtonState.disabled) {
            layoutTest.setBackgroundResource(R.drawable.bg_make_layout_test_enable);
            imgLeftStaticWave.setVisibility(VISIBLE);
            imgRightStaticWave.setVisibility(VISIBLE);
            txtButton.setText("光标处开始试听");
            txtButton.setVisibility(VISIBLE);
            mLoadingView.setVisibility(GONE);
            waveTest.setVisibility(GONE);
            mLoadingView.stop();

        } else if (state == CsAuditionButtonState.loading) {
            layoutTest.setBackgroundResource(R.drawable.bg_make_layout_test_enable);
            imgLeftStaticWave.setVisibility(GONE);
            imgRightStaticWave.setVisibility(GONE);
            txtButton.setText("请稍后...");
            txtButton.setVisibility(VISIBLE);
            mLoadingView.setVisibility(VISIBLE);
            waveTest.setVisibility(GONE);
            mLoadingView.start();

        } else if (state == CsAuditionButtonState.playing) {
            layoutTest.setBackgroundResource(R.drawable.bg_make_layout_test);
            imgLeftStaticWave.setVisibility(GONE);
            imgRightStaticWave.setVisibility(GONE);
            txtButton.setText("试听中...");
            txtButton.setVisibility(VISIBLE);
            mLoadingView.setVisibility(GONE);
            waveTest.setVisibility(VISIBLE);
            mLoadingView.stop();

        }
    }

    public CsAuditionButtonState getState() {
        return state;
    }

}
