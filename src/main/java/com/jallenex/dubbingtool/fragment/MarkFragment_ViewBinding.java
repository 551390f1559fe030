/*
 * Binds views from the MarkFragment layout into the fragment's fields and sends clicks from four
 * views to its onViewClick method. The constructor finds each required view by id in the source
 * view, casting it when a typed field needs it. It keeps the clickable views in its own fields so
 * that unbind can detach their listeners later. unbind clears the fragment's fields and the
 * listeners, and it may run only once.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.CsVoiceButton;

public class MarkFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and checked there, so a second unbind call fails instead of silently
   * doing nothing.
   */
  private MarkFragment target;

  private View btnOkView;

  private View backView;

  private View pasteView;

  private View clearView;

  public MarkFragment_ViewBinding(final MarkFragment target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.inputUrl = Utils.findRequiredViewAsType(source, R.id.mark_input_url, "field 'inputUrl'", EditText.class);
    // One lookup serves both the btnOk field and the click hook, so the same view instance is cast
    // and wired.
    view = Utils.findRequiredView(source, R.id.mark_btn_start, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.mark_btn_start, "field 'btnOk'", CsVoiceButton.class);
    btnOkView = view;
    // The debouncing listener drops repeated clicks that arrive while an earlier click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_img_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_btn_paste, "method 'onViewClick'");
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_btn_clear, "method 'onViewClick'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MarkFragment target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.inputUrl = null;
    target.btnOk = null;

    // Removing each listener stops these views from keeping a reference to the fragment after
    // unbinding.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    backView.setOnClickListener(null);
    backView = null;
    pasteView.setOnClickListener(null);
    pasteView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
