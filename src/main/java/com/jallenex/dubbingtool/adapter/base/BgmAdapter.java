/*
 * Shows background-music entries as rows with a name, a formatted duration and a size. Each row
 * has a use button that passes the entry to BgmCallback and a play button that starts the file in
 * the AudioPlayService singleton. Each play click registers this adapter's listener with the
 * service and records the row index both in mPlayPosition and in the service. The service's
 * callbacks then redraw only the row at mPlayPosition: its progress, play or pause icon and
 * loading spinner. Row lookups go through mRecyclerView, which only the three-argument constructor
 * sets.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.view.CsPlayProgress;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.common.logger.Logger;

/**
 * 背景音乐适配器
 */
public class BgmAdapter extends BaseRecyclerAdapter<Bgm> {

    private static final String TAG = BgmAdapter.class.getSimpleName();

    private Context context;
    private RecyclerView mRecyclerView;
    private BgmCallback mBgmCallback;
    /**
     * Row whose controls follow playback; -1 until the first play click.
     */
    private int mPlayPosition = -1;
    private int maxTime;
    private int id = 0;

    public BgmAdapter(Context context){
        this.context = context;
    }
    public BgmAdapter(RecyclerView recyclerView, Context context, int id) {
        this.id = id;
        this.context = context;
        mRecyclerView = recyclerView;
    }

    /**
     * 设置数据回调
     *
     * @param callback
     */
    public void setBgmCallback(BgmCallback callback) {
        mBgmCallback = callback;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, int position, Bgm model) {
        if (model != null) {
            holder.text(R.id.adapter_bgm_item_title, model.getFileName());
            holder.text(R.id.adapter_bgm_item_times, Utils.formatSecond(model.getTimes()));
            // Size is multiplied by 1024 before formatting. The long literal keeps the product in
            // long, since from 2,097,152 upward the int product would reach 2^31 and overflow.
            holder.text(R.id.adapter_bgm_item_size, Utils.getFileLengthPeriod(model.getSize() * 1024L));

            //使用
            holder.click(R.id.adapter_bgm_item_use, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBgmCallback != null) {
                        mBgmCallback.onUse(model);
                    }
                }
            });

            holder.click(R.id.adapter_bgm_item_play, new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    onClickPlayItem(view, model, position);
                }
            });
        }
    }

    /**
     * Resets the previously playing row to a play icon and zero progress if it is on screen, then
     * hands the new file to the service. The listener is set on every click, replacing whatever
     * listener the service held.
     */
    private void onClickPlayItem(View view, Bgm model, int position) {
        RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
        if (holder != null) {
            ImageButton pbBtn = holder.findViewById(R.id.adapter_bgm_item_play);
            pbBtn.setImageResource(R.drawable.ic_adapter_bgm_play);
            CsPlayProgress progress = holder.findViewById(R.id.adapter_bgm_item_progress);
            progress.setProgress(0);
        }

        AudioPlayService.getInstance().setAudioServiceListener(audioServiceListener);
        // The same index goes to the service so onCurrentTimeChanged can later tell whether the
        // service has moved on to another row.
        mPlayPosition = position;
        AudioPlayService.getInstance().setPosition(position);
        // Converts seconds to milliseconds: 90 becomes 90000, and zero or negative becomes 0.
        this.maxTime = model.getTimes() > 0 ? model.getTimes() * 1000 : 0;
        AudioPlayService.getInstance().playPath(model.getFileUrl());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_bgm_item;
    }


    private AudioPlayService.AudioServiceListener audioServiceListener = new AudioPlayService.AudioServiceListener() {
        @Override
        public void onCurrentTimeChanged(int currentTime, int duration) {
            // Progress ticks update only the row at mPlayPosition; nothing is drawn while that row
            // is off screen.
            RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
            if (holder != null) {
                CsPlayProgress progress = holder.findViewById(R.id.adapter_bgm_item_progress);
                // If the service's position no longer matches this row, the row is drawn as
                // finished with a play icon.
                if (mPlayPosition != AudioPlayService.getInstance().getPosition()) {
                    progress.setProgress(100);
                    ImageButton pbBtn = holder.findViewById(R.id.adapter_bgm_item_play);
                    pbBtn.setImageResource(R.drawable.ic_adapter_bgm_play);
                } else {
                    // With duration 0 and a non-negative currentTime, this branch runs, so the
                    // division below never sees a zero divisor.
                    if (currentTime >= duration) {
                        progress.setProgress(100);
                        ImageButton pbBtn = holder.findViewById(R.id.adapter_bgm_item_play);
                        pbBtn.setImageResource(R.drawable.ic_adapter_bgm_play);
                    } else {
                        // currentTime is measured against duration in the same unit: 30 of 120
                        // gives 25. Float math avoids integer division to 0.
                        progress.setProgress(currentTime * 1.0f / (duration * 1.0f) * 100);
                    }
                }
            }
        }

        @Override
        public void onPlayStateChanged(AudioPlayService.PlayStatus state) {
            Logger.iTag(TAG,"onPlayStateChanged:state=" + state);
            // Pause leaves the row as it is. Only Stop resets it to full progress, shows the play
            // button, and hides and stops the spinner.
            if (state == AudioPlayService.PlayStatus.Pause || state == AudioPlayService.PlayStatus.Stop) {
                if (mRecyclerView != null) {
                    if (state == AudioPlayService.PlayStatus.Stop) {
                        RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                        if (holder != null) {
                            CsPlayProgress progress = holder.findViewById(R.id.adapter_bgm_item_progress);
                            progress.setProgress(100);
                            ImageButton pbBtn = holder.findViewById(R.id.adapter_bgm_item_play);
                            pbBtn.setImageResource(R.drawable.ic_adapter_bgm_play);
                            pbBtn.setVisibility(View.VISIBLE);
                            MiniLoadingView loadingView = holder.findViewById(R.id.cs_button_loading_view);
                            loadingView.setVisibility(View.GONE);
                            loadingView.stop();
                        }
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Playing) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if (holder != null) {
                        ImageButton pbBtn = holder.findViewById(R.id.adapter_bgm_item_play);
                        pbBtn.setImageResource(R.drawable.ic_adapter_bgm_pause);
                        pbBtn.setVisibility(View.VISIBLE);
                        MiniLoadingView loadingView = holder.findViewById(R.id.cs_button_loading_view);
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Preparing) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if (holder != null) {
                        MiniLoadingView loadingView = holder.findViewById(R.id.cs_button_loading_view);
                        ImageButton pbBtn = holder.findViewById(R.id.adapter_bgm_item_play);
                        pbBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.start();
                    }
                }
            }
        }

        @Override
        public void onSeeked(int millisecond) {
        }
    };


    /**
     * 功能描述:回调
     */
    public interface BgmCallback {
        void onUse(Bgm bgm);
    }


}
