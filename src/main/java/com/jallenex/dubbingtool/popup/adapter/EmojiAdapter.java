/*
 * Lists VoiceSpeakerEmoji items as a letter circle plus a name. The item whose code equals
 * moodCode is colored purple and becomes the checked position, and the checked row shows a wave
 * layout while AudioPlayService is playing. A tap, handled only once a check listener is set,
 * stores the item's code as moodCode, notifies the listener, resets the previously checked visible
 * row, registers this adapter's listener with the service, marks the tapped row and plays the
 * item's sample if it has one. Service state changes then show or hide the wave on the checked
 * row. The first constructor turns on white text for unselected rows; the second takes an initial
 * mood code and leaves them black.
 */
package com.jallenex.dubbingtool.popup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerEmoji;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.DrawableUtils;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.List;

public class EmojiAdapter extends BaseRecyclerAdapter<VoiceSpeakerEmoji> {
    private static final String TAG = MakeTxtAdapter.class.getSimpleName();

    private Context mContext;
    private RecyclerViewHolder.OnItemClickListener mCheckClickListener;
    private RecyclerView mRecyclerView;
    private boolean isWhite = false;

    /**
     * -1 until a row is tapped or a bound item matches moodCode. bindData updates it during
     * binding as well as on taps.
     */
    protected int mCheckedPosition = -1;
    /**
     * The circle's size in pixels, read once from resources.
     */
    private int commonShapeSize;
    /*判断初始情绪*/
    private String moodCode;

    public EmojiAdapter(Context context, RecyclerView recyclerView, final List<VoiceSpeakerEmoji> voiceSpeakerEmojis) {
        super(voiceSpeakerEmojis);
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.moodCode = moodCode;
        commonShapeSize = context.getResources().getDimensionPixelSize(R.dimen.drawable_utils_common_shape_size);
        isWhite = true;
    }

    public EmojiAdapter(Context context, RecyclerView recyclerView, List<VoiceSpeakerEmoji> voiceSpeakerEmojis, String moodCode) {
        super(voiceSpeakerEmojis);
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.moodCode = moodCode;
        commonShapeSize = context.getResources().getDimensionPixelSize(R.dimen.drawable_utils_common_shape_size);
    }

    public void setCheckClickListener(RecyclerViewHolder.OnItemClickListener checkClickListener) {
        this.mCheckClickListener = checkClickListener;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final VoiceSpeakerEmoji item) {
        AppCompatImageView appCompatImageView = holder.findViewById(R.id.adapter_emoji_circleImage);
        // The circle shows the name's first char, so the name must not be empty; substring(0, 1)
        // throws on an empty string.
        String first = item.getEmojiName().substring(0, 1);
        appCompatImageView.setImageDrawable(DrawableUtils.createCircleDrawableWithText(mContext.getResources(), commonShapeSize, ContextCompat.getColor(mContext, R.color.colorAccent), first, DensityUtils.sp2px(mContext, 16), Color.WHITE));
        holder.text(R.id.adapter_emoji_item_text, item.getEmojiName());
        // Matching by code rather than by position keeps the highlight on the right item after
        // rows are recycled. The item's code must not be null, while a null moodCode simply
        // matches nothing.
        if (item.getEmojiCode().equals(moodCode)) {
            holder.textColorId(R.id.adapter_emoji_item_text, R.color.colorPurple);
            mCheckedPosition = position;
        } else if (isWhite) {
            holder.textColorId(R.id.adapter_emoji_item_text, R.color.colorWhite);
        } else {
            holder.textColorId(R.id.adapter_emoji_item_text, R.color.colorBlack);
        }

        // The wave is shown only on the checked row while audio plays. Recycled holders get GONE
        // so they carry no wave over from another item.
        if (AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing && position == mCheckedPosition) {
            holder.visible(R.id.adapter_emoji_layout_wave, View.VISIBLE);
        } else {
            holder.visible(R.id.adapter_emoji_layout_wave, View.GONE);
        }

        holder.click(R.id.adapter_intonation_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All selection work sits inside this check, so without a listener a tap changes
                // nothing.
                if (mCheckClickListener != null) {
                    // moodCode is set first, so any later rebind colors this item purple and the
                    // others white or black.
                    moodCode = item.getEmojiCode();
                    mCheckClickListener.onItemClick(view, item, position);
                    // Only a visible previous row can be reset here. A row that is off screen is
                    // reset when it is bound again, since its code no longer equals moodCode.
                    if (mCheckedPosition >= 0) {
                        RecyclerViewHolder holder = ((RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mCheckedPosition));
                        if (holder != null) {
                            holder.visible(R.id.adapter_emoji_layout_wave, View.GONE);
                            if (isWhite) {
                                holder.textColorId(R.id.adapter_emoji_item_text, R.color.colorWhite);
                            } else {
                                holder.textColorId(R.id.adapter_emoji_item_text, R.color.colorBlack);
                            }
                        }
                    }
                    // Registered on each tap, before playPath, so this adapter receives the state
                    // changes for the sample it starts.
                    AudioPlayService.getInstance().setAudioServiceListener(audioServiceListener);
                    mCheckedPosition = position;
                    TextView text = view.findViewById(R.id.adapter_emoji_item_text);
                    // The tapped row is colored directly instead of waiting for a rebind.
                    text.setTextColor(mContext.getResources().getColor(R.color.colorPurple));
                    // An item with no audio file still becomes selected, but plays nothing.
                    if (!StringUtils.isEmpty(item.getAudioFile()))
                        AudioPlayService.getInstance().playPath(item.getAudioFile());

                }
            }
        });
    }

    private AudioPlayService.AudioServiceListener audioServiceListener = new AudioPlayService.AudioServiceListener() {
        @Override
        public void onPlayStateChanged(AudioPlayService.PlayStatus state) {
            Logger.iTag(TAG, "onPlayStateChanged:state=" + state);
            // Only Stop hides the wave; Pause keeps it visible. Both Playing and Preparing show it
            // on the checked row.
            if (state == AudioPlayService.PlayStatus.Stop || state == AudioPlayService.PlayStatus.Pause) {
                if (mRecyclerView != null) {
                    if (state == AudioPlayService.PlayStatus.Stop) {
                        RecyclerViewHolder holder = ((RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mCheckedPosition));
                        if (holder != null) {
                            holder.visible(R.id.adapter_emoji_layout_wave, View.GONE);
                        }
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Playing) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = ((RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mCheckedPosition));
                    if (holder != null) {
                        holder.visible(R.id.adapter_emoji_layout_wave, View.VISIBLE);
                    }
                }
            } else if (state == AudioPlayService.PlayStatus.Preparing) {
                if (mRecyclerView != null) {
                    RecyclerViewHolder holder = ((RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mCheckedPosition));
                    if (holder != null) {
                        holder.visible(R.id.adapter_emoji_layout_wave, View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onCurrentTimeChanged(int currentTime, int totalTime) {

        }

        @Override
        public void onSeeked(int msec) {

        }
    };

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_emoji_item;
    }
}
