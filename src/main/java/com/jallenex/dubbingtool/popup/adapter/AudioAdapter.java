/*
 * Binds AudioFile rows (name, creation time, formatted size) to a RecyclerView, each row with a
 * play button, a loading spinner and a progress bar driven by the AudioPlayService singleton.
 * mPlayPosition records the row last started. bindData compares it with the service state to pick
 * the pause icon, the spinner or a reset row. A play tap resets the previous row's views,
 * registers the adapter's listener with the service, records the new row and starts playback. The
 * listener then updates the recorded row as the state and time change, looking the row up through
 * mRecyclerView so that only rows currently laid out are touched. Tapping a row body passes its
 * AudioFile to AudioCheckCallBack.
 */
package com.jallenex.dubbingtool.popup.adapter;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.popup.entity.AudioFile;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.view.CsPlayProgress;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class AudioAdapter extends BaseRecyclerAdapter<AudioFile> {
    private static final String TAG = AudioAdapter.class.getSimpleName();
    private Map<Integer, Boolean> mapChecked = new HashMap<>();
    private RecyclerView mRecyclerView;
    private AudioCheckCallBack mAudioCheckCallBack;
    /**
     * -1 means no row has been started yet. A holder lookup at that position finds nothing, so the
     * first tap has no previous row to reset.
     */
    private int mPlayPosition = -1;
    private int maxTime = 0;

    public AudioAdapter(RecyclerView recyclerView, AudioCheckCallBack audioCheckCallBack) {
        this.mRecyclerView = recyclerView;
        this.mAudioCheckCallBack = audioCheckCallBack;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, int position, AudioFile model) {
        if (model != null) {
            holder.text(R.id.adapter_audio_item_filename, model.getFileName());
            holder.text(R.id.adapter_audio_item_createtime, model.getCreateTime());
            holder.text(R.id.adapter_audio_item_size, Utils.getFileLengthPeriod(model.getSize()));
            ImageButton btnPlay = holder.findViewById(R.id.adapter_audio_item_play);
            // The pause icon appears only on the recorded row, and only while the service is
            // playing. Every other bound row, including a recycled holder that last showed the
            // playing item, gets the play icon and a zero progress bar.
            if (AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing && position == mPlayPosition) {
                btnPlay.setImageResource(R.drawable.ic_adapter_audio_pause);
            } else {
                CsPlayProgress progress = holder.findViewById(R.id.adapter_audio_item_progress);
                btnPlay.setImageResource(R.drawable.ic_adapter_audio_play);
                progress.setProgress(0);
            }
            // Only the row being prepared shows the spinner in place of its play button.
            boolean preparing = AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Preparing && position == mPlayPosition;
            btnPlay.setVisibility(preparing ? View.GONE : View.VISIBLE);
            holder.visible(R.id.cs_button_loading_view, preparing ? View.VISIBLE : View.GONE);
            holder.click(R.id.adapter_audio_item_play, new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    onClickPlayItem(view, btnPlay, model, position);
                }
            });
            holder.click(R.id.adapter_audio_item_main, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAudioCheckCallBack != null) {
                        mAudioCheckCallBack.callBack(model);
                    }
                }
            });
        }
    }



    /**
     * view and btnPlay are not read here. The previous row is found again by its stored position,
     * because the holder that was clicked may have been recycled since.
     */
    private void onClickPlayItem(View view, ImageButton btnPlay, AudioFile audioFile, int position) {
        //重置上一个播放项的界面
        RecyclerViewHolder holder = ((RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition));
        if (holder != null) {
            ImageButton play = holder.findViewById(R.id.adapter_audio_item_play);
            play.setImageResource(R.drawable.ic_adapter_audio_play);
            CsPlayProgress progress = holder.findViewById(R.id.adapter_audio_item_progress);
            progress.setProgress(0);
        }
        // The listener is handed over before playPath, so state changes caused by starting
        // playback already reach this adapter.
        AudioPlayService.getInstance().checkAudioServiceListener(audioPlayServiceListener);
        // The position is stored before playback starts, so the callbacks that follow find the new
        // row rather than the old one.
        mPlayPosition = position;
        maxTime = audioFile.getDuration();
        AudioPlayService.getInstance().playPath(audioFile.getPath());
    }

    private AudioPlayService.AudioServiceListener audioPlayServiceListener = new AudioPlayService.AudioServiceListener() {
        @Override
        public void onPlayStateChanged(AudioPlayService.PlayStatus state) {
            // Pause leaves the row as it is. Only Stop restores the play icon, hides and stops the
            // spinner, and fills the progress bar to 100.
            if (state == AudioPlayService.PlayStatus.Stop || state == AudioPlayService.PlayStatus.Pause) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if (state == AudioPlayService.PlayStatus.Stop && holder != null) {
                        CsPlayProgress progress = holder.findViewById(R.id.adapter_audio_item_progress);
                        progress.setProgress(100);
                        ImageButton play = holder.findViewById(R.id.adapter_audio_item_play);
                        play.setImageResource(R.drawable.ic_adapter_audio_play);
                        play.setVisibility(View.VISIBLE);
                        MiniLoadingView miniLoadingView = holder.findViewById(R.id.cs_button_loading_view);
                        miniLoadingView.setVisibility(View.GONE);
                        miniLoadingView.stop();
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Playing) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if (holder != null) {
                        ImageButton play = holder.findViewById(R.id.adapter_audio_item_play);
                        play.setImageResource(R.drawable.ic_adapter_audio_pause);
                        play.setVisibility(View.VISIBLE);
                        MiniLoadingView miniLoadingView = holder.findViewById(R.id.cs_button_loading_view);
                        miniLoadingView.setVisibility(View.GONE);
                        miniLoadingView.stop();
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Preparing) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if (holder != null) {
                        MiniLoadingView miniLoadingView = holder.findViewById(R.id.cs_button_loading_view);
                        ImageButton play = holder.findViewById(R.id.adapter_audio_item_play);
                        play.setVisibility(View.GONE);
                        miniLoadingView.setVisibility(View.VISIBLE);
                        miniLoadingView.start();
                    }
                }
            }
        }

        @Override
        public void onSeeked(int msec) {

        }

        @Override
        public void onCurrentTimeChanged(int currentTime, int totalTime) {
            Logger.iTag(TAG, "currentTime=" + currentTime + ";duration=" + totalTime);
            RecyclerViewHolder holder = ((RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition));
            if (holder != null) {
                CsPlayProgress csPlayProgress = holder.findViewById(R.id.adapter_audio_item_progress);
                // The cast makes this float division; integer division would give 0 for any time
                // short of the end. For 30000 of 120000 ms the rate is 0.25, so the bar is set to
                // 25.
                float rate = (float) currentTime / totalTime;
                csPlayProgress.setProgress(rate * 100);
            }
        }
    };

    /**
     * Returns the same listener instance that onClickPlayItem registers with the service.
     */
    public AudioPlayService.AudioServiceListener getAudioPlayServiceListener() {
        return audioPlayServiceListener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_audio_item;
    }

    /**
     * Receives the AudioFile of a row whose body was tapped, separately from its play button.
     */
    public interface AudioCheckCallBack {
        void callBack(AudioFile audioFile);
    }
}
