/*
 * ButterKnife-style binder for AudioToTxtFragment. The constructor fills the fragment's seven view
 * fields from the source view. It attaches debouncing click listeners, each forwarding to
 * onViewClick, on the add layout, the reset layout, the action button and the back image. Three of
 * those clicked views are also fragment fields, so a single lookup fills the field and receives
 * the listener. unbind clears every field and listener and may run only once.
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
import com.jallenex.dubbingtool.view.CsVoiceButton;

public class AudioToTxtFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the binding as cleared.
   */
  private AudioToTxtFragment target;

  private View layoutAddView;

  private View layoutResetView;

  private View btnOkView;

  private View backView;

  public AudioToTxtFragment_ViewBinding(final AudioToTxtFragment target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    // One lookup serves both the field and the listener. castView then checks the type and fails
    // with the quoted description if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.audio_layout_add, "field 'layoutAdd' and method 'onViewClick'");
    target.layoutAdd = Utils.castView(view, R.id.audio_layout_add, "field 'layoutAdd'", LinearLayout.class);
    layoutAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The fragment only shows and hides layoutFile, so it gets no listener.
    target.layoutFile = Utils.findRequiredViewAsType(source, R.id.audio_layout_file, "field 'layoutFile'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.auido_layout_reset, "field 'layoutReset' and method 'onViewClick'");
    target.layoutReset = Utils.castView(view, R.id.auido_layout_reset, "field 'layoutReset'", LinearLayout.class);
    layoutResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.audio_txt_filename, "field 'txtFileName'", TextView.class);
    target.intputResult = Utils.findRequiredViewAsType(source, R.id.audio_input_result, "field 'intputResult'", EditText.class);
    // The custom button is cast like any other view. Its clicks go to onViewClick, which branches
    // on the button's state.
    view = Utils.findRequiredView(source, R.id.audio_btn_ok, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.audio_btn_ok, "field 'btnOk'", CsVoiceButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The back image is not a fragment field, so only its listener reference is kept here.
    view = Utils.findRequiredView(source, R.id.audio_img_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioToTxtFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the fragment's null checks on intputResult and btnOk skip their
    // updates.
    target.root = null;
    target.layoutAdd = null;
    target.layoutFile = null;
    target.layoutReset = null;
    target.txtFileName = null;
    target.intputResult = null;
    target.btnOk = null;

    // Clearing each listener drops the anonymous listener's reference to the fragment.
    layoutAddView.setOnClickListener(null);
    layoutAddView = null;
    layoutResetView.setOnClickListener(null);
    layoutResetView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
