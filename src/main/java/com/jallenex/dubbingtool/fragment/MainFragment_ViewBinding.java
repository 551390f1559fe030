/*
 * Binds MainFragment's views in the ButterKnife way. The constructor looks up the switch and six
 * clickable views in the source view and sends each debounced click to onClicked. unbind reverses
 * this: it clears the fragment field and removes every listener.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private MainFragment target;

  /**
   * Each clickable view is kept only so unbind can remove its listener.
   */
  private View imgView;

  private View rechargeView;

  private View audioView;

  private View videoView;

  private View realtimeView;

  private View markView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id or a view that is not a SwitchButton throws. The quoted text
    // names the field in that error.
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.main_sb_state, "field 'switchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.main_img_recharge, "method 'onClicked'");
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_layout_audio, "method 'onClicked'");
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_layout_video, "method 'onClicked'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_layout_realtime, "method 'onClicked'");
    realtimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_layout_img, "method 'onClicked'");
    imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_layout_mark, "method 'onClicked'");
    markView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind call throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's reference to the switch, so stale access after unbind fails fast.
    target.switchButton = null;

    rechargeView.setOnClickListener(null);
    rechargeView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    realtimeView.setOnClickListener(null);
    realtimeView = null;
    imgView.setOnClickListener(null);
    imgView = null;
    markView.setOnClickListener(null);
    markView = null;
  }
}
