/*
 * Binds a BgmFragment to its inflated layout: the constructor looks up the root layout, back
 * image, tab layout and view pager by id and stores them in the fragment's fields. It also sends
 * taps on the back image and the upload button to the fragment's onViewClick. The two clicked
 * views are kept so that unbind can detach their listeners.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jallenex.dubbingtool.R;

public class BgmFragment_ViewBinding implements Unbinder {
  private BgmFragment target;

  private View imgBackClickView;

  private View uploadClickView;

  @UiThread
  public BgmFragment_ViewBinding(final BgmFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the quoted field when the id is missing or has
    // the wrong type, so a layout without any of these views cannot be bound.
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bgm_img_back, "field 'imgBack' and method 'onViewClick'");
    target.imgBack = Utils.castView(view, R.id.bgm_img_back, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    // Debounced, so rapid repeated taps do not call onViewClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.bgm_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.bgm_view_pager, "field 'viewPager'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.bgm_btn_upload, "method 'onViewClick'");
    uploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BgmFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.imgBack = null;
    target.tabLayout = null;
    target.viewPager = null;

    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    uploadClickView.setOnClickListener(null);
    uploadClickView = null;
  }
}
