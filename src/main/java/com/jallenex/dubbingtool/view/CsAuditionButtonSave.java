/*
 * Save button that inflates its own layout and toggles between an available look, with the save
 * icon and label, and a disabled look that shows a running spinner while saving. setState records
 * the state and then updates background, icon, spinner and text together. As with the audition
 * button, only the attribute-taking constructors inflate the views that setState touches.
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
 * 试听按钮保存按钮组合
 */
public class CsAuditionButtonSave extends LinearLayout {

    //状态：可点击 / 禁用中
    public enum State {
        available, disabled
    }

    /**
     * Defaults to available; the views keep their layout look until setState is called.
     */
    private State state = State.available;
    private LinearLayout layoutSave;
    private ImageView imgSave;
    private TextView txtButton;
    private MiniLoadingView mLoadingView;

    public CsAuditionButtonSave(Context context) {
        super(context);
    }

    public CsAuditionButtonSave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CsAuditionButtonSave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.cs_button_audition_save, this, true);
        layoutSave = findViewById(R.id.cs_button_btn_save);
        mLoadingView = findViewById(R.id.cs_button_loading_view);
        imgSave = findViewById(R.id.cs_button_save_icon);
        txtButton = findViewById(R.id.cs_button_btn_save_txt);
    }

    public void setState(State state) {
        this.state = state;
        if (state == State.available) {
            layoutSave.setBackground(getResources().getDrawable(R.drawable.bg_make_layout_save));
            mLoadingView.setVisibility(GONE);
            imgSave.setVisibility(VISIBLE);
            txtButton.setText("保存作品");
            // Stopping the spinner here ends the animation started by the disabled state.
            mLoadingView.stop();

        } else if (state == State.disabled) {
            // The disabled look reuses the audition button's disabled background.
            layoutSave.setBackground(getResources().getDrawable(R.drawable.bg_make_layout_test_enable));
            mLoadingView.setVisibility(VISIBLE);
            imgSave.setVisibility(GONE);
            txtButton.setText("保存中...");
            mLoadingView.start();
        }
    }

    public State getState() {
        return state;
    }
}
