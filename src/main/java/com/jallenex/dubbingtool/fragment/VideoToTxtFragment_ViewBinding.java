/*
 * Attaches a VideoToTxtFragment to its layout: the constructor finds each view by id under the
 * given source view, stores it in the fragment's field, and sends clicks on six views to the
 * fragment's single onViewClick method. Lookups go through ButterKnife's Utils, which throws if an
 * id is missing or the view has the wrong type, so the layout must already be inflated into
 * source. unbind undoes this by clearing the fragment's view fields and removing every listener
 * the constructor set, and it may run only once.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class VideoToTxtFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * caught.
   */
  private VideoToTxtFragment target;

  /**
   * Views that were given click listeners are kept here so unbind can detach them. The back view
   * gets no field on the fragment, so backClickView is the only reference to it.
   */
  private View addClickView;
  private View okClickView;
  private View resetClickView;
  private View pasteClickView;
  private View clearClickView;
  private View backClickView;

  /**
   * Each clickable view is found once as a plain View and then cast to its field type, so the
   * field and the listener share one instance. The quoted description strings are used only in the
   * error text when a lookup or cast fails.
   */
  public VideoToTxtFragment_ViewBinding(final VideoToTxtFragment target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.video_layout_add, "field 'layoutAdd' and method 'onViewClick'");
    target.layoutAdd = Utils.castView(view, R.id.video_layout_add, "field 'layoutAdd'", LinearLayout.class);
    addClickView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled on the main thread, so a quick double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.layoutFile = Utils.findRequiredViewAsType(source, R.id.video_layout_file, "field 'layoutFile'", LinearLayout.class);
    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.video_txt_filename, "field 'txtFileName'", TextView.class);
    target.intputResult = Utils.findRequiredViewAsType(source, R.id.video_input_result, "field 'intputResult'", EditText.class);
    view = Utils.findRequiredView(source, R.id.video_btn_ok, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.video_btn_ok, "field 'btnOk'", CsVoiceButton.class);
    okClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.radioGroupType = Utils.findRequiredViewAsType(source, R.id.video_radio_group_type, "field 'radioGroupType'", RadioGroup.class);
    target.radioLocal = Utils.findRequiredViewAsType(source, R.id.video_radio_local, "field 'radioLocal'", RadioButton.class);
    target.radioUrl = Utils.findRequiredViewAsType(source, R.id.video_radio_url, "field 'radioUrl'", RadioButton.class);
    target.layoutLocal = Utils.findRequiredViewAsType(source, R.id.video_layout_local, "field 'layoutLocal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.video_layout_reset, "field 'layoutReset' and method 'onViewClick'");
    target.layoutReset = Utils.castView(view, R.id.video_layout_reset, "field 'layoutReset'", LinearLayout.class);
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.layoutUrl = Utils.findRequiredViewAsType(source, R.id.video_layout_url, "field 'layoutUrl'", LinearLayout.class);
    target.inputUrl = Utils.findRequiredViewAsType(source, R.id.video_input_url, "field 'inputUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.video_btn_paste, "field 'btnPaste' and method 'onViewClick'");
    target.btnPaste = Utils.castView(view, R.id.video_btn_paste, "field 'btnPaste'", SuperButton.class);
    pasteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn_clear, "field 'btnClear' and method 'onViewClick'");
    target.btnClear = Utils.castView(view, R.id.video_btn_clear, "field 'btnClear'", SuperButton.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The back image is looked up only for its click, so no fragment field is assigned here.
    view = Utils.findRequiredView(source, R.id.video_img_back, "method 'onViewClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoToTxtFragment target = this.target;
    // The first call nulls target, so a repeat call throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding views of a layout that is being torn
    // down.
    target.root = null;
    target.layoutAdd = null;
    target.layoutFile = null;
    target.txtFileName = null;
    target.intputResult = null;
    target.btnOk = null;
    target.radioGroupType = null;
    target.radioLocal = null;
    target.radioUrl = null;
    target.layoutLocal = null;
    target.layoutReset = null;
    target.layoutUrl = null;
    target.inputUrl = null;
    target.btnPaste = null;
    target.btnClear = null;

    // The listeners are anonymous classes that capture target, so removing them also drops each
    // view's path back to the fragment.
    addClickView.setOnClickListener(null);
    addClickView = null;
    okClickView.setOnClickListener(null);
    okClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
    pasteClickView.setOnClickListener(null);
    pasteClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
