/*
 * Scene list with a single highlighted choice held in mSelectPosition. When nothing is chosen yet,
 * binding row 0 selects it, and each bind draws its row as selected or not from that index. A
 * click on another row clears the old row's highlight if it is visible, highlights the clicked
 * view, moves the index and tells OnItemCheckedListener. A click on the current row does nothing.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.CustomSecne;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.Collection;

/**
 * 自定义场景适配器
 */
public class CustomSecneAdapter extends BaseRecyclerAdapter<CustomSecne> {

    private static final String TAG = CustomSecneAdapter.class.getSimpleName();

    private RecyclerView mRecyclerView;
    /**
     * -1 means no choice yet; row 0 takes it on bind without the listener being told.
     */
    protected int mSelectPosition = -1;

    private OnItemCheckedListener mCustomSecneAdapterListener;

    public CustomSecneAdapter(RecyclerView recyclerView, OnItemCheckedListener mListener) {
        mRecyclerView = recyclerView;
        mCustomSecneAdapterListener = mListener;
    }

    /**
     * This constructor leaves the listener null, so clicks move the highlight but notify no one.
     */
    public CustomSecneAdapter(RecyclerView recyclerView, Collection<CustomSecne> data) {
        super(data);
        mRecyclerView = recyclerView;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, int position, CustomSecne model) {
        if (model != null) {
            holder.text(R.id.adapter_custom_scene_txt_name, model.getName());
            holder.image(R.id.adapter_custom_scene_img_icon, model.getIcon());
            if (mSelectPosition < 0 && position == 0) {
                mSelectPosition = position;
            }

            // Every bind sets the background, so a recycled view does not keep another row's
            // highlight.
            if (position == mSelectPosition) {
                holder.backgroundResId(R.id.adapter_custom_scene_layou_main, R.drawable.bg_speaker_custom_select_sex_select);
            } else {
                holder.backgroundResId(R.id.adapter_custom_scene_layou_main, R.drawable.bg_speaker_custom_select_sex);
            }

            holder.click(R.id.adapter_custom_scene_layou_main, new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    onClickItem(view, model, position);
                }
            });
        }
    }

    /**
     * 点击选项
     *
     * @param position 选中位置
     */
    private void onClickItem(View currentView, CustomSecne secne, int position) {
        if (position != mSelectPosition) {
            // An old row that is off screen gives null here; bindData restores its plain
            // background when it is bound again.
            RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mSelectPosition);
            if (holder != null) {
                holder.backgroundResId(R.id.adapter_custom_scene_layou_main, R.drawable.bg_speaker_custom_select_sex);
            }

            // The clicked view is restyled directly instead of being rebound.
            currentView.setBackground(currentView.getContext().getResources().getDrawable(R.drawable.bg_speaker_custom_select_sex_select));
            mSelectPosition = position;

            if (mCustomSecneAdapterListener != null) {
                mCustomSecneAdapterListener.OnChecked(secne);
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_custom_scene_item;
    }


    /**
     * 功能描述:OnItemCheckedListener
     */
    public interface OnItemCheckedListener {
        void OnChecked(CustomSecne model);
    }
}
