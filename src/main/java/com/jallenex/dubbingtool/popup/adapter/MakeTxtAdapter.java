/*
 * Binds MakeTxtItem rows as a text plus an icon and forwards a tap on a row's layout, together
 * with its item and position, to the listener set through setCheckClickListener. Taps are ignored
 * while no listener is set.
 */
package com.jallenex.dubbingtool.popup.adapter;

import android.content.Context;
import android.view.View;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.popup.entity.MakeTxtItem;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.List;

public class MakeTxtAdapter extends BaseRecyclerAdapter<MakeTxtItem> {
    private static final String TAG = MakeTxtAdapter.class.getSimpleName();
    private Context mContext;

    private RecyclerViewHolder.OnItemClickListener mCheckClickListener;

    public void setCheckClickListener(RecyclerViewHolder.OnItemClickListener checkClickListener) {
        this.mCheckClickListener = checkClickListener;
    }

    public MakeTxtAdapter(List<MakeTxtItem> list, Context context) {
        super(list);
        this.mContext = context;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final MakeTxtItem item) {
        holder.text(R.id.adapter_maketxt_item_text, item.getTxt());
        holder.image(R.id.adapter_maketxt_item_img, item.getIcon());
        holder.click(R.id.adapter_maketxt_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckClickListener != null) {
                    // The position is the one captured when this row was last bound.
                    mCheckClickListener.onItemClick(view, item, position);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_maketxt_item;
    }

}
