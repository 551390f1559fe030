/*
 * Shows a list of AliTrain sentences, one per row, each with its page as position/total, the
 * sentence text, a result tip coloured by pass state, and a button that plays the item's demo
 * audio through the AudioPlayService singleton. Each ViewHolder owns its own audioServiceListener
 * and registers it only when its button is pressed. A press while the service is Playing or
 * Preparing is refused with a toast. The listener updates the holder's read icon, loading spinner
 * and label for each state and passes every state to the PositionListen the owner gave through
 * setPositionListen. Row taps go to an AdapterView.OnItemClickListener with a null parent.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.dao.AliTrain;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerCustomTrainAdapter extends RecyclerView.Adapter<SpeakerCustomTrainAdapter.ViewHolder> {
    private static String TAG = SpeakerCustomTrainAdapter.class.getSimpleName();
    /**
     * The adapter owns this list. setItems copies the entries into it, and getItems returns this
     * same list, not a copy.
     */
    private List<AliTrain> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Given to each holder at bind time. A holder bound while this is null keeps whatever listener
     * an earlier bind gave it.
     */
    private PositionListen mPositionListen;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_speaker_custom_train_item, parent, false);
        // The adapter is passed in so the holder's row click can reach onItemHolderClick.
        return new ViewHolder(itemView,this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AliTrain item = mItems.get(position);
        // The page is 1-based. Position 0 in a list of 12 items shows 1/12.
        holder.setPage(position+1,mItems.size());
        holder.setText(item.getText());
        holder.setError(item.getError(),item.getPass());
        // Stored for the test button, which plays the url from the holder's most recent bind.
        holder.setAudioUrl(item.getDemoAudio());
        holder.setError(item.getError(),item.getPass());
        if(mPositionListen!=null){
            holder.setPositionListen(mPositionListen);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<AliTrain> getItems() {
        return mItems;
    }

    /**
     * 设置数据并刷新
     */
    public void setItems(List<AliTrain> items) {
        // The list is cleared before addAll, so passing the list from getItems() leaves the
        // adapter empty.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 获取条目，位置越界时取首个或末个
     */
    public AliTrain getItem(int position) {
        // Out-of-range positions are clamped. -3 becomes 0, and 7 with 5 items becomes 4. With an
        // empty list the index becomes -1 and get throws, so callers need at least one item.
        if (position < 0) {
            position = 0;
        } else if (position >= mItems.size()) {
            position = mItems.size() - 1;
        }
        return mItems.get(position);
    }


    /**
     * 设置item的点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setPositionListen(PositionListen positionListen) {
        mPositionListen = positionListen;
    }

    private void onItemHolderClick(ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // The parent argument is null, so listeners must not use it. getAdapterPosition can
            // return NO_POSITION (-1) while the layout is changing.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }

        Log.i(TAG, itemHolder.getAudioUrl());
    }

    /**
     * Gets every play state reported to the holder whose demo button started playback.
     */
    public interface PositionListen{
        void playAudio(AudioPlayService.PlayStatus state);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;
        private TextView mTextPage;
        private TextView mTextError;
        private LinearLayout btnTest;
        /**
         * Set by setAudioUrl on each bind, and read by the test button and by getAudioUrl.
         */
        private String audioUrl;
        private ImageView imgRead;
        private TextView txtRead;

        private MiniLoadingView miniLoadingView;
        private SpeakerCustomTrainAdapter mAdapter;
        private PositionListen positionListen;
        public ViewHolder(View itemView, SpeakerCustomTrainAdapter adapter) {
            super(itemView);
            // The whole row sends taps to the adapter. The test button has its own listener, so
            // taps on it are handled there and not as row taps.
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mTextView = itemView.findViewById(R.id.adapter_speker_custom_item_char);
            mTextPage = itemView.findViewById(R.id.adapter_speker_custom_item_page);
            mTextError = itemView.findViewById(R.id.adapter_speker_custom_item_tips);
            btnTest = itemView.findViewById(R.id.adapter_speker_custom_item_test);
            miniLoadingView = itemView.findViewById(R.id.cs_button_loading_view);
            imgRead = itemView.findViewById(R.id.adapter_speker_custom_item_img_read);
            txtRead = itemView.findViewById(R.id.adapter_speker_custom_item_txt_read);
            btnTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one demo can run at a time. While the service reports Playing or
                    // Preparing, the press shows a toast and returns before this holder's listener
                    // is registered.
                    if((AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing || AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Preparing)){
                        DubbingToolApp.getInstance().showToast("播放中，请稍后");
                        return;
                    }

                    // The listener is set before playPath, so state events from this playback
                    // reach this holder.
                    AudioPlayService.getInstance().setAudioServiceListener(audioServiceListener);
                    AudioPlayService.getInstance().playPath(audioUrl);
                }
            });
        }

        public void setPositionListen(PositionListen positionListen){
            this.positionListen = positionListen;
        }

        /**
         * Pause and Stop restore the idle icon and label, Playing keeps the icon and shows a
         * playing label, and Preparing replaces the icon with the running spinner. Other states
         * change no view but are still passed on.
         */
        private AudioPlayService.AudioServiceListener audioServiceListener = new AudioPlayService.AudioServiceListener() {
            @Override
            public void onPlayStateChanged(AudioPlayService.PlayStatus state) {
                if (state == AudioPlayService.PlayStatus.Pause || state == AudioPlayService.PlayStatus.Stop) {
                    imgRead.setVisibility(View.VISIBLE);
                    miniLoadingView.setVisibility(View.GONE);
                    miniLoadingView.stop();
                    txtRead.setText("朗读示范");

                } else if (state == AudioPlayService.PlayStatus.Playing) {
                    imgRead.setVisibility(View.VISIBLE);
                    miniLoadingView.setVisibility(View.GONE);
                    miniLoadingView.stop();
                    txtRead.setText("朗读中...");
                } else if (state == AudioPlayService.PlayStatus.Preparing) {
                    imgRead.setVisibility(View.GONE);
                    miniLoadingView.setVisibility(View.VISIBLE);
                    miniLoadingView.start();
                    txtRead.setText("请稍后...");
                }
                // The owner hears each state of the demo this row plays.
                if (positionListen != null) {
                    positionListen.playAudio(state);
                }
            }

            @Override
            public void onCurrentTimeChanged(int currentTime, int maxTime) {

            }

            @Override
            public void onSeeked(int currentTime) {

            }
        };
        /**
         * Item的点击监听
         */
        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }

        public void setText(String value) {
            mTextView.setText(value);
        }

        public void setPage(int page, int size) {
            mTextPage.setText(page + "/" + size);
        }

        /**
         * A non-empty message is shown in the success colour when isPass is true, otherwise in the
         * pink colour. An empty message hides the tip, and isPass is ignored.
         */
        public void setError(String value,boolean isPass) {
            if(!StringUtils.isEmpty(value)){
                if(isPass){
                    mTextError.setTextColor(mTextError.getContext().getColor(R.color.toast_success_color));
                }else{
                    mTextError.setTextColor(mTextError.getContext().getColor(R.color.colorPinkLight));
                }
                mTextError.setText(value);
                mTextError.setVisibility(View.VISIBLE);
            }else{
                mTextError.setVisibility(View.GONE);
            }
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }
    }


}
