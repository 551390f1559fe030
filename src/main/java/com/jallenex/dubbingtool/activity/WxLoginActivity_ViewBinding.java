/*
 * Fills WxLoginActivity's root layout and protocol checkbox fields from the view tree. It routes
 * clicks on the back image, WeChat button and privacy text to onViewClicked through debouncing
 * listeners. The constructors do the lookups and wiring; unbind undoes them and may run only once.
 */
package com.jallenex.dubbingtool.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;

public class WxLoginActivity_ViewBinding implements Unbinder {
  private WxLoginActivity target;

  private View loginImgBackView;

  private View btnLoginWxView;

  private View loginTxtPrivacyProtocolView;

  public WxLoginActivity_ViewBinding(WxLoginActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  public WxLoginActivity_ViewBinding(final WxLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source, naming the field or method in
    // the message.
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.login_cb_protocol, "field 'cbProtocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_img_back, "method 'onViewClicked'");
    // Each clickable view is kept in a field so unbind can detach its listener.
    loginImgBackView = view;
    // The debouncing listener drops a click that follows too closely on another, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_wx, "method 'onViewClicked'");
    btnLoginWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_txt_privacy_protocol, "method 'onViewClicked'");
    loginTxtPrivacyProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WxLoginActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.cbProtocol = null;

    loginImgBackView.setOnClickListener(null);
    loginImgBackView = null;
    btnLoginWxView.setOnClickListener(null);
    btnLoginWxView = null;
    loginTxtPrivacyProtocolView.setOnClickListener(null);
    loginTxtPrivacyProtocolView = null;
  }
}
