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

/**
 * ButterKnife binder for MakeFragment. It binds eleven view fields and ten click targets, all
 * routed to onClicked.
 */
public class MakeFragment_ViewBinding implements Unbinder {
  private MakeFragment target;

  /**
   * These views are held only so unbind can remove their listeners. They are the ten click
   * targets.
   */
  private View view7f080328;

  private View view7f080327;

  private View view7f080326;

  private View view7f080329;

  private View view7f080325;

  private View view7f08033d;

  private View view7f080342;

  private View view7f08033f;

  private View view7f080332;

  private View view7f080339;

  public MakeFragment_ViewBinding(final MakeFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the id or the view is of another class. Layout
    // and field types must therefore stay in step.
    target.inputContent = Utils.findRequiredViewAsType(source, R.id.make_input_content, "field 'inputContent'", EditText.class);
    target.txtCharCount = Utils.findRequiredViewAsType(source, R.id.make_txt_char_count, "field 'txtCharCount'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, and reused
    // for the listener.
    view = Utils.findRequiredView(source, R.id.make_img_speaker, "field 'imgSpeaker' and method 'onClicked'");
    target.imgSpeaker = Utils.castView(view, R.id.make_img_speaker, "field 'imgSpeaker'", ImageButton.class);
    view7f080328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The make_btn_get_txt view is stored in the field layoutMake and must be an ImageButton.
    view = Utils.findRequiredView(source, R.id.make_btn_get_txt, "field 'layoutMake' and method 'onClicked'");
    target.layoutMake = Utils.castView(view, R.id.make_btn_get_txt, "field 'layoutMake'", ImageButton.class);
    view7f080327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_nickname, "field 'txtNickName'", TextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_speed, "field 'txtSpeed'", TextView.class);
    target.txtIntonation = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_intonation, "field 'txtIntonation'", TextView.class);
    target.txtEmoji = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_emoji, "field 'txtEmoji'", TextView.class);
    // txtBgm must be a MarqueTextView; a plain TextView in the layout fails here.
    target.txtBgm = Utils.findRequiredViewAsType(source, R.id.make_txt_speaker_bgm, "field 'txtBgm'", MarqueTextView.class);
    view = Utils.findRequiredView(source, R.id.make_button_test, "field 'buttonTest' and method 'onClicked'");
    // buttonTest and buttonSave need their custom button classes, or the cast throws.
    target.buttonTest = Utils.castView(view, R.id.make_button_test, "field 'buttonTest'", CsAuditionButton.class);
    view7f080326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_button_save, "field 'buttonSave' and method 'onClicked'");
    target.buttonSave = Utils.castView(view, R.id.make_button_save, "field 'buttonSave'", CsAuditionButtonSave.class);
    view7f080329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // From here on the targets are click-only, and no fragment field refers to them.
    view = Utils.findRequiredView(source, R.id.make_btn_clear, "method 'onClicked'");
    view7f080325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_txt_tips, "method 'onClicked'");
    view7f08033d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_img_speed, "method 'onClicked'");
    view7f080342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_btn_intonation, "method 'onClicked'");
    view7f08033f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_img_emoji, "method 'onClicked'");
    view7f080332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_img_bgm, "method 'onClicked'");
    view7f080339 = view;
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
    // target is cleared first, so any second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed. Fragment code that runs after unbind
    // sees null views.
    target.inputContent = null;
    target.txtCharCount = null;
    target.imgSpeaker = null;
    target.layoutMake = null;
    target.txtNickName = null;
    target.txtSpeed = null;
    target.txtIntonation = null;
    target.txtEmoji = null;
    target.txtBgm = null;
    target.buttonTest = null;
    target.buttonSave = null;

    // Removing each listener drops the reference from that view back to the fragment.
    view7f080328.setOnClickListener(null);
    view7f080328 = null;
    view7f080327.setOnClickListener(null);
    view7f080327 = null;
    view7f080326.setOnClickListener(null);
    view7f080326 = null;
    view7f080329.setOnClickListener(null);
    view7f080329 = null;
    view7f080325.setOnClickListener(null);
    view7f080325 = null;
    view7f08033d.setOnClickListener(null);
    view7f08033d = null;
    view7f080342.setOnClickListener(null);
    view7f080342 = null;
    view7f08033f.setOnClickListener(null);
    view7f08033f = null;
    view7f080332.setOnClickListener(null);
    view7f080332 = null;
    view7f080339.setOnClickListener(null);
    view7f080339 = null;
  }
}
