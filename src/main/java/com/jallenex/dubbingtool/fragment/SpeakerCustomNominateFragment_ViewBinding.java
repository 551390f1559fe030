/*
 * Wires SpeakerCustomNominateFragment's five view fields to the inflated layout and routes taps on
 * four views to its onClickView. The two sex buttons are both fields and click targets, so one
 * lookup serves both uses and castView checks the type. Back and OK are click targets only. unbind
 * nulls the fields, detaches each stored listener and throws if called twice.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SpeakerCustomNominateFragment_ViewBinding implements Unbinder {
  private SpeakerCustomNominateFragment target;

  /**
   * One field per clickable view, kept only so unbind can remove the listener it set.
   */
  private View selectManView;
  private View selectWomanView;
  private View publicBackView;
  private View btnOkView;

  public SpeakerCustomNominateFragment_ViewBinding(SpeakerCustomNominateFragment target,
      View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.speaker_custom_input_name, "field 'inputName'", EditText.class);
    // The description names both uses, so a missing id reports the field and the method together.
    view = Utils.findRequiredView(source, R.id.speaker_custom_select_man, "field 'txtMan' and method 'onClickView'");
    // castView checks the view already found against TextView and throws with the field name on a
    // mismatch.
    target.txtMan = Utils.castView(view, R.id.speaker_custom_select_man, "field 'txtMan'", TextView.class);
    selectManView = view;
    // The listener calls through the captured target. unbind removes it so the view no longer
    // refers to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_custom_select_woman, "field 'txtWoman' and method 'onClickView'");
    target.txtWoman = Utils.castView(view, R.id.speaker_custom_select_woman, "field 'txtWoman'", TextView.class);
    selectWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The recycler and the name input are looked up as fields only and get no click listener here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.speaker_custom_recycler_scene, "field 'recyclerView'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.public_back, "method 'onClickView'");
    publicBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_speaker_custom_btn_ok, "method 'onClickView'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpeakerCustomNominateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent, so a repeat call hits the throw above.
    this.target = null;

    target.root = null;
    target.inputName = null;
    target.txtMan = null;
    target.txtWoman = null;
    target.recyclerView = null;

    selectManView.setOnClickListener(null);
    selectManView = null;
    selectWomanView.setOnClickListener(null);
    selectWomanView = null;
    publicBackView.setOnClickListener(null);
    publicBackView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
