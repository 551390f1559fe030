/*
 * A floating record button: dragging moves its window through FloatRecordManager, and tapping
 * expands or collapses four buttons (home, play, save, result). Play and save go through doPlay,
 * which calls the translator's inrecord2Text with a type code: 1 from play/pause and stop, 2 from
 * save and the time-limit stop, 0 on network loss. The callbacks send interim and final text to
 * the manager and, on a successful stop, store an Audio record. While isRecording is set, a
 * one-second Timer started from timerCounter advances mTimeCounter and adds to can_reduce_second
 * under lock_can_reduce_second; that count is reported to the server every few seconds and settled
 * by endUpdateVipmm. UI changes made from other threads are posted through XUtil.runOnUiThread or
 * mHandler.
 */
package com.jallenex.dubbingtool.view.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.translate.Translator;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.jallenex.dubbingtool.translate.TranslatorMgr;
import com.jallenex.dubbingtool.translate.TranslatorPlatform;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built with the screen-capture result code and data, which are passed unchanged to every
 * inrecord2Text call.
 */
public class FloatRecordIconView extends LinearLayout {
    public Context mContext;
    public RelativeLayout layoutContent;
    public RelativeLayout layoutVolume;
    /**
     * True while the buttons are collapsed. Click reads it to choose startAnim or closeAnim;
     * startAnim sets it to false and closeAnim sets it to true.
     */
    public boolean isNotExpand = true;
    /**
     * Set once a drag passes 5 px on either axis and cleared on each touch down, so a 3 px drag
     * sets isMoveToEdge but not this flag.
     */
    public boolean isMove;
    /**
     * Set once a drag passes 1px and cleared on each touch down. On release it makes the view
     * animate to the edge.
     */
    public boolean isMoveToEdge;
    /**
     * The window manager that positions this view and holds the result view and its text.
     */
    public FloatRecordManager winManager;
    /**
     * 识别语言
     */
    private String selectedlanguage = "zh-CN";
    /**
     * 开始录制
     */
    private boolean isRecording = false;

    /**
     * Elapsed recording time in milliseconds, raised by 1000 on each timer tick. It is stored as
     * the Audio record's times value and reset to 0 after a save.
     */
    private int mTimeCounter = 0;
    /**
     * Server VipMM value. Starting is refused, and a tick forces a stop, once this value minus
     * can_reduce_second is at or below Constants.userOverTimes.
     */
    private int userVipmm = 0;

    /**
     * Guards can_reduce_second, this_reduce_second and userVipmm, which the timer thread and the
     * network callbacks both change.
     */
    private Object lock_can_reduce_second = new Object();
    //可扣除秒
    private int can_reduce_second = 0;
    //开始扣除时间
    private long start_reduce_time = 0;
    //倍数
    private int multiple = 1;
    /**
     * Absolute paths reported by translatorStarted. A non-empty list makes stop() save instead of
     * only stopping; clearTimer(true) empties it.
     */
    private List<String> tempPaths = new ArrayList<>();

    /**
     * True from save() until translatorStopped succeeds or finds the text file, or translatorFial
     * runs. While true, play is refused.
     */
    private boolean saving = false;
    /**
     * Created once for the Microsoft platform; every start, pause, save and stop goes through it
     * in doPlay.
     */
    private Translator translator;

    public FloatRecordIconView(int resultCode, Intent data, Context context, FloatRecordManager winManager) {
        super(context);
        this.mContext = context;
        this.winManager = winManager;
        this.currentResultCode = resultCode;
        this.resultData = data;
        this.translator = TranslatorMgr.getInstance().create(TranslatorPlatform.Microsoft,getContext());
        // Lets the anonymous listeners hand this view to winManager.
        _this = this;
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_floatview_record_icon, this);
        layoutContent = layout.findViewById(R.id.layout_float_content);
        layoutVolume = layout.findViewById(R.id.layout_volume);

        layoutLoading = layout.findViewById(R.id.dialog_view);
        mLoadingView = layout.findViewById(R.id.mini_loading_view);
        txtLoading = layout.findViewById(R.id.tv_tip_message);

        tvCurrentTime = layout.findViewById(R.id.tv_recording_timer);


        // Tapping the volume area only toggles the menu, and does nothing while the loading
        // overlay is visible.
        layoutVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading()) {
                    return;
                }
                Click();
            }
        });
        // Returns false, so the view's own touch handling, and with it the click listener, still
        // runs after these steps.
        layoutVolume.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        preX = (int) event.getRawX();
                        preY = (int) event.getRawY();
                        isMove = false;
                        isMoveToEdge = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        // Two thresholds apply: any motion over 1 px asks for a snap to the edge
                        // on release, and only motion over 5 px counts as a move.
                        if (Math.abs(x - preX) > 1 || Math.abs(y - preY) > 1) {
                            isMoveToEdge = true;
                        }
                        if (Math.abs(x - preX) > 5 || Math.abs(y - preY) > 5) {
                            isMove = true;
                        }
                        // Deltas are measured from the previous event, not from the touch down,
                        // because preX and preY advance each time. A raw x going 100, 104, 110
                        // moves the window by 4 and then by 6.
                        winManager.move(_this, x - preX, y - preY);
                        preX = x;
                        preY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP falls through into default, which does nothing.
                        if (isMoveToEdge) {
                            winManager.moveAnimation(_this);
                        }
                    default:
                }
                return false;
            }
        });

        imgHome = layout.findViewById(R.id.img_float_home);
        imgHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading()) {
                    return;
                }
                Click();
                // After toggling the menu, the app's launch activity is opened through the package
                // manager's launch intent.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                mContext.startActivity(intent);
            }
        });
        imgPlay = layout.findViewById(R.id.img_float_play);
        imgPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading()) {
                    return;
                }
                Click();
                // Play is refused while a save is pending, so a new start cannot overlap a type-2
                // stop.
                if (saving){
                    DubbingToolApp.getInstance().showToast("保存中，请稍后");
                    return;
                }
                startPause();
            }
        });

        imgSave = layout.findViewById(R.id.img_float_save);
        imgSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading()) {
                    return;
                }
                // stop() runs before the menu toggles, so its save or stop starts first.
                stop();
                Click();
            }
        });

        imgResult = layout.findViewById(R.id.img_float_result);

        imgResult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one is not blocked by the loading overlay.
                winManager.getFloatRetView();
                Click();
            }
        });

        // Seconds still cached from earlier sessions are reported only when a network is available
        // at construction.
        if (Utils.isNetworkConnected(getContext())) {
            synchronizeVipmm();
        }
    }


    /**
     * Source and target language are both selectedlanguage. Callbacks may arrive off the UI
     * thread, so view changes are posted with XUtil.runOnUiThread.
     */
    private void doPlay(int type){
        translator.inrecord2Text(currentResultCode, resultData, selectedlanguage, selectedlanguage, type,1,new TranslatorCallBack() {
            @Override
            public void translatorStarted(File file) {
                tempPaths.add(file.getAbsolutePath());
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Thread can start only once. Later starts call its run() directly on
                        // the UI thread, which builds a new timer_speed if clearTimer nulled it
                        // and schedules another one-second task.
                        if (timerCounter.getState() == Thread.State.NEW) {
                            timerCounter.start();
                        }else {
                            timerCounter.run();
                        }
                        winManager.getFloatRetView();
                    }
                });
            }

            @Override
            public void translatoring(String fromLanguageTxt, String targetLanguageTxt) {
                // Shows the target text, or the source text when the target is empty.
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        winManager.getInstance(mContext).setFloatReting(StringUtils.isEmpty(targetLanguageTxt) ? fromLanguageTxt : targetLanguageTxt);
                    }
                });
            }

            @Override
            public void translatored(String fromLanguageTxt, String targetLanguageTxt) {
                // Same choice of text as translatoring, but made directly on the callback's thread
                // instead of posted.
                winManager.getInstance(mContext).setFloatReted(!StringUtils.isEmpty(targetLanguageTxt) ? targetLanguageTxt : fromLanguageTxt);
            }

            @Override
            public void translatorFial(String message) {
                // Clearing saving here lets play be used again after a failed save.
                saving = false;
                DubbingToolApp.getInstance().showToast(message);
            }

            @Override
            public void translatorStopped(boolean state, File targetFile) {
                // On failure or a null file, only the timer stops; tempPaths and the shown text
                // stay, so a later save can still run.
                if (state && targetFile != null) {
                    String finalPath = targetFile.getAbsolutePath();
                    // Builds the text file's path from the audio path. For /a/b/rec1.wav the name
                    // is rec1, the suffix is wav and the text path is /a/b/txt_rec1.txt.
                    // String.replace changes every occurrence of rec1.wav in the path.
                    String fileNameSplit = finalPath.substring(finalPath.lastIndexOf("/") + 1, finalPath.lastIndexOf("."));
                    String fileSuffix = finalPath.substring(finalPath.lastIndexOf(".") + 1);
                    String outFilePathTxt = finalPath.replace(fileNameSplit + "." + fileSuffix, "txt_" + fileNameSplit + ".txt");
                    boolean isExit = false;
                    try {
                        // If exists() throws, isExit stays false and the record is written.
                        isExit = new File(outFilePathTxt).exists();//文件存在
                    } catch (Exception e) {
                    }
                    // When that text file already exists, no Audio record is written; the save
                    // still ends and the timer stops, so play works again.
                    if (isExit) {
                        saving = false;
                        clearTimer();
                        return;
                    }

                    Audio audio = new Audio();

                    targetFile.lastModified();
                    // Title is today's date in the yyyy年MM月dd日 form followed by 实时录音, not the
                    // file's own time.
                    audio.setFileTitle(Utils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE)) + "实时录音");
                    audio.setFilePath(finalPath);
                    audio.setFileLength(targetFile.length());
                    audio.setFileSource(0);
                    audio.setFormat("wav");
                    // Stored in milliseconds, the unit of mTimeCounter.
                    audio.setTimes(mTimeCounter);//录制计时的时长
                    audio.setCreateTime(new Date());

                    // Speaker, mood, role, background and tone fields get zero or empty values.
                    audio.setSpeakerId(0);
                    audio.setSpeakerMood("");
                    audio.setSpeakerRole("");
                    audio.setBgmPath("");
                    audio.setSpeakerSpeed(0);
                    audio.setSpeakerEmojiVal(0);
                    audio.setSpeakerIntonation(0);
                    audio.setSpeakerVolume(0);

                    // The saved content is the text the manager has collected from the
                    // translatored callbacks.
                    audio.setDubbingContent(winManager.getResult());

                    audio.save();

                    mTimeCounter = 0;
                    // mTimeCounter is zeroed first. clearTimer(true) then resets the display,
                    // empties tempPaths and clears the manager's result.
                    clearTimer(true);

                    saving = false;

                    // clearTimer has already set isRecording to false, so a successful report here
                    // resets can_reduce_second to 0.
                    endUpdateVipmm();
                    DubbingToolApp.getInstance().showToast("保存完成");
                }else {
                    clearTimer();
                }
            }

            @Override
            public void translatorPause(boolean isPause) {

            }

            @Override
            public void onFftData(byte[] fftResult) {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * 停止录制
     */
    public void stop() {
        // With recorded files it saves, and endUpdateVipmm runs later in translatorStopped.
        // Otherwise it stops a running recording and settles the counted seconds at once.
        if (tempPaths.size() > 0) {
            save();
        } else {
            if (isRecording) {
                isRecording = false;
                // The timer stops before the type-1 call, so no further seconds are counted for
                // this session.
                clearTimer();
                doPlay(1);
            }
            endUpdateVipmm();
        }
    }

    public void save() {
        // Does nothing when nothing was recorded; otherwise it marks saving and asks the
        // translator for a type-2 stop.
        if (tempPaths.size() > 0) {
            saving = true;
            doPlay(2);
        }
    }

    /**
     * 开始录制
     */
    private void startPause() {
        // Starting needs a fresh server check. A null user means not logged in, and a VipMM at or
        // below userOverTimes is refused. With userOverTimes at 60, a value of 60 is refused and
        // 61 starts.
        if (!isRecording) {
            showLoaing("");
            ApiService.getBaseConfig(2, 0, new ApiService.HttpUserCallback() {
                @Override
                public void onCallback(int resoultCode, UserInfo userInfo) {
                    hideLoaing();
                    if (userInfo == null) {
                        DubbingToolApp.getInstance().showToast("请先登录");
                        return;
                    }
                    synchronized (lock_can_reduce_second) {
                        userVipmm = userInfo.getVipMM();
                    }

                    if (userVipmm <= Constants.userOverTimes) {
                        DubbingToolApp.getInstance().showToast(String.format(getResources().getString(R.string.realtime_no_time), String.valueOf(Constants.userOverTimes)));
                        return;
                    }
                    // isRecording is set only after doPlay, and timer ticks count only while it is
                    // true.
                    doPlay(1);
                    isRecording = true;

                    imgPlay.setImageResource(R.drawable.float_stop);
                }
            });
        }else {
            // Pause sends another type-1 call and stops the timer. tempPaths are kept, so save
            // still stores what was recorded.
            doPlay(1);
            clearTimer();
            isRecording = false;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // what 0 comes from a tick with no network: recording stops with a type-0 call. what 1
            // comes from a tick with network: it refreshes the display and checks the limit.
            switch (msg.what) {
                case 0:
                    clearTimer();
                    doPlay(0);
                    DubbingToolApp.getInstance().showToast(getResources().getString(R.string.public_network_connect_tip));
                    break;
                case 1:
                    if (tvCurrentTime != null) {
                        if (mTimeCounter <= 0) {
                            tvCurrentTime.setText("00:00:00");
                        } else {
                            // Shows whole seconds. 65000 ms becomes 65 before formatting.
                            tvCurrentTime.setText(Utils.formatSecond(mTimeCounter / 1000));
                        }
                    }
                    //超过免费最大时长，结束录制
                    if ((userVipmm - can_reduce_second) <= Constants.userOverTimes) {
                        // Reached when userVipmm minus can_reduce_second falls to the limit. With
                        // 300, 250 and a limit of 60, 50 ≤ 60 stops the recording with a type-2
                        // call, without setting saving.
                        doPlay(2);
                        DubbingToolApp.getInstance().showToast(String.format(getResources().getString(R.string.realtime_no_time), String.valueOf(Constants.userOverTimes)));
                    }
                    break;
            }
        }
    };

    //已扣除
    private int this_reduce_second = 0;

    /**
     * Its runnable reuses timer_speed or makes a new one, and schedules a task with no first delay
     * and a 1000 ms period. this_reduce_second holds the count sent by the latest periodic update.
     */
    private Thread timerCounter = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                if (timer_speed == null) {
                    timer_speed = new Timer();
                }
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isRecording) {
                            // Ticks after clearTimer set isRecording to false add nothing, even
                            // before the Timer is cancelled.
                            mTimeCounter += 1000;

                            synchronized (lock_can_reduce_second) {
                                // Each tick adds multiple seconds (1 here) to the local count and
                                // passes the same amount to ApiService.setreduceVipmm.
                                can_reduce_second += multiple * 1;

                                //客户端在线修改扣除时间
                                synchronized (lock_can_reduce_second) {
                                    ApiService.setreduceVipmm(multiple * 1);
                                }

                                Logger.iTag("FloatRecordIconView", "TimerTask=>" + can_reduce_second + "秒");
                            }

                            if (Utils.isNetworkConnected(getContext())) {
                                int currentTime = mTimeCounter / 1000;
                                // With getUpdateUserTimes at 30, updates go out at 30, 60 and 90
                                // seconds, and not at 0.
                                if (currentTime >= Constants.config.getUpdateUserTimes() && currentTime % Constants.config.getUpdateUserTimes() == 0) {
                                    // Snapshot of what is being reported; ticks that arrive before
                                    // the reply keep adding to can_reduce_second.
                                    this_reduce_second = can_reduce_second;
                                    Logger.iTag("FloatRecordIconView", "定时更新=>" + can_reduce_second + "秒");
                                    ApiService.updateVipmm(can_reduce_second, new ApiService.HttpUserCallback() {
                                        @Override
                                        public void onCallback(int resoultCode, UserInfo userInfo) {
                                            if (resoultCode == 1) {
                                                // On success, setreduceVipmm gets minus can plus any
                                                // seconds added after the snapshot. Snapshot 30 and
                                                // count 32 give −32 + 2 = −30; the local count
                                                // becomes 2.
                                                synchronized (lock_can_reduce_second) {
                                                    //抵消数量
                                                    ApiService.setreduceVipmm(0 - can_reduce_second + (can_reduce_second - this_reduce_second > 0 ? can_reduce_second - this_reduce_second : 0));

                                                    // Keeps only the seconds counted after the snapshot,
                                                    // floored at 0.
                                                    can_reduce_second = (can_reduce_second - this_reduce_second) >= 0 ? (can_reduce_second - this_reduce_second) : 0;
                                                    this_reduce_second = 0;

                                                    if (userInfo != null) {
                                                        if (userInfo.getVipMM() <= 0) {
                                                            // When the server reports 0 or less, the local value
                                                            // drops by one update period, floored at 0;
                                                            // otherwise the server value is taken.
                                                            userVipmm = userVipmm - Constants.config.getUpdateUserTimes() > 0 ? userVipmm - Constants.config.getUpdateUserTimes() : 0;
                                                        } else
                                                            userVipmm = userInfo.getVipMM();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                                // Display refresh and the limit check run on mHandler, not on the
                                // timer thread.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                };

                timer_speed.schedule(task, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });


    /**
     * 结束更新剩余免费次数
     */
    private void endUpdateVipmm() {
        // Sends the whole local count. On success it becomes the seconds since the request times
        // multiple if still recording, else 0; for example 3500 ms gives 3. On failure the amount
        // is passed back to setreduceVipmm and the count is zeroed.
        if (Utils.isNetworkConnected(getContext())) {
            if (can_reduce_second > 0) {
                if (isRecording) {
                    start_reduce_time = System.currentTimeMillis();
                }

                Logger.iTag("FloatRecordIconView", "endUpdateVipmm=>" + can_reduce_second + "秒");

                ApiService.updateVipmm(can_reduce_second, new ApiService.HttpUserCallback() {
                    @Override
                    public void onCallback(int resoultCode, UserInfo userInfo) {
                        synchronized (lock_can_reduce_second) {
                            ApiService.setreduceVipmm(0 - can_reduce_second);
                            if (resoultCode == 1) {
                                if (isRecording) {
                                    can_reduce_second = Double.valueOf((System.currentTimeMillis() - start_reduce_time) / 1000).intValue() * multiple;
                                } else {
                                    can_reduce_second = 0;
                                }
                            } else {
                                ApiService.setreduceVipmm(can_reduce_second);

                                can_reduce_second = 0;
                            }

                            if (userInfo != null) {
                                userVipmm = userInfo.getVipMM();
                            }
                        }
                    }
                });
            }
        } else {
            // Without network, nothing is sent: the count is passed to setreduceVipmm and zeroed
            // locally.
            DubbingToolApp.getInstance().showToast(R.string.public_network_connect_tip);
            synchronized (lock_can_reduce_second) {
                ApiService.setreduceVipmm(can_reduce_second);
                can_reduce_second = 0;
            }
        }
    }

    protected void synchronizeVipmm() {
        Object cache_reduceVipmm = SPUtils.get(DubbingToolApp.getInstance(), "SP_KEY_USER_REDUCEVIPMM", 0);
        // A non-numeric cached value counts as 0, so "12" gives 12 and "abc" gives 0. Only a
        // positive value is sent, and a success calls clearReduceVipmm(0).
        int reduceVipmm = Integer.valueOf(Utils.isNumeric(cache_reduceVipmm.toString()) ? cache_reduceVipmm.toString() : "0");

        if (reduceVipmm > 0) {
            Logger.iTag("FloatRecordIconView", "synchronizeVipmm=>" + reduceVipmm + "秒");
            ApiService.updateVipmm(reduceVipmm, new ApiService.HttpUserCallback() {
                @Override
                public void onCallback(int resoultCode, UserInfo userInfo) {
                    if (resoultCode == 1) {
                        ApiService.clearReduceVipmm(0);
                    }
                }
            });
        }
    }

    /**
     * 清除定时器
     *
     * @param clearResults 是否清除录音、文字结果
     */
    public void clearTimer(boolean clearResults) {
        // Runs the same steps either directly or posted to the UI thread. Results are cleared
        // before the timer is stopped.
        if (isMainLooper()) {
            if (clearResults) {
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText("00:00:00");
                }
                if (tempPaths != null && tempPaths.size() > 0) {
                    tempPaths.clear();
                }
                winManager.clearResult();
            }
            clearTimer();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (clearResults) {
                        if (tvCurrentTime != null) {
                            tvCurrentTime.setText("00:00:00");
                        }
                        if (tempPaths != null && tempPaths.size() > 0) {
                            tempPaths.clear();
                        }
                        winManager.clearResult();
                    }
                    clearTimer();
                }
            });
        }
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so clearTimer sets this to null and the
     * next timerCounter run builds a new one.
     */
    private Timer timer_speed;

    protected boolean isMainLooper() {
        // A thread without a Looper gets null from myLooper, so this returns false there.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 清除定时器
     */
    public void clearTimer() {
        // isRecording is cleared at once on the calling thread, so counting stops even when the
        // cancel itself is posted. Exceptions are ignored.
        try {
            isRecording = false;
            if (isMainLooper()) {
                if (timer_speed != null) {
                    timer_speed.cancel();
                    timer_speed = null;
                }
                imgPlay.setImageResource(R.drawable.float_play);
            } else {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timer_speed != null) {
                            timer_speed.cancel();
                            timer_speed = null;
                        }
                        imgPlay.setImageResource(R.drawable.float_play);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public int getFloatViewWidth() {
        // Width and height are both 61 dp converted to pixels.
        return Utils.dip2px(61);
    }

    public int getFloatViewHeight() {
        return Utils.dip2px(61);
    }

    public void closeAnim() {
        //位移动画-回归初始位置
        ObjectAnimator translationXHome = ObjectAnimator.ofFloat(imgHome, "translationX", -150f, 0f);
        translationXHome.setDuration(1000);
        translationXHome.setFrameDelay(0);
        translationXHome.setInterpolator(new android.view.animation.BounceInterpolator()); //这里是设定弹跳效果,常用的算是弹力球了,可以根据需要选择不同的动画

        ObjectAnimator translationPlay = ObjectAnimator.ofFloat(imgPlay, "translationY", -150f, 0f);
        translationPlay.setDuration(1000);
        translationPlay.setFrameDelay(500);
        translationPlay.setInterpolator(new android.view.animation.BounceInterpolator());

        ObjectAnimator translationResult = ObjectAnimator.ofFloat(imgResult, "translationX", 150f, 0f);
        translationResult.setDuration(1000);
        translationResult.setFrameDelay(1000);
        translationResult.setInterpolator(new android.view.animation.BounceInterpolator());

        ObjectAnimator translationSave = ObjectAnimator.ofFloat(imgSave, "translationY", 150f, 0f);
        translationSave.setDuration(1000);
        translationSave.setFrameDelay(1500);
        translationSave.setInterpolator(new android.view.animation.BounceInterpolator());

        translationXHome.start();
        translationPlay.start();
        translationResult.start();
        translationSave.start();

        // Marked collapsed as soon as the animations start, not when they end.
        isNotExpand = true;
    }

    public void startAnim() {
        //位移动画
        ObjectAnimator translationXHome = ObjectAnimator.ofFloat(imgHome, "translationX", 0f, -150f);
        translationXHome.setDuration(1000);
        translationXHome.setFrameDelay(0);
        translationXHome.setInterpolator(new android.view.animation.BounceInterpolator()); //这里是设定弹跳效果,常用的算是弹力球了,可以根据需要选择不同的动画

        ObjectAnimator translationPlay = ObjectAnimator.ofFloat(imgPlay, "translationY", 0f, -150f);
        translationPlay.setDuration(1000);
        translationPlay.setFrameDelay(500);
        translationPlay.setInterpolator(new android.view.animation.BounceInterpolator());

        ObjectAnimator translationResult = ObjectAnimator.ofFloat(imgResult, "translationX", 0f, 150f);
        translationResult.setDuration(1000);
        translationResult.setFrameDelay(1000);
        translationResult.setInterpolator(new android.view.animation.BounceInterpolator());

        ObjectAnimator translationSave = ObjectAnimator.ofFloat(imgSave, "translationY", 0f, 150f);
        translationSave.setDuration(1000);
        translationSave.setFrameDelay(1500);
        translationSave.setInterpolator(new android.view.animation.BounceInterpolator());

        translationXHome.start();
        translationPlay.start();
        translationResult.start();
        translationSave.start();

        isNotExpand = false;
    }

    public void Click() {
        // The manager gets the state before the toggle; the animation methods then flip
        // isNotExpand.
        winManager.updateFloatIconView(isNotExpand);
        if (isNotExpand) {
            startAnim();
        } else {
            closeAnim();
        }
    }
    private int preX;
    private int preY;

    private int x;
    private int y;
    public ImageView imgHome;
    public ImageView imgPlay;
    public ImageView imgSave;
    public ImageView imgResult;

    public TextView tvCurrentTime;
    /**
     * Self reference used by the listeners and callbacks built in the constructor.
     */
    public FloatRecordIconView _this;
    /**
     * 开启截屏时获取到的授权码
     */
    private int currentResultCode;

    /**
     * Capture data passed with currentResultCode to inrecord2Text.
     */
    private Intent resultData;

    public LinearLayout layoutLoading;
    private MiniLoadingView mLoadingView;
    private TextView txtLoading;

    /**
     * 是否正在加载
     */
    protected boolean isLoading() {
        // The overlay's visibility is the only loading flag; home, play, save and the volume area
        // check it.
        if (layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 显示加载框
     */
    protected void showLoaing(String message) {
        if (mContext == null) {
            return;
        }
        // Shows only when the overlay is GONE, so repeated calls do nothing. An empty message
        // shows 请稍后, and an expanded menu is collapsed first.
        if (mLoadingView != null && layoutLoading != null && layoutLoading.getVisibility() == View.GONE) {
            if (isMainLooper()) {
                if (StringUtils.isEmpty(message)) {
                    txtLoading.setText("请稍后");
                } else {
                    txtLoading.setText(message);
                }

                layoutLoading.setVisibility(View.VISIBLE);
                mLoadingView.start();
                if (!isNotExpand) {
                    Click();
                }
            } else {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isEmpty(message)) {
                            txtLoading.setText("请稍后");
                        } else {
                            txtLoading.setText(message);
                        }

                        layoutLoading.setVisibility(View.VISIBLE);
                        mLoadingView.start();
                        if (!isNotExpand) {
                            Click();
                        }
                    }
                });
            }
        }
    }

    /**
     * 隐藏加载框
     */
    protected void hideLoaing() {
        // Hides only a visible overlay, either directly or posted to the UI thread.
        if (mContext == null) {
            return;
        }
        if (isMainLooper()) {
            if (mLoadingView != null && layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
                mLoadingView.stop();
                layoutLoading.setVisibility(View.GONE);
            }
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null && layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
                        mLoadingView.stop();
                        layoutLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

}
