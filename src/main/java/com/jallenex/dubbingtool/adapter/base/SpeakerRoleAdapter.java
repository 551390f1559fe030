/*
 * Shows VoiceSpeakerRole names in a RecyclerView, in one of two modes chosen by the constructor.
 * The one-argument constructor turns on dark mode, which uses a second layout and only binds the
 * name, with no selection or click handling. The two-argument constructor keeps a single selection
 * in the base class's mSelectPosition, starting from the row whose code matches the given code. A
 * click restyles the old and new rows in place through their visible view holders, without
 * rebinding, and then passes the clicked item to the callback.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerRole;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * 播音角色适配器
 */
public class SpeakerRoleAdapter extends BaseRecyclerAdapter<VoiceSpeakerRole> {

    private static final String TAG = SpeakerRoleAdapter.class.getSimpleName();

    /**
     * Set only by the two-argument constructor and nulled on the first click, so after any click
     * bindData stops moving the selection.
     */
    private String mCode = "";
    /**
     * True only through the one-argument constructor; it picks the layout and skips all selection
     * styling and click handling in bindData.
     */
    private boolean isDark = false;
    /**
     * Used to find the view holders of rows already on screen so a click can restyle them without
     * a rebind.
     */
    private RecyclerView mRecyclerView;

    private SpeakerRoleCallback mSpeakerRoleCallback;

    /**
     * Receives the clicked item after the selection has been updated, including when the click
     * clears the selection.
     */
    public interface SpeakerRoleCallback {
        public void onCallback(VoiceSpeakerRole speaker);
    }

    public void setSpeakerRoleCallback(SpeakerRoleCallback callback) {
        mSpeakerRoleCallback = callback;
    }

    public SpeakerRoleAdapter(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.isDark = true;
    }

    public SpeakerRoleAdapter(RecyclerView recyclerView, String code) {
        this.mRecyclerView = recyclerView;
        this.mCode = code;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (!isDark)
            return R.layout.adapter_speakerrole_item;
        else
            return R.layout.adapter_speakerrole_item2;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, int position, VoiceSpeakerRole item) {
        if (item != null) {
            holder.text(R.id.adapter_role_text_item, item.getName());
            if (!isDark) {
                // mSelectPosition belongs to the base class. Until the user clicks a row, binding
                // the row whose code matches mCode makes it the selection, so the starting code
                // shows as selected without a click.
                if (mCode != null && mCode.equals(item.getCode())) {
                    mSelectPosition = position;
                }

                // Rows are styled only from mSelectPosition, so rows scrolled off during a click
                // get the right colors when they are bound again.
                boolean isSelect = (position == mSelectPosition);
                if (!isSelect) {
                    holder.backgroundResId(R.id.adapter_role_text_item, R.drawable.bg_adpater_speakerrole_item);
                    holder.textColorId(R.id.adapter_role_text_item, R.color.colorBlack);
                } else {
                    holder.backgroundResId(R.id.adapter_role_text_item, R.drawable.bg_adpater_speakerrole_item_selected);
                    holder.textColorId(R.id.adapter_role_text_item, R.color.colorPurple);
                }

                // The listener keeps the position and item from this bind, and a rebind replaces
                // it.
                holder.click(R.id.adapter_role_text_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickItem(view, position);
                        if (mSpeakerRoleCallback!=null){
                            mSpeakerRoleCallback.onCallback(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: with row 2 selected, a click on row 5 turns row 2 black and row 5 purple and sets
     * mSelectPosition to 5; a second click on row 5 turns it black and sets mSelectPosition to -1.
     */
    private void onClickItem(View view, int position) {
        // The user's choice, or clearing it, replaces the starting code from now on.
        mCode = null;
        // With no selection (-1) or an off-screen row there is no holder, so only the position
        // changes.
        RecyclerViewHolder mRecyclerViewHolder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mSelectPosition);
        if (mRecyclerViewHolder != null) {
            mRecyclerViewHolder.backgroundResId(R.id.adapter_role_text_item, R.drawable.bg_adpater_speakerrole_item);
            mRecyclerViewHolder.textColorId(R.id.adapter_role_text_item, R.color.colorBlack);
        }

        if (position == mSelectPosition) {
            mSelectPosition = -1;
        } else {
            view.setSelected(true);
            mSelectPosition = position;
            RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mSelectPosition);
            if (holder != null) {
                holder.backgroundResId(R.id.adapter_role_text_item, R.drawable.bg_adpater_speakerrole_item_selected);
                holder.textColorId(R.id.adapter_role_text_item, R.color.colorPurple);
            }
        }
    }
}
