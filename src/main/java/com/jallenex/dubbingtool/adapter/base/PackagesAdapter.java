/*
 * Purchase-package list showing each package's name, discounted price and struck-through initial
 * price, with one package highlighted at a time. mSelectPosition starts at -1, and row 0 takes it
 * on first bind. Each bind paints its row from that index. Clicking a different row moves the
 * highlight and reports the package and its position to PackagesAdapterListener.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.BuyPackage;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.text.DecimalFormat;
import java.util.Collection;

public class PackagesAdapter extends BaseRecyclerAdapter<BuyPackage> {

    private static final String TAG = PackagesAdapter.class.getSimpleName();

    private RecyclerView mRecyclerView;
    /**
     * Prints up to two decimals and drops trailing zeros: 19.9 shows as "19.9" and 20.0 as "20".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    protected int mSelectPosition = -1;

    private PackagesAdapterListener mPackagesAdapterListener;

    public PackagesAdapter(RecyclerView recyclerView, PackagesAdapterListener mListener) {
        mRecyclerView = recyclerView;
        mPackagesAdapterListener = mListener;
    }

    /**
     * No listener is set here, so selection changes go unreported.
     */
    public PackagesAdapter(RecyclerView recyclerView, Collection<BuyPackage> data) {
        super(data);
        mRecyclerView = recyclerView;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, int position, BuyPackage model) {
        if (model != null) {
            holder.text(R.id.buy_packages_name, model.getName());
            // Prices are held in cents and divided by 100.00 in double math: 1999 shows as ￥19.99
            // and 2000 as ￥20.
            holder.text(R.id.buy_packages_discountPrice, "￥"+df.format(model.getDiscountPrice()/100.00));
            TextView initialPriceView = holder.findViewById(R.id.buy_packages_initialPrice);
            initialPriceView.setText("￥"+df.format(model.getInitialPrice()/100.00));
            // The strike-through sets the initial price apart from the discounted one.
            initialPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // When nothing is selected, binding row 0 selects it without calling the listener.
            if (mSelectPosition < 0 && position == 0) {
                mSelectPosition = position;
            }
            // Both looks are set on bind, so a recycled view does not keep another row's check.
            if (position == mSelectPosition) {
                holder.backgroundResId(R.id.buy_item_layout, R.drawable.bg_adapter_recharge_item_checked);
            } else {
                holder.backgroundResId(R.id.buy_item_layout, R.drawable.bg_adapter_recharge_item);
            }
            holder.click(R.id.buy_item_layout, new View.OnClickListener() {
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
    private void onClickItem(View currentView, BuyPackage bp, int position) {
        // Clicking the package that is already selected is ignored. A previous row that is off
        // screen gives a null holder and is repainted on its next bind.
        if (position != mSelectPosition) {
            RecyclerViewHolder holder = (RecyclerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mSelectPosition);
            if (holder != null) {
                holder.backgroundResId(R.id.buy_item_layout, R.drawable.bg_adapter_recharge_item);
            }

            currentView.setBackground(currentView.getContext().getResources().getDrawable(R.drawable.bg_adapter_recharge_item_checked));
            mSelectPosition = position;
            if (mPackagesAdapterListener != null) {
                // The listener receives both the package and its row index.
                mPackagesAdapterListener.onClicked(bp,position);
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_packages_item;
    }


    /**
     * 功能描述:PackagesAdapterListener
     */
    public interface PackagesAdapterListener {
        void onClicked(BuyPackage model, int position);
    }
}
