/*
 * Connects LoginActivity's view fields and click handler to the inflated layout, and undoes that
 * on unbind. The constructor finds each required view by id in the given root, casts it to the
 * field's type and assigns it. Six clickable views get a debouncing listener that forwards to
 * onViewClicked, and each is also kept in a field here so unbind can detach its listener. The
 * binding must be created after the layout is set, and unbind may be called only once.
 */
package com.jallenex.dubbingtool.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * Click views are kept only so unbind can detach their listeners; the back button, WeChat button
   * and protocol links have no activity field of their own.
   */
  private View btnGetVerifyCodeView;

  private View btnLoginView;

  private View loginImgBackView;

  private View loginTxtUserProtocolView;

  private View loginTxtPrivacyProtocolView;

  private View btnLoginWxView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, and the quoted text names the field or method in
    // that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'etPhoneNumber'", MaterialEditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.login_verify_code, "field 'etVerifyCode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn_get_verify_code, "field 'btnGetVerifyCode' and method 'onViewClicked'");
    target.btnGetVerifyCode = Utils.castView(view, R.id.login_btn_get_verify_code, "field 'btnGetVerifyCode'", RoundButton.class);
    btnGetVerifyCodeView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread
    // re-enables it, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.login_cb_protocol, "field 'cbProtocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", RoundButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_img_back, "method 'onViewClicked'");
    loginImgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_txt_user_protocol, "method 'onViewClicked'");
    loginTxtUserProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_txt_privacy_protocol, "method 'onViewClicked'");
    loginTxtPrivacyProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_wx, "method 'onViewClicked'");
    btnLoginWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references means the activity must not touch these fields after
    // unbind.
    target.root = null;
    target.etPhoneNumber = null;
    target.etVerifyCode = null;
    target.btnGetVerifyCode = null;
    target.cbProtocol = null;
    target.btnLogin = null;

    btnGetVerifyCodeView.setOnClickListener(null);
    btnGetVerifyCodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    loginImgBackView.setOnClickListener(null);
    loginImgBackView = null;
    loginTxtUserProtocolView.setOnClickListener(null);
    loginTxtUserProtocolView = null;
    loginTxtPrivacyProtocolView.setOnClickListener(null);
    loginTxtPrivacyProtocolView = null;
    btnLoginWxView.setOnClickListener(null);
    btnLoginWxView = null;
  }
}
