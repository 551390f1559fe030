/*
 * Binds the MineFragment layout into the fragment's annotated fields and sends clicks from eight
 * views to its onViewClicked method. The constructor looks up each required view by id in the
 * source view and casts it when a typed field needs it. Views that carry a click handler are kept
 * in this object's own fields, whether or not the fragment also holds them. unbind nulls the
 * fragment's fields, detaches every listener and drops the saved references. A second call to
 * unbind throws.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind runs, which marks the bindings as cleared.
   */
  private MineFragment target;

  private View txtUnLoginView;

  private View aboutView;

  private View feedbackView;

  private View speakerBtnTestView;

  private View userSoureView;

  private View wxKefuView;

  private View layoutDeleteView;

  private View layoutLogoutView;

  /**
   * Every lookup is required, so the first id that is missing from the source view stops binding
   * there.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mine_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.mine_img_head, "field 'imgHead'", ImageView.class);
    target.layoutLogin = Utils.findRequiredViewAsType(source, R.id.mine_layout_logined, "field 'layoutLogin'", LinearLayout.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.mine_txr_user_name, "field 'txtUserName'", TextView.class);
    target.txtUserID = Utils.findRequiredViewAsType(source, R.id.mine_txt_user_id, "field 'txtUserID'", TextView.class);
    target.txtUserSoure = Utils.findRequiredViewAsType(source, R.id.mine_txt_user_soure, "field 'txtUserSoure'", TextView.class);
    // This view is both the txtUnLogin field and a click source, so a single lookup is cast for
    // the field and wired for clicks.
    view = Utils.findRequiredView(source, R.id.login_txt_unlogin, "field 'txtUnLogin' and method 'onViewClicked'");
    target.txtUnLogin = Utils.castView(view, R.id.login_txt_unlogin, "field 'txtUnLogin'", TextView.class);
    txtUnLoginView = view;
    // The debouncing listener ignores repeat taps while an earlier tap is being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.mine_txt_version, "field 'txtVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_list_logout, "field 'layoutLogout' and method 'onViewClicked'");
    target.layoutLogout = Utils.castView(view, R.id.mine_list_logout, "field 'layoutLogout'", RelativeLayout.class);
    layoutLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_list_delete, "field 'layoutDelete' and method 'onViewClicked'");
    target.layoutDelete = Utils.castView(view, R.id.mine_list_delete, "field 'layoutDelete'", RelativeLayout.class);
    layoutDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The about, feedback, speaker-test, user-soure and support rows have no field in the
    // fragment. They are held only here so their listeners can be removed.
    view = Utils.findRequiredView(source, R.id.mine_list_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_list_feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_btn_test, "method 'onViewClicked'");
    speakerBtnTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_layout_user_soure, "method 'onViewClicked'");
    userSoureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_list_wx_kefu, "method 'onViewClicked'");
    wxKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Throws on a repeat call before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each view field the constructor set on the fragment.
    target.mRefreshLayout = null;
    target.imgHead = null;
    target.layoutLogin = null;
    target.txtUserName = null;
    target.txtUserID = null;
    target.txtUserSoure = null;
    target.txtUnLogin = null;
    target.txtVersion = null;
    target.layoutLogout = null;
    target.layoutDelete = null;

    // Detaching the listeners stops the views from holding the fragment after unbind.
    txtUnLoginView.setOnClickListener(null);
    txtUnLoginView = null;
    layoutLogoutView.setOnClickListener(null);
    layoutLogoutView = null;
    layoutDeleteView.setOnClickListener(null);
    layoutDeleteView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    speakerBtnTestView.setOnClickListener(null);
    speakerBtnTestView = null;
    userSoureView.setOnClickListener(null);
    userSoureView = null;
    wxKefuView.setOnClickListener(null);
    wxKefuView = null;
  }
}
