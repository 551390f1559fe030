/*
 * Binds SpeakerFragment's annotated view fields to views found by id in the given root view, and
 * routes clicks on the use and back buttons to onViewClicked. The constructor fills each field and
 * fails with an exception if a required view is absent or of the wrong type. unbind reverses this:
 * it clears the fields and detaches both listeners, so the fragment holds no views after its view
 * is gone.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SpeakerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private SpeakerFragment target;

  /**
   * Kept only so unbind can remove its listener; the back button has no field in the fragment.
   */
  private View imgBackView;

  private View btnUseView;

  @UiThread
  public SpeakerFragment_ViewBinding(final SpeakerFragment target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.speaker_img_head, "field 'imgHead'", ImageButton.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.speaker_txt_name, "field 'txtName'", TextView.class);
    target.txtEmoji = Utils.findRequiredViewAsType(source, R.id.speaker_txt_emoji, "field 'txtEmoji'", TextView.class);
    target.txtIntro = Utils.findRequiredViewAsType(source, R.id.speaker_txt_intro, "field 'txtIntro'", TextView.class);
    target.mSwipeRecyclerView = Utils.findRequiredViewAsType(source, R.id.speaker_recyclerview_role, "field 'mSwipeRecyclerView'", SwipeRecyclerView.class);
    target.txtTest = Utils.findRequiredViewAsType(source, R.id.speaker_txt_testtext, "field 'txtTest'", TextView.class);
    // The use button is both a field and a click target. It is looked up once as a View, then cast
    // for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.speaker_info_btn_use, "field 'btnUse' and method 'onViewClicked'");
    target.btnUse = Utils.castView(view, R.id.speaker_info_btn_use, "field 'btnUse'", CsVoiceButton.class);
    btnUseView = view;
    // The debouncing listener passes one tap through and drops rapid repeats, so a quick double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.speaker_recyclerView_emoji, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.speaker_img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakerFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.imgHead = null;
    target.txtName = null;
    target.txtEmoji = null;
    target.txtIntro = null;
    target.mSwipeRecyclerView = null;
    target.txtTest = null;
    target.btnUse = null;
    target.mRecyclerView = null;

    btnUseView.setOnClickListener(null);
    btnUseView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
