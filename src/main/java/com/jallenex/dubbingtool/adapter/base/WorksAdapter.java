/*
 * Lists saved Audio works with a title, a new badge for items created in the last minute,
 * duration, format and size, path and action buttons. Edit, copy, speech-to-text and delete clicks
 * go to the AdapterListener. Play is handled here through the AudioPlayService singleton: the
 * adapter registers its own listener, stores the clicked row in mPlayPosition and gives that
 * position to the service. The service's callbacks then update the progress bar, play icon and
 * loading spinner of the visible holder at mPlayPosition. bindData reads the service state, so a
 * rebound row shows the pause icon only while it is the one playing.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.view.CsPlayProgress;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.Collection;

/**
 * 作品适配器
 */
public class WorksAdapter extends BaseRecyclerAdapter<Audio> {

    private static final String TAG = WorksAdapter.class.getSimpleName();

    private int maxTime;
    private boolean isDeal = false;
    /**
     * Adapter position of the row last sent to the service; -1 until the first play click, and a
     * stop does not reset it.
     */
    private int mPlayPosition = -1;

    private Context context;
    /**
     * Both constructors set this, and every playback callback uses it to reach the row at
     * mPlayPosition.
     */
    private RecyclerView mRecyclerView;

    private AdapterListener mAdapterListener;

    public void setIsDeal(boolean isDeal) {
        this.isDeal = isDeal;
    }

    public boolean getIsDeal() {
        return isDeal;
    }

    /**
     * This constructor sets the context but no items; the other sets items but leaves context
     * null.
     */
    public WorksAdapter(Context context, RecyclerView mRecyclerView) {
        this.context = context;
        this.mRecyclerView = mRecyclerView;
    }

    public WorksAdapter(RecyclerView mRecyclerView, Collection<Audio> collection) {
        super(collection);
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final Audio item) {
        if (item != null) {
            // Every item needs a non-null format, which is lowercased for each mp4 check below.
            String format = item.getFormat().toLowerCase();

            holder.text(R.id.adapter_works_txt_title, item.getFileTitle());
            // The badge shows for items created no more than 60000 ms before this bind, and stays
            // as it is until the row is bound again.
            if (null != item.getCreateTime() && System.currentTimeMillis() - item.getCreateTime().getTime() <= 1 * 60 * 1000){
                holder.visible(R.id.adapter_works_img_new, View.VISIBLE);
            }
            else{
                holder.visible(R.id.adapter_works_img_new, View.GONE);
            }
            // Times are in milliseconds and are passed to formatSecond in whole seconds, so 125400
            // becomes 125; a null duration shows the fixed zero text.
            holder.text(R.id.adapter_works_txt_time, item.getTimes() != null ? Utils.formatSecond(item.getTimes().intValue() / 1000) : "00:00:00");
            holder.text(R.id.adapter_works_txt_size, item.getFormat()+ " - " + Utils.getFileLengthPeriod(item.getFileLength()));
            holder.text(R.id.adapter_works_txt_path, item.getFilePath());
            // An mp4 with no dubbing content offers speech-to-text instead of copy; every other
            // item offers copy.
            if (format.equals("mp4") && StringUtils.isEmpty(item.getDubbingContent())) {
                holder.visible(R.id.adapter_works_btn_copy, View.GONE);
                holder.visible(R.id.adapter_works_btn_t, View.VISIBLE);
            } else {
                holder.visible(R.id.adapter_works_btn_copy, View.VISIBLE);
                holder.visible(R.id.adapter_works_btn_t, View.GONE);
            }

            final ImageButton btnPlay = holder.findViewById(R.id.adapter_works_btn_play);
            // Any other row gets its idle icon and a zero progress bar, so a recycled view never
            // keeps another row's progress.
            if (AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing && position == mPlayPosition) {
                btnPlay.setImageResource(R.drawable.ic_adapter_works_pause);
            } else {
                CsPlayProgress progress = holder.findViewById(R.id.adapter_works_progress);
                if (format.equals("mp4")) {
                    btnPlay.setImageResource(R.drawable.ic_adapter_works_play_video);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_adapter_works_play);
                }
                progress.setProgress(0);
            }

            // 播放
            holder.click(R.id.adapter_works_btn_play, new View.OnClickListener() {
                // The XAOP single-click aspect drops repeated taps that come in quick succession.
                @SingleClick()
                @Override
                public void onClick(View view) {
                    onClickPlayItem(view, btnPlay, item, position);
                }
            });

            // 编辑
            holder.click(R.id.adapter_works_img_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null)
                        mAdapterListener.onEditClicked(item);
                }
            });

            // 复制
            holder.click(R.id.adapter_works_btn_copy, new View.OnClickListener() {
                @SingleClick()
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null)
                        mAdapterListener.onCopyClicked(item);
                }
            });

            // 语音转文字
            holder.click(R.id.adapter_works_btn_t, new View.OnClickListener() {
                @SingleClick()
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null)
                        mAdapterListener.onTextClicked(item);
                }
            });

            // 删除
            holder.click(R.id.adapter_works_btn_delete, new View.OnClickListener() {
                @SingleClick()
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null)
                        mAdapterListener.onDeleteClicked(item);
                }
            });

        }
    }

    /**
     * 点击播放按钮事件处理
     */
    private void onClickPlayItem(View view, final ImageButton btnPlay, final Audio item, int position) {

        // Resets the previous row to its idle icon and zero progress, even when it is the clicked
        // row; when mPlayPosition is -1 or off screen there is no holder, so getItem is never
        // called with it.
        RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
        if (holder != null) {
            if (getItem(mPlayPosition).getFormat().toLowerCase().equals("mp4"))
                holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setImageResource(R.drawable.ic_adapter_works_play_video);
            else
                holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setImageResource(R.drawable.ic_adapter_works_play);

            CsPlayProgress playProgress = holder.findViewById(R.id.adapter_works_progress);
            playProgress.setProgress(0);
        }

        // 注册回调监听
        AudioPlayService.getInstance().setAudioServiceListener(audioServiceListener);

        // The position is stored here and in the service before playback starts, so callbacks go
        // to the new row and onCurrentTimeChanged can compare the two.
        mPlayPosition = position;
        AudioPlayService.getInstance().setPosition(mPlayPosition);
        // Duration in milliseconds of the item being started, or 0 when it has none.
        maxTime = item.getTimes() != null ? item.getTimes().intValue() : 0;
        AudioPlayService.getInstance().playOrPause(item);
    }

    /**
     * 播放状态回调
     */
    private AudioPlayService.AudioServiceListener audioServiceListener = new AudioPlayService.AudioServiceListener() {
        @Override
        public void onCurrentTimeChanged(int currentTime, int duration) {
            Logger.iTag(TAG, "onCurrentTimeChanged:currentTime=" + currentTime + ";duration=" + duration);

            RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
            if (holder != null) {
                CsPlayProgress progress = holder.findViewById(R.id.adapter_works_progress);

                // When the service position no longer matches, this row is drawn as finished: full
                // bar and idle icon.
                if (mPlayPosition != AudioPlayService.getInstance().getPosition()) {
                    progress.setProgress(100);
                    holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setImageResource(playIcon(mPlayPosition));
                } else {
                    // A duration of 0 with time 0 takes this branch, so the division below never
                    // divides by zero. Example: 30000 of 120000 gives a progress of 25.
                    if (currentTime >= duration) {
                        progress.setProgress(100);
                        holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setImageResource(playIcon(mPlayPosition));
                    } else {
                        progress.setProgress(1.0f * currentTime / (duration * 1.0f) * 100);
                    }
                }
            }
        }

        @Override
        public void onPlayStateChanged(AudioPlayService.PlayStatus state) {
            Logger.iTag(TAG, "onPlayStateChanged:state=" + state);

            // Pause enters this branch, but only Stop changes the row.
            if ((state == AudioPlayService.PlayStatus.Stop || state == AudioPlayService.PlayStatus.Pause) && mRecyclerView != null) {
                if (state == AudioPlayService.PlayStatus.Stop) {
                    // Stop fills the bar, restores the idle icon and swaps the spinner back for
                    // the play button.
                    RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if (holder != null) {
                        CsPlayProgress progress = holder.findViewById(R.id.adapter_works_progress);
                        progress.setProgress(100);

                        holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setImageResource(playIcon(mPlayPosition));
                        holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setVisibility(View.VISIBLE);
                        MiniLoadingView miniLoadingView = holder.findViewById(R.id.cs_button_loading_view);
                        miniLoadingView.setVisibility(View.GONE);
                        miniLoadingView.stop();
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Playing && mRecyclerView != null) {
                // Playing shows the pause icon and hides the spinner that Preparing showed.
                RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                if (holder != null) {
                    holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setImageResource(R.drawable.ic_adapter_works_pause);
                    holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setVisibility(View.VISIBLE);
                    MiniLoadingView miniLoadingView = holder.findViewById(R.id.cs_button_loading_view);
                    miniLoadingView.setVisibility(View.GONE);
                    miniLoadingView.stop();
                }
            } else if (state == AudioPlayService.PlayStatus.Preparing && mRecyclerView != null) {
                // Preparing hides the play button behind a running spinner until Playing or Stop
                // replaces it.
                RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                if (holder != null) {
                    MiniLoadingView miniLoadingView = holder.findViewById(R.id.cs_button_loading_view);
                    holder.<ImageButton>findViewById(R.id.adapter_works_btn_play).setVisibility(View.GONE);
                    miniLoadingView.setVisibility(View.VISIBLE);
                    miniLoadingView.start();
                }
            }
        }

        // Seek events leave the row as it is.
        @Override
        public void onSeeked(int seekTime) {
        }
    };

    /**
     * The idle play icon that bindData gives the row at position: the video one for an mp4.
     */
    private int playIcon(int position) {
        return getItem(position).getFormat().toLowerCase().equals("mp4") ? R.drawable.ic_adapter_works_play_video : R.drawable.ic_adapter_works_play;
    }

    /**
     * Returns the same listener instance that onClickPlayItem registers with the service.
     */
    public AudioPlayService.AudioServiceListener getAudioServiceListener() {
        return audioServiceListener;
    }

    /**
     * The only setter for mAdapterListener; until it is set, edit, copy, text and delete clicks do
     * nothing.
     */
    public void setIndexRecyclerAdapterListener(AdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_works_item;
    }

    /**
     * Each method receives the item bound to the row whose button was clicked.
     */
    public interface AdapterListener {
        /**
         * 复制文本
         */
        void onCopyClicked(Audio item);

        /**
         * 编辑
         */
        void onEditClicked(Audio item);

        /**
         * 删除
         */
        void onDeleteClicked(Audio item);

        /**
         * 语音转文字
         */
        void onTextClicked(Audio item);
    }

}
