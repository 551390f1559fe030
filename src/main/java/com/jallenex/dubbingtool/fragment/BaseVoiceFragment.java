/*
 * Plays the audio file at voicePath with MediaPlayer, feeds the player's FFT data to setAudioWave
 * through a Visualizer, and drives a one-second elapsed-time counter that reaches setTimer through
 * a Handler. initLoad must run after voicePath is set, since it prepares the player, reads
 * voice_time, creates the progress dialog and translator, and then calls bindVisualizer.
 * voiceToTxt checks the user's point balance through ApiService before doing hands the file to the
 * translator; state 2 skips that check. Download progress, clipboard reading, URL input checks and
 * back-key handling are shared helpers, and the empty hooks at the end receive the results.
 */
package com.jallenex.dubbingtool.fragment;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.dialog.DownProgressDialog;
import com.jallenex.dubbingtool.inter.FragmentBackListener;
import com.jallenex.dubbingtool.translate.Translator;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.jallenex.dubbingtool.translate.TranslatorMgr;
import com.jallenex.dubbingtool.translate.TranslatorPlatform;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.VerifyUtils;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.jallenex.dubbingtool.utils.download.DownloadListener;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class BaseVoiceFragment extends BaseFragment {
    private final static String TAG = BaseVoiceFragment.class.getSimpleName();
    //选择语音api
    protected Translator translator;
    /**
     * Passed unchanged to file2Text in doing, so it receives the transcription results.
     */
    protected TranslatorCallBack mTranslatorCallBack;
    /**
     * Created lazily inside timerCounter; cancelled and set to null once counting passes
     * voice_time, or in onDestroy.
     */
    protected Timer timer_speed;
    protected MediaPlayer mPlayer;
    protected Visualizer mVisualizer;
    /**
     * Holds the result of the last permission check in initViews or bindVisualizer; true means
     * setRecordDir has run.
     */
    protected boolean flag = false;
    //短视频  语音  上传路径
    protected String voicePath = "";
    /**
     * Elapsed play time in milliseconds, raised by 1000 on each timer tick and compared against
     * voice_time by the timer, the Visualizer listener and the completion listener.
     */
    protected int mTimeCounter = 0;
    protected int reduce_second = 0;
    /**
     * Track duration in milliseconds, read from the prepared player in initLoad.
     */
    protected int voice_time = 0;
    /**
     * When true, funBack asks for confirmation before leaving instead of popping at once.
     */
    protected boolean isStartTran = false;
    protected StringBuilder transResult = new StringBuilder("");
    protected StringBuilder convertResult = new StringBuilder("");
    /**
     * Set to true once the user confirms leaving while transcription is under way.
     */
    protected boolean isGoBack = false;
    /**
     * Cost factor: voiceToTxt multiplies the track's whole seconds by this to get the points
     * charged.
     */
    protected int multiple = 1;
    //下载监听
    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {
            showDownloadProgress();
        }

        @Override
        public void onProgress(float progress, long total) {
            // Called on every progress event so the dialog also appears when onStart was not seen;
            // showDownloadProgress does nothing if the dialog is already showing.
            showDownloadProgress();
            if (mDownProgress != null) {
                mDownProgress.setProgress((int) progress);
            }
        }

        @Override
        public void onCompleted(File file) {
            closeDownloadProgress();
            downloadOver(file);
        }

        @Override
        public void onError(Throwable e) {
            closeDownloadProgress();
        }
    };
    /**
     * 更新播放计时
     */
    protected Thread timerCounter = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                if (timer_speed == null) {
                    timer_speed = new Timer();
                }
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (mTimeCounter <= voice_time) { //判断剩余的打开时间
                            mTimeCounter += 1000;
                            // The Timer thread cannot touch views, so the new time is sent to
                            // mHandler, which calls setTimer on its own looper.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            if (mVisualizer != null) {
                                mVisualizer.setEnabled(false);
                            }
                            // A cancelled Timer cannot schedule again, so it is dropped: the
                            // null check above builds a new one for the next run.
                            timer_speed.cancel();
                            timer_speed = null;
                        }
                    }
                };
                // The first tick runs with no delay, then one tick every 1000 ms.
                timer_speed.schedule(timerTask, 0, 1000);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    });
    protected ProgressDialog mProgressDialog;
    protected DownProgressDialog mDownProgress;
    /**
     * Created with no looper argument, so it runs messages on the looper of the thread that built
     * the fragment. What 1 refreshes the time display and what 0 shows a network error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    XToastUtils.error("请检查您的网络");
                    break;
                case 1:
                    if (mTimeCounter <= 0) {
                        setTimer("00:00:00");
                    } else {
                        // Whole seconds are formatted, e.g. mTimeCounter 65000 gives
                        // formatSecond(65).
                        setTimer(Utils.formatSecond(mTimeCounter / 1000));
                    }
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setFragmentBackListener(new FragmentBackListener() {
                @Override
                public boolean onBack(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        funBack();
                        return true;
                    }
                    return false;
                }
            });
        }
        if ((flag = Permission.hasPermissions(getContext(), permissions))) {
            setRecordDir();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 初始化播放器
     */
    protected void initLoad() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // A player that was prepared, paused or completed takes a new source only after reset.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
        }
        try {
            mPlayer.setDataSource(voicePath);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        voice_time = mPlayer.getDuration();
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("处理中，请稍后...");
        mProgressDialog.setCancelable(true);
        translator = TranslatorMgr.getInstance().create(TranslatorPlatform.Microsoft, getContext());
        //绑定音频
        bindVisualizer();
    }

    /*
     * 使用visualizer把音频波形数据转化成声强数据，之后推送通知刷新
     */
    protected void bindVisualizer() {
        if ((flag = Permission.hasPermissions(getContext(), permissions))) {
            setRecordDir();
            mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            //负责转化的方法
            Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    Log.i(TAG, "=========setAudioWave=========");
                    // FFT frames are forwarded only while the counter is below the duration, and
                    // capture is turned off once the counter reaches it.
                    if (mTimeCounter < voice_time) {
                        //设置波形数据
                        setAudioWave(bytes);
                    }
                    if (mTimeCounter >= voice_time) {
                        mVisualizer.setEnabled(false);
                    }
                }
            };
            mVisualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(TAG, " OnCompletionListener ,end");
                    // Capture is turned off at completion only if the counter has also caught up.
                    // Otherwise the FFT callback or the timer turns it off later.
                    if (mTimeCounter >= voice_time) {
                        mVisualizer.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * The selection change is posted to the view's queue, so it runs after any pending text update
     * and moves the cursor to the end of the text.
     */
    protected void scrollTextView(final EditText textView) {
        try {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    if (textView == null)
                        return;
                    try {
                        textView.setSelection(textView.getText().length());//将光标移动到最后
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the whole file at voicePath for transcription with zh-CN as both language arguments,
     * and passes state through unchanged. Needs the translator created in initLoad.
     */
    protected void doing(int state) {
        translator.file2Text(voicePath, "zh-CN", "zh-CN", state, 1, mTranslatorCallBack);
    }

    /**
     * State 2 goes straight to doing. Any other state first fetches the user's info; a null user
     * opens login, too few points opens recharge, and otherwise a confirm dialog shows the cost.
     * No result is given when the callback flag is not 1, apart from hiding the loading view.
     */
    protected void voiceToTxt(int state) {
        if (state == 2) {
            doing(state);
        } else {
            if (Utils.isNetworkConnected(getContext())) {
                // Integer division drops partial seconds, e.g. voice_time 65400 with multiple 1
                // costs 65 points.
                int m_voice_time = voice_time / 1000 * multiple;
                showLoaing("");
                ApiService.getBaseConfig(2, 0, new ApiService.HttpUserCallback() {
                    @Override
                    public void onCallback(int flag, UserInfo userInfo) {
                        hideLoaing();
                        if (flag == 1) {
                            if (userInfo != null) {
                                if (userInfo.getVipMM() < m_voice_time) {
                                    XToastUtils.error("您剩余积分不足，请充值");
                                    openRecharge();
                                } else {
                                    DialogLoader.getInstance().showConfirmDialog(getContext(), String.format(getResources().getString(R.string.voice_do_confirm_tip), String.valueOf(m_voice_time)), getResources().getString(R.string.lab_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            doing(state);
                                        }
                                    }, getResources().getString(R.string.lab_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.putExtra("iswork", 1);
                                            // On refusal, the result 200 with iswork 1 is set
                                            // before the pops so the receiving page gets it.
                                            setFragmentResult(200, intent);
                                            popToBack();
                                            popToBack();
                                        }
                                    });
                                }
                            } else {
                                openLogin();
                            }
                        }
                    }
                });
            } else {
                XToastUtils.error("请检查您的网络");
            }
        }
    }

    /**
     * Needs mProgressDialog from initLoad. The work is posted to the UI thread, so it can be
     * called from background callbacks.
     */
    protected void closeLoading() {
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoaing();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                    mProgressDialog.hide();
                }
            }
        });
    }

    /**
     * Updates the button at once on the main looper, and otherwise posts the change to the UI
     * thread. changeButtonTxt below follows the same rule.
     */
    protected void changeButtonState(CsVoiceButton btnOk, CsVoiceButton.State state) {
        if (isMainLooper()) {
            btnOk.setState(state);
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnOk.setState(state);
                }
            });
        }
    }

    protected void changeButtonTxt(CsVoiceButton btnOk, String txt) {
        if (isMainLooper()) {
            btnOk.setText(txt);
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnOk.setText(txt);
                }
            });
        }
    }

    /**
     * The button is enabled and labelled only when the input, after formatContent, passes
     * VerifyUtils.IsUrl. Empty or non-URL input disables it and leaves its text as it was.
     */
    protected void changeButtonStateByInputUrl(CsVoiceButton button, EditText text) {
        String content = text.getText().toString();
        if (!StringUtils.isEmpty(content)) {
            boolean isurl = VerifyUtils.IsUrl(formatContent(content));
            if (isurl) {
                changeButtonState(button, CsVoiceButton.State.available);
                changeButtonTxt(button, "获取视频");
            } else {
                changeButtonState(button, CsVoiceButton.State.disabled);
            }
        } else {
            changeButtonState(button, CsVoiceButton.State.disabled);
        }
    }

    protected String formatContent(String content) {
        if (content.indexOf("http://") >= 0) {
            content = Utils.getUrlFromTxt(content);
        } else if (content.indexOf("https://") >= 0) {
            content = Utils.getUrlFromTxt(content);
        }
        return content;
    }

    /**
     * Does nothing until mDownProgress has been created. The isShowing checks make repeated calls
     * harmless.
     */
    protected void showDownloadProgress() {

        if (mDownProgress == null) {
            return;
        }
        if (isMainLooper()) {
            if (!mDownProgress.isShowing()) {
                mDownProgress.show();
            }
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mDownProgress.isShowing()) {
                        mDownProgress.show();
                    }
                }
            });
        }
    }

    /**
     * Always hides the loading view first, even when there is no download dialog. Progress is
     * reset to 0 so the next download starts from an empty bar.
     */
    protected void closeDownloadProgress() {

        hideLoaing();
        if (mDownProgress == null) {
            return;
        }
        if (isMainLooper()) {
            if (mDownProgress.isShowing()) {
                mDownProgress.setProgress(0);
                mDownProgress.cancel();
                mDownProgress.dismiss();
            }
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDownProgress.isShowing()) {
                        mDownProgress.setProgress(0);
                        mDownProgress.cancel();
                        mDownProgress.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Joins the text of every item in the primary clip into one string. It returns an empty string
     * when there is no clipboard service or no clip.
     */
    protected String getPaste() {
        ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
        if (myClipboard == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (myClipboard.hasPrimaryClip() && myClipboard.getPrimaryClip().getItemCount() > 0) {
            for (int i = 0; i < myClipboard.getPrimaryClip().getItemCount(); i++) {
                CharSequence txt = myClipboard.getPrimaryClip().getItemAt(i).getText();
                sb.append(txt);
            }
        }
        return sb.toString();
    }

    /**
     * While the progress dialog shows, back is blocked with a toast. While transcription runs,
     * confirming stops playback and capture, then calls voiceToTxt(2) on a new thread, which skips
     * the balance check, and sets isGoBack without popping. Otherwise playback is stopped and the
     * page pops.
     */
    protected void funBack() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            XToastUtils.warning("请稍后...");
            return;
        }
        if (isStartTran) {
            DialogLoader.getInstance().showConfirmDialog(getContext(), "文案提取中，您确定要退出？", getResources().getString(R.string.lab_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    if (mVisualizer != null) {
                        mVisualizer.setEnabled(false);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            voiceToTxt(2);
                        }
                    }).start();
                    isGoBack = true;
                }
            }, getResources().getString(R.string.lab_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            popToBack();
        }
    }

    /**
     * Cancels the timer, turns off capture and releases the player, nulling each so later null
     * checks skip them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer_speed != null) {
            timer_speed.cancel();
            timer_speed = null;
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Empty hook called with the finished file after the download dialog closes.
     */
    protected void downloadOver(File file) {

    }

    /**
     * Empty hook that receives each FFT frame while the counter is below the duration.
     */
    protected void setAudioWave(byte[] waveform) {

    }

    /**
     * Empty hook that receives the formatted elapsed time, or 00:00:00, on mHandler's thread.
     */
    protected void setTimer(String txt) {

    }

}
