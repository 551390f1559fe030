/*
 * Connects a FeedbackFragment to its inflated layout. The constructor finds each view by id, casts
 * it to its type, and stores it in the fragment's fields. It also routes submit-button clicks to
 * onViewClicked through a DebouncingOnClickListener. unbind reverses all of this, and it may run
 * only once per binding.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Holds the submit button so unbind can still remove its listener after the fragment's field has
   * been set to null.
   */
  private View btnSubmitView;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.feedback_input_phone, "field 'etPhoneNumber'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.feedback_input_content, "field 'etContent'", MultiLineEditText.class);
    // If the id is missing from the layout, the lookup fails with this description. The same view
    // is then cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.feedback_btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.feedback_btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.etPhoneNumber = null;
    target.etContent = null;
    target.btnSubmit = null;

    // Removing the listener also drops the anonymous listener's reference to the fragment.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
