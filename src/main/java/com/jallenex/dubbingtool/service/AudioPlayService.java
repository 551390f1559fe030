/*
 * Plays one audio source at a time through a single static MediaPlayer, keeping its own PlayStatus
 * and reporting state changes, seeks and progress to one registered listener. playOrPause and
 * playPath either toggle pause and resume on the loaded path, or reset the player, set a new
 * source and prepare it asynchronously; playAssets always reloads. The prepared callback starts
 * playback and the progress timer, whose task polls the player every 100 ms and posts to a Handler
 * that calls the listener. While a preparation is pending, the play methods, stop, seekTo and
 * release return at once. Completion is handled only after a listener is set through
 * setAudioServiceListener or checkAudioServiceListener.
 */
package com.jallenex.dubbingtool.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jallenex.dubbingtool.dao.Audio;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放音频服务
 */
public class AudioPlayService extends Service {
    private static final String TAG = AudioPlayService.class.getSimpleName();
    /**
     * Static, so every instance of this class, the one from getInstance included, drives the same
     * player; the callbacks attached to it call into whichever instance attached them last.
     */
    public static MediaPlayer mp = new MediaPlayer();
    private AudioServiceListener audioServiceListener = null;

    /**
     * Runs the progress task. It is cancelled and nulled on pause, stop, completion and error, and
     * timerBody creates it again on the next start.
     */
    private Timer timer_speed;

    /**
     * True once the player has been reset and holds no source; the play methods then reload
     * payPath even when the same path is asked for again.
     */
    private boolean isResetFile = false;
    /**
     * -1 switches off the progress task and makes the Handler report position 0. The play methods
     * and Pause lift it to 0, and release puts it back to -1. release also treats a value of 0 or
     * more as a sign that the player needs stopping.
     */
    private Integer mTimeCounter = -1;
    /**
     * Only stored and returned here; playback never reads it.
     */
    private int position = -1;

    /**
     * Path loaded by the last playOrPause or playPath. It starts empty, so the first call with a
     * non-empty path always loads.
     */
    private String payPath = "";

    /**
     * Set on every transition below; getState checks isPlaying before falling back to it.
     */
    private PlayStatus status = PlayStatus.Idle;

    /**
     * volatile, so the double-checked locking in getInstance cannot publish a reference to a
     * partly constructed object.
     */
    private static volatile AudioPlayService instance;

    /**
     * Runs initMp, so constructing any instance rebinds the shared player's error and prepared
     * callbacks to that instance.
     */
    public AudioPlayService() {
        initMp();
    }

    /**
     * Double-checked locking creates the instance lazily with the plain constructor, so it is a
     * different object from one the system creates when the service is started.
     */
    public static AudioPlayService getInstance() {
        if (instance == null) {
            synchronized (AudioPlayService.class) {
                if (instance == null) {
                    instance = new AudioPlayService();
                }
            }
        }
        return instance;

    }

    private void initMp() {
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                Log.e(TAG, "播放出错");
                // reset, not stop: stop is itself invalid in the error state and reports one more
                // error. The timer and the listener end as on completion.
                status = PlayStatus.Stop;
                mediaPlayer.reset();
                isResetFile = true;
                if (timer_speed != null) {
                    timer_speed.cancel();
                    timer_speed = null;
                }
                if (audioServiceListener != null)
                    audioServiceListener.onPlayStateChanged(PlayStatus.Stop);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener for it.
                return true;
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                status = PlayStatus.Playing;
                player.start();
                if (audioServiceListener != null)
                    audioServiceListener.onPlayStateChanged(PlayStatus.Playing);

                // The first start runs the timer body on a new thread; later starts run it
                // directly on the calling thread.
                if (timerCounter.getState() == Thread.State.NEW) {
                    timerCounter.start();
                } else {
                    timerBody.run();
                }
            }
        });
    }

    /**
     * A player that is really playing is reported as Playing whatever status holds. isPlaying
     * throws in some player states, and then the stored status is returned.
     */
    public PlayStatus getState() {
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    return PlayStatus.Playing;
                }
            } catch (Exception e) {
            }
        }
        return status;
    }

    /**
     * Replaces any current listener and attaches the completion callback. That callback reads the
     * field when it fires, so a listener set later still receives completion.
     */
    public void setAudioServiceListener(AudioServiceListener audioServiceListener) {
        this.audioServiceListener = audioServiceListener;
        playEnd();
    }

    /**
     * Keeps a listener that is already registered; only when none is set does it take this one and
     * attach the completion callback.
     */
    public void checkAudioServiceListener(AudioServiceListener audioServiceListener) {
        if (this.audioServiceListener == null) {
            this.audioServiceListener = audioServiceListener;
            playEnd();
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResetFile(boolean resetFile) {
        isResetFile = resetFile;
    }

    /**
     * On completion the player is rewound to 0 and keeps its source, with isResetFile still false.
     * A later playOrPause with the same path therefore takes the toggle branch, and mpStart plays
     * from the start without reloading.
     */
    private void playEnd() {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.seekTo(0);
                if (timer_speed != null) {
                    timer_speed.cancel();
                    timer_speed = null;
                }
                status = PlayStatus.Stop;
                if (audioServiceListener != null)
                    audioServiceListener.onPlayStateChanged(PlayStatus.Stop);
            }
        });
    }

    /**
     * 暂停
     */
    public void Pause() {
        // Engages the progress counter even when nothing is playing. The pause itself happens only
        // while playing, so pausing a paused or stopped player changes nothing else.
        if (mTimeCounter == -1) {
            mTimeCounter = 0;
        }
        if (mp == null)
            return;
        try {
            if (mp.isPlaying()) {
                mp.pause();
                if (timer_speed != null) {
                    timer_speed.cancel();
                    timer_speed = null;
                }
                status = PlayStatus.Pause;
                if (audioServiceListener != null)
                    audioServiceListener.onPlayStateChanged(PlayStatus.Pause);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses without checking isPlaying, because its callers reach it only after isPlaying
     * returned true. If pause throws, the exception is swallowed and status stays unchanged.
     */
    private void mpPause() {
        if (mp == null)
            return;
        try {
            mp.pause();
            if (timer_speed != null) {
                timer_speed.cancel();
                timer_speed = null;
            }
            status = PlayStatus.Pause;
            if (audioServiceListener != null)
                audioServiceListener.onPlayStateChanged(PlayStatus.Pause);
        } catch (Exception e) {
        }
    }

    private void mpStart() {
        if (mp == null)
            return;
        try {
            // A pending preparation will be started by the prepared callback, so starting now
            // would act on an unprepared player.
            if (status == PlayStatus.Preparing)
                return;
            mp.start();
            status = PlayStatus.Playing;
            if (audioServiceListener != null)
                audioServiceListener.onPlayStateChanged(PlayStatus.Playing);
            if (timerCounter.getState() == Thread.State.NEW) {
                timerCounter.start();
            } else {
                timerBody.run();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads payPath. Playback starts later in the prepared callback, which also starts the timer.
     */
    private void mpReStart() {
        if (mp == null)
            return;
        if (status == PlayStatus.Preparing)
            return;
        try {
            // stop (only while playing: an idle or stopped player refuses it) and reset return the
            // player to a state that accepts setDataSource. initMp then attaches the error and
            // prepared listeners again.
            if (mp.isPlaying())
                mp.stop();
            mp.reset();
            initMp();
            mp.setDataSource(payPath);
            mp.prepareAsync();
            status = PlayStatus.Preparing;
            if (audioServiceListener != null)
                audioServiceListener.onPlayStateChanged(PlayStatus.Preparing);
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mp != null) {
            // Stopping a player that is still preparing is refused, and status stays Preparing.
            if (status == PlayStatus.Preparing) {
                return;
            }
            try {
                mp.stop();
                mp.reset();
                // The reset player holds no file: the next play loads it again.
                isResetFile = true;
                if (timer_speed != null) {
                    timer_speed.cancel();
                    timer_speed = null;
                }
                status = PlayStatus.Stop;
                if (audioServiceListener != null)
                    audioServiceListener.onPlayStateChanged(PlayStatus.Stop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放并移除监听
     */
    public void release() {
        if (mp != null) {
            if (status == PlayStatus.Preparing)
                return;
            try {
                // Stops only when playing, or after a play method or Pause has engaged the
                // counter. The timer is cancelled in either case.
                if (mp.isPlaying() || mTimeCounter >= 0) {
                    mTimeCounter = -1;
                    mp.stop();
                    mp.reset();
                    isResetFile = true;
                    status = PlayStatus.Stop;
                    if (audioServiceListener != null) {
                        audioServiceListener.onPlayStateChanged(PlayStatus.Stop);
                    }
                }

                if (timer_speed != null) {
                    timer_speed.cancel();
                    timer_speed = null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace().toString());
            }
        }
        // Cleared after the Stop notification, so that notification still reaches the listener. A
        // release made while preparing returns earlier and keeps the listener.
        audioServiceListener = null;
    }

    /**
     * The same path with its file still loaded toggles: while a.mp3 plays, a call with a.mp3
     * pauses it, the next call resumes it, and a call with b.mp3 sets payPath to b.mp3 and
     * reloads. After a stop or an error, isResetFile makes the same path reload instead. If the
     * toggle throws, mpStart is tried.
     */
    public void playOrPause(Audio audio) {
        if (mp == null)
            return;
        if (status == PlayStatus.Preparing)
            return;
        if (mTimeCounter == -1) {
            mTimeCounter = 0;
        }
        if (audio.getFilePath().equals(payPath) && !isResetFile) {
            try {
                if (mp.isPlaying()) {
                    mpPause();
                } else {
                    mpStart();
                }
            } catch (Exception e) {
                mpStart();
            }
        } else {
            // Cleared because mpReStart is about to load the file again.
            if (isResetFile) {
                isResetFile = false;
            }
            payPath = audio.getFilePath();
            mpReStart();
        }
    }

    /**
     * Makes the same decision as playOrPause, but takes the path directly.
     */
    public void playPath(String path) {
        if (mp == null)
            return;
        if (status == PlayStatus.Preparing)
            return;
        if (mTimeCounter == -1) {
            mTimeCounter = 0;
        }
        if (path.equals(payPath) && !isResetFile) {
            try {
                if (mp.isPlaying()) {
                    mpPause();
                } else {
                    mpStart();
                }
            } catch (Exception e) {
                mpStart();
            }
        } else {
            if (isResetFile) {
                isResetFile = false;
            }
            payPath = path;
            mpReStart();
        }
    }

    /**
     * Always resets and loads the asset, leaving payPath as it was. The timer starts here while
     * the player is still preparing, and its task counts only once the player reports playing.
     */
    public void playAssets(AssetFileDescriptor assetFileDescriptor) {
        if (mp == null)
            return;
        if (status == PlayStatus.Preparing)
            return;
        if (mTimeCounter == -1) {
            mTimeCounter = 0;
        }
        try {
            if (mp.isPlaying())
                mp.stop();
            mp.reset();
            initMp();
            // The offset and length pick out the asset's bytes inside the descriptor.
            mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mp.prepareAsync();
            status = PlayStatus.Preparing;
            if (audioServiceListener != null)
                audioServiceListener.onPlayStateChanged(PlayStatus.Preparing);

            if (timerCounter.getState() == Thread.State.NEW) {
                timerCounter.start();
            } else {
                timerBody.run();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    public void seekTo(int msec) {
        if (mp != null) {
            if (status == PlayStatus.Preparing) {
                return;
            }
            try {
                // In milliseconds, which is what MediaPlayer.seekTo takes. The target is clamped
                // to 0..duration: with a duration of 30000, 45000 becomes 30000 and -5 becomes 0.
                int duration = mp.getDuration();
                if (msec < 0) {
                    msec = 0;
                }
                int seekMsec = msec > duration ? duration : msec;
                mp.seekTo(seekMsec);
                // Only a player that is not playing reports the seek here; while playing, the next
                // progress tick reports the new position.
                if (!mp.isPlaying() && audioServiceListener != null)
                    audioServiceListener.onSeeked(seekMsec);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops and releases the static player that every other instance shares.
        mp.stop();
        mp.release();
        if (timer_speed != null) {
            timer_speed.cancel();
            timer_speed = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 音乐播放发生变化监听接口
     *
     */
    public interface AudioServiceListener {

        /**
         * 播放进度发生改变时通知刷新
         *
         * @param progress 当前进度（单位：毫秒）
         */
        void onCurrentTimeChanged(int progress, int duration);

        /**
         * Called for Preparing, Playing, Pause and Stop; Idle is never reported.
         */
        void onPlayStateChanged(PlayStatus playStatus);

        /**
         * Receives the clamped target in milliseconds, and only when the player is not playing.
         */
        void onSeeked(int progress);
    }

    /**
     * Built with no Looper argument, it binds to the looper of the thread that constructs the
     * service, so progress calls reach the listener there and not on the timer thread. The
     * duration passed on is mp.getDuration in milliseconds.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1 && audioServiceListener != null) {

                if (mTimeCounter < 0) {
                    audioServiceListener.onCurrentTimeChanged(0, mp.getDuration());
                } else {
                    audioServiceListener.onCurrentTimeChanged(mp != null ? mp.getCurrentPosition() : 0, mp.getDuration());
                }
            }

        }
    };
    // A finished Thread drops its Runnable, so later calls run the body itself.
    private final Runnable timerBody = new Runnable() {
        @Override
        public void run() {
            try {
                // A timer is created only if none is live, and each call schedules another task
                // with no delay and a 100 ms period.
                if (timer_speed == null) {
                    timer_speed = new Timer();
                }
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        try {
                            // A tick does nothing until the counter is engaged and the player
                            // reports playing, so a paused or preparing player sends no progress.
                            if (mTimeCounter != -1) {
                                if (mp != null && mp.isPlaying()) {
                                    mTimeCounter = mTimeCounter + 1000;
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                timer_speed.schedule(timerTask, 0, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Thread.start may run only once, which is why every caller checks for the NEW state first.
     */
    private Thread timerCounter = new Thread(timerBody);

    /**
     * Idle is only the initial value. Preparing blocks most calls until the prepared or error
     * callback moves status on.
     */
    public enum PlayStatus {
        Idle, Preparing, Playing, Pause, Stop
    }
}
