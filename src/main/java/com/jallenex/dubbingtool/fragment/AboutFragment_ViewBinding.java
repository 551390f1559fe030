/*
 * ButterKnife-style binder for AboutFragment. The constructor looks up the root layout and four
 * clickable views in the given source view; Utils throws if any of them is missing. It attaches
 * debouncing listeners that forward to onClicked. It keeps its own reference to each clicked view
 * so unbind can remove the listeners later. unbind may run only once, because a second call finds
 * target already null and throws IllegalStateException.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind and checked there as the already-cleared flag.
   */
  private AboutFragment target;

  private View backView;

  private View feedbackView;

  private View protocolUserView;

  private View protocolPrivacyView;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the view is absent or is not a
    // LinearLayout.
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.about_img_back, "method 'onClicked'");
    backView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable step runs on the main
    // thread. A fast double tap therefore calls onClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_laypout_feedback, "method 'onClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout_protocol_user, "method 'onClicked'");
    protocolUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout_protocol_privacy, "method 'onClicked'");
    protocolPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail straight away.
    this.target = null;

    target.root = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the view
    // tree no longer keeps it reachable.
    backView.setOnClickListener(null);
    backView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    protocolUserView.setOnClickListener(null);
    protocolUserView = null;
    protocolPrivacyView.setOnClickListener(null);
    protocolPrivacyView = null;
  }
}
