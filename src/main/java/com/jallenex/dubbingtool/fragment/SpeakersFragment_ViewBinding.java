/*
 * Binds SpeakersFragment's layout views by id into its fields and sends clicks on the settings
 * image button to the fragment's onClickView through a debouncing listener. The constructor does
 * all lookups and the listener setup at once. unbind() undoes this later by nulling the fields and
 * removing the listener, so the constructor must run first and unbind must be called only once.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jallenex.dubbingtool.R;

public class SpeakersFragment_ViewBinding implements Unbinder {
  private SpeakersFragment target;

  /**
   * Kept only so unbind() can remove the click listener, because the fragment's btnSet field has
   * been nulled by then.
   */
  private View btnSetView;

  public SpeakersFragment_ViewBinding(final SpeakersFragment target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.speaker_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.speaker_view_pager, "field 'viewPager'", ViewPager2.class);
    View view;
    view = Utils.findRequiredView(source, R.id.basefun_btn_set, "field 'btnSet' and method 'onClickView'");
    target.btnSet = Utils.castView(view, R.id.basefun_btn_set, "field 'btnSet'", ImageButton.class);
    btnSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind() {
    SpeakersFragment target = this.target;
    // The target is cleared on the first call, so a second call fails here instead of touching
    // views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.btnSet = null;

    btnSetView.setOnClickListener(null);
    btnSetView = null;
  }
}
