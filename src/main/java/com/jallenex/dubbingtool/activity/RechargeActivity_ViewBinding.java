/*
 * Connects RechargeActivity's annotated fields to views found under a root view. It attaches
 * listeners that forward check changes to onRadioCheck and clicks to onClick. The views that carry
 * listeners are kept in private fields so that unbind can detach them later. unbind clears both
 * the activity's fields and those listeners.
 */
package com.jallenex.dubbingtool.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RechargeActivity_ViewBinding implements Unbinder {
    private RechargeActivity target;

    private View viewPayRbWx;
    private View viewPayRbAli;
    private View viewPayLayoutAli;
    private View viewPayLayoutWx;
    private View viewBuyLayoutBack;
    private View viewRechargeBtnPay;

    /**
     * Uses the window's decor view as the root, so the activity's content must already be set or
     * the required lookups fail.
     */
    public RechargeActivity_ViewBinding(RechargeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
        this.target = target;

        // Each required lookup throws when the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recharge_recycler_view, "field 'recyclerView'", SwipeRecyclerView.class);
        target.recyclerViewinfo = Utils.findRequiredViewAsType(source, R.id.recharge_recycler_info, "field 'recyclerViewinfo'", SwipeRecyclerView.class);
        target.tvHeadTiltle = Utils.findRequiredViewAsType(source, R.id.buy_tv_head_title,
                "field 'tvHeadTiltle'", TextView.class);

        View view;
        // Each radio button is found once, cast into its field, and given a checked-change
        // listener that forwards to onRadioCheck.
        view = Utils.findRequiredView(source, R.id.pay_rb_wx,
                "field 'radioButtonWx' and method 'onRadioCheck'");
        target.radioButtonWx = Utils.castView(view, R.id.pay_rb_wx,"field 'radioButtonWx'", RadioButton.class);
        viewPayRbWx = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onRadioCheck(buttonView, isChecked);
                    }
                });


        view = Utils.findRequiredView(source, R.id.pay_rb_ali,
                "field 'radioButtonAli' and method 'onRadioCheck'");
        target.radioButtonAli = Utils.castView(view, R.id.pay_rb_ali,"field 'radioButtonAli'", RadioButton.class);
        viewPayRbAli = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onRadioCheck(buttonView, isChecked);
                    }
                });
        view = Utils.findRequiredView(source, R.id.pay_layout_ali,
                "method 'onClick'");
        viewPayLayoutAli = view;
        // Butter Knife's debouncing listener drops a click that arrives right after another
        // debounced click, which keeps a double tap from running onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
          view = Utils.findRequiredView(source, R.id.pay_layout_wx,
                "method 'onClick'");
        viewPayLayoutWx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
         view = Utils.findRequiredView(source, R.id.buy_layout_back,
                "method 'onClick'");
        viewBuyLayoutBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_btn_pay,
                "method 'onClick'");
        viewRechargeBtnPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call throws because target is already null. Clearing the fields and listeners stops
     * the views from holding on to the activity.
     */
    @Override
    public void unbind() {
        RechargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.recyclerView = null;
        target.recyclerViewinfo = null;


        target.tvHeadTiltle = null;

        target.radioButtonWx = null;
        target.radioButtonAli = null;
        ((CompoundButton) viewPayRbWx).setOnCheckedChangeListener(null);
        viewPayRbWx = null;
        ((CompoundButton) viewPayRbAli).setOnCheckedChangeListener(null);
        viewPayRbAli = null;
        viewPayLayoutAli.setOnClickListener(null);
        viewPayLayoutAli = null;
        viewPayLayoutWx.setOnClickListener(null);
        viewPayLayoutWx = null;

        viewBuyLayoutBack.setOnClickListener(null);
        viewBuyLayoutBack = null;


        viewRechargeBtnPay.setOnClickListener(null);
        viewRechargeBtnPay = null;
    }
}
