/*
 * Connects PowerFragment's three view fields to the inflated layout and sends taps on four rows to
 * its single onViewClicked, which tells them apart by id. Each clickable view is kept in its own
 * field, so unbind can remove exactly the listeners it added. The constructor expects every id to
 * exist in source. unbind clears the fields and the listeners and refuses a second call.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

public class PowerFragment_ViewBinding implements Unbinder {
  private PowerFragment target;

  private View aboutFeedbackView;
  private View aboutProtocolUserView;
  private View aboutProtocolPrivacyView;
  private View layoutFloatSbStateView;

  public PowerFragment_ViewBinding(PowerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type. A layout mismatch therefore shows up at bind time instead of as a later
    // NullPointerException.
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.mCopyrightTextView = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'mCopyrightTextView'", TextView.class);
    target.sbState = Utils.findRequiredViewAsType(source, R.id.txt_float_sb_state, "field 'sbState'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.about_feedback, "method 'onViewClicked'");
    aboutFeedbackView = view;
    // The debounced listener drops a second click that arrives before the main thread has run the
    // reset posted by the first. A quick double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_protocol_user, "method 'onViewClicked'");
    aboutProtocolUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_protocol_privacy, "method 'onViewClicked'");
    aboutProtocolPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    PowerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so the binding counts as spent even if a
    // later step fails.
    this.target = null;

    target.root = null;
    target.mCopyrightTextView = null;
    target.sbState = null;

    // Removing each listener drops the anonymous callback that captured the fragment. A view that
    // outlives the fragment then no longer keeps it reachable.
    aboutFeedbackView.setOnClickListener(null);
    aboutFeedbackView = null;
    aboutProtocolUserView.setOnClickListener(null);
    aboutProtocolUserView = null;
    aboutProtocolPrivacyView.setOnClickListener(null);
    aboutProtocolPrivacyView = null;
    layoutFloatSbStateView.setOnClickListener(null);
    layoutFloatSbStateView = null;
  }
}
