/*
 * Binds the splash screen's app-name layout into SplashActivity.layoutAppname, and clears that
 * field again on unbind. The one-argument constructor searches the activity's decor view. The
 * two-argument one searches any given root view and fails if the id is missing or the view is not
 * a LinearLayout.
 */
package com.jallenex.dubbingtool.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.layoutAppname = Utils.findRequiredViewAsType(source, R.id.splash_layout_appname, "field 'layoutAppname'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled by the first unbind, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAppname = null;
  }
}
