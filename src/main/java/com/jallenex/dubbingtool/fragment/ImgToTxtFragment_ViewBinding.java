/*
 * Connects an ImgToTxtFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's fields. It attaches debouncing click listeners to four
 * views, and all of them call the same onViewClicked, which switches on the view id. The back
 * image gets a listener but no field. unbind nulls the fields and detaches the listeners, and it
 * throws if it is called a second time.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.CsVoiceButton;

public class ImgToTxtFragment_ViewBinding implements Unbinder {
  private ImgToTxtFragment target;

  /**
   * Each clickable view is held here so unbind can detach its listener after the fragment's fields
   * are cleared. The back view has no fragment field at all.
   */
  private View layoutAddView;

  private View layoutResetView;

  private View btnOkView;

  private View backView;

  public ImgToTxtFragment_ViewBinding(final ImgToTxtFragment target, View source) {
    this.target = target;

    // One local is reused for each clickable view in turn. Each view is stored in its own field
    // right after lookup, before the local is overwritten.
    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.imageMain = Utils.findRequiredViewAsType(source, R.id.image_layout_main, "field 'imageMain'", LinearLayout.class);
    // This description appears in the error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.image_layout_addimg, "field 'layoutAdd' and method 'onViewClicked'");
    target.layoutAdd = Utils.castView(view, R.id.image_layout_addimg, "field 'layoutAdd'", LinearLayout.class);
    layoutAddView = view;
    // Each listener captures the fragment, so the fragment stays reachable until unbind removes
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutFile = Utils.findRequiredViewAsType(source, R.id.image_layout_file, "field 'layoutFile'", LinearLayout.class);
    target.layoutView = Utils.findRequiredViewAsType(source, R.id.image_layout_img_view, "field 'layoutView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_layout_reset, "field 'layoutReset' and method 'onViewClicked'");
    target.layoutReset = Utils.castView(view, R.id.image_layout_reset, "field 'layoutReset'", LinearLayout.class);
    layoutResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputResult = Utils.findRequiredViewAsType(source, R.id.image_input_result, "field 'inputResult'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_btn_ok, "field 'btnOk' and method 'onViewClicked'");
    // The button is cast to the project's CsVoiceButton type, so the layout must declare that view
    // type under this id.
    target.btnOk = Utils.castView(view, R.id.image_btn_ok, "field 'btnOk'", CsVoiceButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back image is looked up only to attach the click handler. The fragment keeps no
    // reference to it.
    view = Utils.findRequiredView(source, R.id.image_img_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImgToTxtFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its view references once the layout is gone.
    target.root = null;
    target.imageMain = null;
    target.layoutAdd = null;
    target.layoutFile = null;
    target.layoutView = null;
    target.layoutReset = null;
    target.inputResult = null;
    target.btnOk = null;

    // Detaching each listener breaks the link from the views back to the fragment held by the
    // anonymous listener classes.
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
