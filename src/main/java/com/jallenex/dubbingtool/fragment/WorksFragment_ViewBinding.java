/*
 * Assigns WorksFragment's four view fields by finding their ids under the source view and casting
 * each to its declared type, then clears them again in unbind. ButterKnife's Utils throws if an id
 * is missing or the type does not match. unbind works only once, because it nulls target and a
 * second call then throws.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class WorksFragment_ViewBinding implements Unbinder {
  private WorksFragment target;

  public WorksFragment_ViewBinding(WorksFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.works_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.works_recycler, "field 'recyclerView'", SwipeRecyclerView.class);
    target.mListCount = Utils.findRequiredViewAsType(source, R.id.works_count_tv, "field 'mListCount'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.works_scroll, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    WorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are only field assignments. No listeners were attached here, so there are none to
    // remove.
    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.mListCount = null;
    target.scrollView = null;
  }
}
