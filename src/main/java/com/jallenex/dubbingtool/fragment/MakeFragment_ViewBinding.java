/*
 * Binds MakeFragment's views in the ButterKnife way. The constructor fills eleven fragment fields
 * and attaches a debounced onClicked listener to ten views. Four views are both a field and a
 * click target: imgSpeaker, btnGetTxt, buttonTest and buttonSave. unbind nulls the eleven fields
 * and removes the ten listeners, and it may run only once.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.CsAuditionButton;
import com.jallenex.dubbingtool.view.CsAuditionButtonSave;
import com.jallenex.dubbingtool.view.MarqueTextView;

public class MakeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private MakeFragment target;

  /**
   * These ten View fields hold the click targets only so unbind can detach their listeners.
   */
  private View imgSpeakerView;

  private View btnGetTxtView;

  private View buttonTestView;

  private View buttonSaveView;

  private View btnClearView;

  private View txtTipsView;

  private View imgSpeedView;

  private View btnIntonationView;

  private View imgEmojiView;

  private View imgBgmView;

  public MakeFragment_ViewBinding(final MakeFragment target, View source) {
    this.target = target;

    View view;
    // Looks up and casts in one step. A missing id or a wrong type throws, and the quoted text
    // names the field.
    target.inputContent = Utils.findRequiredViewAsType(source, R.id.make_input_content, "field 'inputContent'", EditText.class);
    target.txtCharCount = Utils.findRequiredViewAsType(source, R.id.make_txt_char_count, "field 'txtCharCount'", TextView.class);
    // For views that are both a field and a click target, the view is found once, cast to the
    // field's type, and the raw view is kept for the listener. The description names both uses for
    // the error message.
    view = Utils.findRequiredView(source, R.id.make_img_speaker, "field 'imgSpeaker' and method 'onClicked'");
    target.imgSpeaker = Utils.castView(view, R.id.make_img_speaker, "field 'imgSpeaker'", ImageButton.class);
    imgSpeakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The make_btn_get_txt view is stored in the field btnGetTxt and must be an ImageButton.
    view = Utils.findRequiredView(source, R.id.make_btn_get_txt, "field 'btnGetTxt' and method 'onClicked'");
    target.btnGetTxt = Utils.castView(view, R.id.make_btn_get_txt, "field 'btnGetTxt'", ImageButton.class);
    btnGetTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // Five display-only fields get no listener. txtBgm must be a MarqueTextView, not a plain
    // TextView.
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_nickname, "field 'txtNickName'", TextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_speed, "field 'txtSpeed'", TextView.class);
    target.txtIntonation = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_intonation, "field 'txtIntonation'", TextView.class);
    target.txtEmoji = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_emoji, "field 'txtEmoji'", TextView.class);
    target.txtBgm = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_bgm, "field 'txtBgm'", MarqueTextView.class);
    view = Utils.findRequiredView(source, R.id.make_button_test, "field 'buttonTest' and method 'onClicked'");
    // The test and save buttons must be the custom CsAuditionButton and CsAuditionButtonSave
    // types, or the cast throws.
    target.buttonTest = Utils.castView(view, R.id.make_button_test, "field 'buttonTest'", CsAuditionButton.class);
    buttonTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_button_save, "field 'buttonSave' and method 'onClicked'");
    target.buttonSave = Utils.castView(view, R.id.make_button_save, "field 'buttonSave'", CsAuditionButtonSave.class);
    buttonSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The clear button and the views below it are click targets only; the fragment keeps no field
    // for them.
    view = Utils.findRequiredView(source, R.id.make_btn_clear, "method 'onClicked'");
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_txt_tips, "method 'onClicked'");
    txtTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_img_speed, "method 'onClicked'");
    imgSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_btn_intonation, "method 'onClicked'");
    btnIntonationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_img_emoji, "method 'onClicked'");
    imgEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_img_bgm, "method 'onClicked'");
    imgBgmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MakeFragment target = this.target;
    // Guards against a second unbind, which would otherwise try to dereference the listener views
    // that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eleven fragment fields bound in the constructor.
    target.inputContent = null;
    target.txtCharCount = null;
    target.imgSpeaker = null;
    target.btnGetTxt = null;
    target.txtNickName = null;
    target.txtSpeed = null;
    target.txtIntonation = null;
    target.txtEmoji = null;
    target.txtBgm = null;
    target.buttonTest = null;
    target.buttonSave = null;

    // Detaches all ten click listeners, so later taps no longer reach the fragment's onClicked.
    imgSpeakerView.setOnClickListener(null);
    imgSpeakerView = null;
    btnGetTxtView.setOnClickListener(null);
    btnGetTxtView = null;
    buttonTestView.setOnClickListener(null);
    buttonTestView = null;
    buttonSaveView.setOnClickListener(null);
    buttonSaveView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    txtTipsView.setOnClickListener(null);
    txtTipsView = null;
    imgSpeedView.setOnClickListener(null);
    imgSpeedView = null;
    btnIntonationView.setOnClickListener(null);
    btnIntonationView = null;
    imgEmojiView.setOnClickListener(null);
    imgEmojiView = null;
    imgBgmView.setOnClickListener(null);
    imgBgmView = null;
  }
}
