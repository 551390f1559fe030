/*
 * Fills MainActivity's four view fields by id from the window's view tree and nulls them again on
 * unbind.
 */
package com.jallenex.dubbingtool.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has another type; the quoted text names the field
    // in that error.
    target.layoutViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager_layout, "field 'layoutViewpager'", LinearLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.root_loading, "field 'loadingView'", MiniLoadingView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutViewpager = null;
    target.loadingView = null;
    target.viewPager = null;
    target.bottomNavigation = null;
  }
}
