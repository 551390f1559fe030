/*
 * Fills SpeakerCustomTrainFragment's twelve view fields from the inflated layout. Taps on six
 * views (prev, next, test, voice, send and back) go to the fragment's single onClickView, which
 * must tell them apart by id. Five of the clickable views are also fields, so each is found once
 * and then cast. Back is click-only, and the other seven fields take no clicks. The stored views
 * let unbind detach every listener it set. unbind also nulls all twelve fields and throws if
 * called again.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

public class SpeakerCustomTrainFragment_ViewBinding implements Unbinder {
  private SpeakerCustomTrainFragment target;

  /**
   * These hold the views that own each listener, separate from the fragment's fields. Back has no
   * fragment field but can still be unbound.
   */
  private View imgPrevView;
  private View imgNextView;
  private View imgTestView;
  private View imgVoiceView;
  private View btnSendView;
  private View publicBackView;

  public SpeakerCustomTrainFragment_ViewBinding(SpeakerCustomTrainFragment target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'root'", LinearLayout.class);
    // Typed as ViewGroup, so any container with this id in the layout is accepted.
    target.mPagerWrap = Utils.findRequiredViewAsType(source, R.id.speaker_custom_pagerWrap, "field 'mPagerWrap'", ViewGroup.class);
    target.mCustomProgress = Utils.findRequiredViewAsType(source, R.id.speaker_custom_progress, "field 'mCustomProgress'", HorizontalProgressView.class);
    // A single findRequiredView serves both the btnPrev field and the click listener. A missing id
    // reports both uses in its message.
    view = Utils.findRequiredView(source, R.id.speaker_custom_img_prev, "field 'btnPrev' and method 'onClickView'");
    // The cast throws if the view with this id is not an ImageButton.
    target.btnPrev = Utils.castView(view, R.id.speaker_custom_img_prev, "field 'btnPrev'", ImageButton.class);
    imgPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_custom_img_next, "field 'btnNext' and method 'onClickView'");
    target.btnNext = Utils.castView(view, R.id.speaker_custom_img_next, "field 'btnNext'", ImageButton.class);
    imgNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_custom_img_test, "field 'btnTest' and method 'onClickView'");
    target.btnTest = Utils.castView(view, R.id.speaker_custom_img_test, "field 'btnTest'", ImageButton.class);
    imgTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_custom_img_voice, "field 'btnVoice' and method 'onClickView'");
    target.btnVoice = Utils.castView(view, R.id.speaker_custom_img_voice, "field 'btnVoice'", ImageButton.class);
    imgVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.speaker_custom_txt_right, "field 'txtRight'", TextView.class);
    target.txtVoice = Utils.findRequiredViewAsType(source, R.id.speaker_custom_txt_voice, "field 'txtVoice'", TextView.class);
    // btnNextVoice is bound as a field only, and no listener is attached to it here, unlike
    // btnNext.
    target.btnNextVoice = Utils.findRequiredViewAsType(source, R.id.speaker_custom_btn_next, "field 'btnNextVoice'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.speaker_custom_btn_send, "field 'btnSend' and method 'onClickView'");
    target.btnSend = Utils.castView(view, R.id.speaker_custom_btn_send, "field 'btnSend'", ImageButton.class);
    btnSendView = view;
    // These listeners use the library's debounce, so a tap on send right after a tap on another
    // bound view can be dropped as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The loading view's id lacks the speaker_custom prefix, but it is still required to exist in
    // source.
    target.miniLoadingView = Utils.findRequiredViewAsType(source, R.id.cs_button_loading_view, "field 'miniLoadingView'", MiniLoadingView.class);
    // Back is looked up only for its listener; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.public_back, "method 'onClickView'");
    publicBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpeakerCustomTrainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind throw instead of clearing things
    // twice.
    this.target = null;

    target.root = null;
    target.mPagerWrap = null;
    target.mCustomProgress = null;
    target.btnPrev = null;
    target.btnNext = null;
    target.btnTest = null;
    target.btnVoice = null;
    target.txtRight = null;
    target.txtVoice = null;
    target.btnNextVoice = null;
    target.btnSend = null;
    target.miniLoadingView = null;

    // Each listener is removed and its holder nulled. The fragment is then no longer reachable
    // from these views through the callbacks.
    imgPrevView.setOnClickListener(null);
    imgPrevView = null;
    imgNextView.setOnClickListener(null);
    imgNextView = null;
    imgTestView.setOnClickListener(null);
    imgTestView = null;
    imgVoiceView.setOnClickListener(null);
    imgVoiceView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    publicBackView.setOnClickListener(null);
    publicBackView = null;
  }
}
