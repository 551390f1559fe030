/*
 * A pill-shaped horizontal button built in code from a small spinner, a label, a waveform view and
 * a timer. Every state change runs applyState, which sets the background colour, decides which
 * children are visible and picks the label. setText stores the label shown in the available and
 * disabled states. writeData and writeTime feed the waveform and timer, which are visible only in
 * the doing state. initView creates the children before its first applyState, and every public
 * method relies on them existing.
 */
package com.jallenex.dubbingtool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Description: 文案提取/上传等页面的主按钮。按状态显示文字、加载圈，提取中显示波形和计时
 */
public class CsVoiceButton extends LinearLayout {

    //按钮状态
    public enum State {
        disabled,//不可用（未选择文件等）
        disabledloading,//处理中，不可点击
        available,//可用
        doing,//提取中：显示波形和计时
        doover,//已完成：使用结果
        downloading,//下载中
    }

    private static final int COLOR_ENABLED = Color.parseColor("#4D7CFE");
    private static final int COLOR_DISABLED = Color.parseColor("#B8C4D6");

    /**
     * Initial state is available: pages that need another state set it first, and pages that
     * never set one (BgmUploadFragment, SpeakerFragment) expect a usable button.
     */
    private State state = State.available;
    /**
     * The label of the available and disabled states; setText replaces it.
     */
    private String actionText = "开始提取文案";

    /**
     * One drawable is kept and recoloured in place, so a state change never allocates a new
     * background.
     */
    private final GradientDrawable background = new GradientDrawable();
    private ProgressBar progressBar;
    private TextView txtLabel;
    private AudioWaveViewImitation waveView;
    private TextView txtTime;

    public CsVoiceButton(Context context) {
        super(context);
        initView(context);
    }

    public CsVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        setMinimumHeight(dp(44));
        setPadding(dp(16), dp(6), dp(16), dp(6));
        background.setCornerRadius(dp(22));
        setBackground(background);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lpProgress = new LayoutParams(dp(18), dp(18));
        lpProgress.rightMargin = dp(8);
        addView(progressBar, lpProgress);

        txtLabel = new TextView(context);
        txtLabel.setTextColor(Color.WHITE);
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtLabel.setSingleLine(true);
        addView(txtLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        waveView = new AudioWaveViewImitation(context);
        LayoutParams lpWave = new LayoutParams(dp(60), dp(24));
        lpWave.leftMargin = dp(8);
        lpWave.rightMargin = dp(8);
        addView(waveView, lpWave);

        txtTime = new TextView(context);
        txtTime.setTextColor(Color.WHITE);
        txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtTime.setText("00:00:00");
        addView(txtTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // With state starting as available, this first pass hides the spinner, wave and timer and
        // shows actionText.
        applyState();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Setting the same state again still runs applyState; for doing, that clears the wave and
        // resets the timer.
        applyState();
    }

    /**
     * 设置按钮文字：立即显示，并作为可用/不可用状态的文字保留
     */
    public void setText(String text) {
        // The text is shown at once, whatever the state; a later applyState shows it again only
        // for available and disabled, the two states that reach the default branch.
        actionText = text;
        txtLabel.setText(text);
    }

    /**
     * 提取中的音频数据（可视化 FFT 数据），画到波形上
     */
    public void writeData(byte[] audio) {
        waveView.setWaveform(audio);
    }

    /**
     * 提取中的已用时长，如 00:01:05
     */
    public void writeTime(String time) {
        txtTime.setText(time);
    }

    private void applyState() {
        // loading covers the two spinner states, and usable decides only the colour: doing and
        // doover look enabled, while disabled, disabledloading and downloading are greyed. No
        // state changes clickability, which initView set to true.
        boolean loading = state == State.disabledloading || state == State.downloading;
        boolean doing = state == State.doing;
        boolean usable = state == State.available || state == State.doing || state == State.doover;
        background.setColor(usable ? COLOR_ENABLED : COLOR_DISABLED);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        waveView.setVisibility(doing ? VISIBLE : GONE);
        txtTime.setVisibility(doing ? VISIBLE : GONE);
        // available and disabled fall through to default and share actionText.
        switch (state) {
            case disabledloading:
                txtLabel.setText("处理中...");
                break;
            case downloading:
                txtLabel.setText("下载中...");
                break;
            case doing:
                // A new run starts with a cleared wave and timer.
                waveView.setWaveform(null);
                txtTime.setText("00:00:00");
                txtLabel.setText("提取中");
                break;
            case doover:
                txtLabel.setText("使用该文案");
                break;
            default:
                txtLabel.setText(actionText);
                break;
        }
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 22dp at density 2.75 is 60.5,
        // which becomes 61.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
