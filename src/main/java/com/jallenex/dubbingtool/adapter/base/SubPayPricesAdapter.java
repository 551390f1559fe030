/*
 * Binds each SubPayPrice to one fixed row layout that shows only its price description.
 */
package com.jallenex.dubbingtool.adapter.base;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.SubPayPrice;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.Collection;

/**
 * 订阅价格适配器
 */
public class SubPayPricesAdapter extends BaseRecyclerAdapter<SubPayPrice> {

    private static final String TAG = SubPayPricesAdapter.class.getSimpleName();

    public SubPayPricesAdapter() {

    }

    public SubPayPricesAdapter(Collection<SubPayPrice> collection) {
        super(collection);
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, final int position, final SubPayPrice item) {
        // A null item leaves the text view unchanged, so a recycled row keeps the text it had
        // before.
        if (item != null) {
            holder.text(R.id.buy_subpayprices_desc,item.getPriceDesc());
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_subpayprices_item;
    }
}
