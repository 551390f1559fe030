/*
 * Assigns seven SpeakersTabFragment view fields by looking up their ids in the inflated layout.
 * Each lookup fails with an exception when the id is missing or the view has a different type. No
 * listeners are set here, because the fragment adds its own in onCreateView. unbind() nulls all
 * seven fields and clears the target, so it works only once.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.FontTextViewOne;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

public class SpeakersTabFragment_ViewBinding implements Unbinder {
  private SpeakersTabFragment target;

  public SpeakersTabFragment_ViewBinding(SpeakersTabFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.tab_speaker_loading, "field 'loadingView'", MiniLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tab_speaker_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.tab_speakers_custom_empty, "field 'layoutEmpty'", LinearLayout.class);
    target.layoutCustom = Utils.findRequiredViewAsType(source, R.id.speakers_layout_custom_speaker, "field 'layoutCustom'", LinearLayout.class);
    target.btnCustom = Utils.findRequiredViewAsType(source, R.id.speakers_layout_custom_btn, "field 'btnCustom'", LinearLayout.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.speakers_txt_custom_price, "field 'txtPrice'", FontTextViewOne.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.tab_speakers_custom_btn_login, "field 'btnLogin'", RoundButton.class);
  }

  @Override
  public void unbind() {
    SpeakersTabFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.mRecyclerView = null;
    target.layoutEmpty = null;
    target.layoutCustom = null;
    target.btnCustom = null;
    target.txtPrice = null;
    target.btnLogin = null;
  }
}
