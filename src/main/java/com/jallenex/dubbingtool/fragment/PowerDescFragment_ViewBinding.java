package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

public class PowerDescFragment_ViewBinding implements Unbinder {
  private PowerDescFragment target;

  /**
   * Kept only so unbind can detach the listener it put on the row.
   */
  private View layoutFloatSbStateView;

  public PowerDescFragment_ViewBinding(PowerDescFragment target, View source) {
    this.target = target;

    View view;
    target.mCopyrightTextView = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'mCopyrightTextView'", TextView.class);
    target.sbState = Utils.findRequiredViewAsType(source, R.id.txt_float_sb_state, "field 'sbState'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.layout_float_sb_state, "method 'onViewClicked'");
    layoutFloatSbStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PowerDescFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCopyrightTextView = null;
    target.sbState = null;

    layoutFloatSbStateView.setOnClickListener(null);
    layoutFloatSbStateView = null;
  }
}
