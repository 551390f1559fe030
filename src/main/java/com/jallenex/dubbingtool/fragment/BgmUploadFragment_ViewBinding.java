/*
 * Connects BgmUploadFragment to its layout: it finds required views by id, stores them in the
 * fragment's fields and routes clicks on four views to OnViewClick. The clicked views are also
 * kept here so unbind can detach their listeners and clear every reference.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public class BgmUploadFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BgmUploadFragment target;

  private View layoutUploadView;

  private View okView;

  private View publicBackView;

  private View resetView;

  public BgmUploadFragment_ViewBinding(final BgmUploadFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is absent from source, so a layout lacking any of
    // these views fails at bind time.
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bgm_upload_layout_upload, "field 'layoutUpload' and method 'OnViewClick'");
    target.layoutUpload = Utils.castView(view, R.id.bgm_upload_layout_upload, "field 'layoutUpload'", LinearLayout.class);
    layoutUploadView = view;
    // DebouncingOnClickListener drops clicks that follow one another before the main thread
    // re-enables it, across all such listeners. This limits double taps on upload and OK.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    target.layoutFile = Utils.findRequiredViewAsType(source, R.id.bgm_upload_file, "field 'layoutFile'", LinearLayout.class);
    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.bgm_upload_txt_filename, "field 'txtFileName'", TextView.class);
    target.inputFileTitle = Utils.findRequiredViewAsType(source, R.id.bgm_upload_input_filetitle, "field 'inputFileTitle'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.bgm_upload_ok, "field 'btnOk' and method 'OnViewClick'");
    target.btnOk = Utils.castView(view, R.id.bgm_upload_ok, "field 'btnOk'", CsVoiceButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    // The back and reset views get only a click handler, with no fragment field.
    view = Utils.findRequiredView(source, R.id.public_back, "method 'OnViewClick'");
    publicBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgm_upload_reset, "method 'OnViewClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BgmUploadFragment target = this.target;
    // A second call fails instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.layoutUpload = null;
    target.layoutFile = null;
    target.txtFileName = null;
    target.inputFileTitle = null;
    target.btnOk = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    layoutUploadView.setOnClickListener(null);
    layoutUploadView = null;
    okView.setOnClickListener(null);
    okView = null;
    publicBackView.setOnClickListener(null);
    publicBackView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
