/*
 * Binds a BgmTabFragment's loading view, list and login button by id into its fields when the
 * fragment's view is made, and clears them on unbind; no listeners are set here.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

public class BgmTabFragment_ViewBinding implements Unbinder {
  private BgmTabFragment target;

  @UiThread
  public BgmTabFragment_ViewBinding(BgmTabFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.tab_bgm_loading, "field 'loadingView'", MiniLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tab_bgm_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.tab_bgm_btn_login, "field 'btnLogin'", RoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BgmTabFragment target = this.target;
    // Clearing target first makes a second unbind throw; once it has run, the fragment's three
    // view fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.mRecyclerView = null;
    target.btnLogin = null;
  }
}
