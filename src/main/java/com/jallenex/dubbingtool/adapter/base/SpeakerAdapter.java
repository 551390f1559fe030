/*
 * Binds VoiceSpeaker items into RecyclerView rows, each showing an avatar decoded from an assets
 * path, a nick name, an intro, a test button and a use button, and passes taps to a
 * VoiceSpeakerCallback set by the owner. Pressing a test button stores that row's position in
 * mPlayPosition and registers audioServiceListener with the AudioPlayService singleton before
 * calling onTest. Later play-state events use mRecyclerView to find that row's holder and swap its
 * wave view and test button. bindData reads the service's current state and applies the same swap,
 * so a row that scrolls out and back shows the right control.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.view.AudioWaveViewImitation;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xutil.common.logger.Logger;
import com.xuexiang.xutil.resource.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class SpeakerAdapter extends BaseRecyclerAdapter<VoiceSpeaker> {
    private static final String TAG = SpeakerAdapter.class.getSimpleName();
    private Context context;

    private VoiceSpeakerCallback mVoiceSpeakerCallback;
    private String nameCode = "";
    private String moodCode = "";
    /**
     * Selects the row layout in getItemLayoutId. Only the constructor that takes a Context and a
     * RecyclerView sets it to true, which selects the full layout.
     */
    private boolean isFull = false;

    /**
     * Kept so a play-state event, which arrives outside bindData, can look up the tracked row's
     * holder by adapter position.
     */
    private RecyclerView mRecyclerView;
    /**
     * Position of the row whose test button was pressed last. -1 means no row yet, so the test
     * handler skips resetting an earlier row.
     */
    private int mPlayPosition = -1;

    public SpeakerAdapter(Context context,RecyclerView recyclerView){
        this.mRecyclerView = recyclerView;
        this.context = context;
        isFull = true;
    }

    public SpeakerAdapter(RecyclerView recyclerView,Context context,String name,String scenario){
        this.mRecyclerView = recyclerView;
        this.nameCode = name;
        this.moodCode = scenario;
        this.context = context;
    }

    /**
     * Handles states for the tracked row only. Playing shows the wave and hides the test button,
     * Stop and Preparing show the button again, and Pause changes nothing. If the row is off
     * screen its holder is null, and only the next bindData sets its views.
     */
    private AudioPlayService.AudioServiceListener audioServiceListener = new AudioPlayService.AudioServiceListener() {
        @Override
        public void onPlayStateChanged(AudioPlayService.PlayStatus state) {
            Logger.iTag(TAG, "onPlayStateChanged:state=" + state);
            if (state == AudioPlayService.PlayStatus.Pause || state == AudioPlayService.PlayStatus.Stop) {
                if(mRecyclerView!=null && state == AudioPlayService.PlayStatus.Stop){
                    RecyclerViewHolder viewHolder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if(viewHolder!=null){
                        AudioWaveViewImitation audioWaveViewImitation = viewHolder.findViewById(R.id.speaker_test_wave);
                        RoundButton button = viewHolder.findViewById(R.id.speaker_btn_test);
                        audioWaveViewImitation.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                    }
                }

            } else if (state == AudioPlayService.PlayStatus.Playing) {

                if(mRecyclerView!=null){
                    RecyclerViewHolder viewHolder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if(viewHolder!=null){
                        AudioWaveViewImitation audioWaveViewImitation = viewHolder.findViewById(R.id.speaker_test_wave);
                        RoundButton button = viewHolder.findViewById(R.id.speaker_btn_test);
                        audioWaveViewImitation.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                    }
                }

            } else if (state == AudioPlayService.PlayStatus.Preparing) {

                if(mRecyclerView!=null){
                    RecyclerViewHolder viewHolder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                    if(viewHolder!=null){
                        AudioWaveViewImitation audioWaveViewImitation = viewHolder.findViewById(R.id.speaker_test_wave);
                        RoundButton button = viewHolder.findViewById(R.id.speaker_btn_test);
                        audioWaveViewImitation.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                    }
                }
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
     * onInfo is called for a tap on the row body, onTest for the test button and onUse for the use
     * button. This adapter always passes an empty content string to both button hooks.
     */
    public interface VoiceSpeakerCallback {
        void onInfo(VoiceSpeaker voiceSpeaker);
        void onTest(VoiceSpeaker voiceSpeaker,String content);
        void onUse(VoiceSpeaker voiceSpeaker,String content);
    }

    public void setVoiceSpeakerCallback(VoiceSpeakerCallback callback){
        this.mVoiceSpeakerCallback = callback;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if(isFull){
            return R.layout.adapter_speaker_item_full;
        }
        return R.layout.adapter_speaker_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, VoiceSpeaker voiceSpeaker) {
        if (voiceSpeaker != null){
            // getHeadPhoto is read as a path inside assets. The bitmap is decoded on every bind,
            // and the stream is closed straight after, with any close error ignored.
            InputStream is = ResourceUtils.openAssetsFile(voiceSpeaker.getHeadPhoto());
            Bitmap bp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
            ImageView userHead = holder.getImageView(R.id.speaker_img_head);
            // Glide gets the decoded Bitmap with its memory and disk caches turned off for this
            // request.
            Glide.with(context).load(bp)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(userHead);
            holder.text(R.id.speaker_txt_nick_name,voiceSpeaker.getNickName());
            // Sex 1 and 2 choose the head background. Any other value sets none, so a recycled
            // view keeps the background it last had.
            if(voiceSpeaker.getSex() ==1){
                holder.backgroundResId(R.id.speaker_img_head,R.drawable.bg_speaker_oval_head_m);
            }else if(voiceSpeaker.getSex() ==2){
                holder.backgroundResId(R.id.speaker_img_head,R.drawable.bg_speaker_oval_head_f);
            }
            holder.text(R.id.speaker_txt_intro,voiceSpeaker.getIntro());

            // The wave replaces the test button only for the tracked row and only while the
            // service is Playing. This stops a recycled view from keeping another row's wave or
            // its hidden button.
            if(AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing && position == mPlayPosition){
                holder.visible(R.id.speaker_test_wave,View.VISIBLE);
                holder.visible(R.id.speaker_btn_test,View.GONE);
            }else{
                holder.visible(R.id.speaker_test_wave,View.GONE);
                holder.visible(R.id.speaker_btn_test,View.VISIBLE);
            }

            // Listeners are set again on every bind, so each one captures the voiceSpeaker and
            // position of the row it now shows.
            holder.click(R.id.speaker_layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mVoiceSpeakerCallback!=null){
                        mVoiceSpeakerCallback.onInfo(voiceSpeaker);
                    }
                }
            });

            holder.click(R.id.speaker_btn_test, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tested before is reset to show its button, if it is still on screen,
                    // because after this the listener updates only the new position.
                    if(mPlayPosition >=0){
                        RecyclerViewHolder viewHolder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayPosition);
                        if(viewHolder!=null){
                            viewHolder.visible(R.id.speaker_test_wave,View.GONE);
                            viewHolder.visible(R.id.speaker_btn_test,View.VISIBLE);
                        }
                    }
                    // The listener is registered and the position stored before onTest runs, so
                    // any state event raised after onTest is applied to this row.
                    AudioPlayService.getInstance().setAudioServiceListener(audioServiceListener);
                    mPlayPosition = position;
                    if(mVoiceSpeakerCallback!=null){
                        mVoiceSpeakerCallback.onTest(voiceSpeaker,"");
                    }
                }
            });
            // The use button gets a listener only when isAgreePrivacy returns 1. For any other
            // value the button is hidden.
            if(SettingUtils.isAgreePrivacy() ==1){
                holder.click(R.id.speaker_btn_use, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mVoiceSpeakerCallback!=null){
                            mVoiceSpeakerCallback.onUse(voiceSpeaker,"");
                        }
                    }
                });
            }else{
                holder.visible(R.id.speaker_btn_use,View.GONE);
            }

        }
    }
}
