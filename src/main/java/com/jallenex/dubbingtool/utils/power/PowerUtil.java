/*
 * Builds the privacy-consent prompts in two styles, an AnyLayer pair and a MaterialDialog chain,
 * both showing the same rich text from getPrivacyContent. openPrivacyView shows the main notice.
 * Declining it opens openPrivacyTipsView, whose text links back to the main notice, so the user
 * can move between the two layers until a PowerListener callback fires. showPrivacyDialog shows
 * the same text in a MaterialDialog, and declining there walks through two confirmation dialogs
 * that either reopen it or exit the app. Link spans open their URL in AgentWebActivity through
 * goWeb, and every call rebuilds its dialog and text without shared state.
 */
package com.jallenex.dubbingtool.utils.power;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.webview.AgentWebActivity;
import com.jallenex.dubbingtool.view.NoLineCllikcSpan;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.utils.Utils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.XUtil;

import per.goweii.anylayer.AnyLayer;

public class PowerUtil {

    /**
     * Callbacks get the AnyLayer that was clicked. onAgree can come from the agree button of
     * either layer, while onDiagree is only reached from the tips layer's basic-mode button.
     */
    public interface PowerListener {
        void onAgree(AnyLayer layer);
        void onDiagree(AnyLayer layer);
    }

    /**
     * Outside taps and the back key are both disabled, so this layer closes only through its two
     * buttons. A null listener is allowed here: agree then just closes the layer.
     */
    public static void openPrivacyView(Context context,PowerListener submitListener){
        AnyLayer.with(context).contentView(R.layout.dailog_power).backgroundColorRes(R.color.colorTransparent)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // The layout's text view is replaced with spannable text whose two link
                        // labels stay clickable.
                        TextView power_text_info = (TextView) anyLayer.getView(R.id.power_text_info);
                        power_text_info.setText(getPrivacyContent(context));
                        // Adds 3dp of extra spacing, converted to pixels for this context, with
                        // multiplier 1f, so only that fixed gap is added to the font's own
                        // spacing.
                        power_text_info.setLineSpacing(Utils.dp2px(context,3), 1f);
                        // Without LinkMovementMethod the spans would still show the accent color,
                        // but taps would never reach their onClick.
                        power_text_info.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                })
                .onClickToDismiss(new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //同意使用
                        if(submitListener!=null){
                            // The layer is passed on so the caller can inspect or dismiss it after
                            // consent.
                            submitListener.onAgree(anyLayer);
                        }
                    }
                },R.id.power_btn_agree)
                .onClickToDismiss(new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //不同意
                        anyLayer.dismiss();
                        // The main layer is dismissed before the tips layer is shown, so the two
                        // layers never stack; the same listener is forwarded so a later choice
                        // still reaches the caller.
                        openPrivacyTipsView(context,submitListener);
                    }
                },R.id.power_btn_disagree)
                .show();
    }



    /**
     * Second-chance layer built from dailog_power2, which must reuse the ids power_text_info,
     * power_btn_agree and power_btn_disagree, because the same lookups are done here.
     */
    public static void openPrivacyTipsView(Context context,PowerListener submitListener){

        AnyLayer.with(context).contentView(R.layout.dailog_power2).backgroundColorRes(R.color.colorTransparent)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView power_text_info = (TextView) anyLayer.getView(R.id.power_text_info);
                        // anyLayer is handed to the link builder so the inline link can close this
                        // layer before reopening the main notice.
                        power_text_info.setText(getPrivacyView(context,anyLayer,submitListener));
                        power_text_info.setLineSpacing(Utils.dp2px(context,3), 1f);
                        power_text_info.setMovementMethod(LinkMovementMethod.getInstance());

                        Button power_btn_disagree = (Button) anyLayer.getView(R.id.power_btn_disagree);
                        // The button labels are set in code, turning the disagree button into a
                        // basic-function-mode choice and the agree button into agree-and-continue.
                        power_btn_disagree.setText("仅使用基本功能模式");
                        Button power_btn_agree = (Button) anyLayer.getView(R.id.power_btn_agree);
                        power_btn_agree.setText("同意并继续");
                    }
                })
                .onClickToDismiss(new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //同意使用
                        if(submitListener!=null){
                            submitListener.onAgree(anyLayer);
                        }
                    }
                },R.id.power_btn_agree)
                .onClickToDismiss(new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        // On this layer, disagreeing means choosing basic-function mode, which is
                        // reported through onDiagree.
                        submitListener.onDiagree(anyLayer);
                    }
                },R.id.power_btn_disagree)
                .show();

    }



    /**
     * 显示隐私弹出框
     *
     * @param context
     * @return
     */
    public static Dialog showPrivacyDialog(Context context,final MaterialDialog.SingleButtonCallback submitListener) {
        // autoDismiss(false) stops the buttons from closing the dialog on their own, so a supplied
        // positive callback must dismiss it itself, while with no callback the dialog dismisses
        // itself. cancelable(false) blocks the back key and outside taps.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.title_reminder)
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(R.string.lab_agree)
                .onPositive((materialDialog, which) -> {
                    if(submitListener!=null){
                        submitListener.onClick(materialDialog,which);
                    }else{
                        materialDialog.dismiss();
                    }
                }).negativeText(R.string.lab_disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Each "look again" choice below calls showPrivacyDialog recursively and
                        // builds a new dialog, so the Dialog returned to the first caller refers
                        // only to the first instance.
                        dialog.dismiss();
                        DialogLoader.getInstance().showConfirmDialog(context,
                                ResUtils.getString(R.string.title_reminder),
                                ResUtils.getString(R.string.content_privacy_explain_again),
                                ResUtils.getString(R.string.lab_look_again), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showPrivacyDialog(context,submitListener);
                                    }
                                }, ResUtils.getString(R.string.lab_still_disagree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Second confirmation after "still disagree": it offers
                                        // one more chance to reopen the notice or leave the app.
                                        DialogLoader.getInstance().showConfirmDialog(context,
                                                ResUtils.getString(R.string.content_think_about_it_again),
                                                ResUtils.getString(R.string.lab_look_again),

                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        showPrivacyDialog(context,submitListener);
                                                    }
                                                }, ResUtils.getString(R.string.lab_exit_app), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Exits the whole app when consent is refused twice.
                                                        XUtil.exitApp();
                                                    }
                                                });
                                    }
                                });
                    }
                });

        MaterialDialog materialDialog = builder.build();
        // The content is set after build() as a spannable builder so the link spans are kept, and
        // the content view then gets LinkMovementMethod so they react to taps.
        materialDialog.setContent(getPrivacyContent(context));
        TextView content = materialDialog.getContentView();
        content.setMovementMethod(LinkMovementMethod.getInstance());
        materialDialog.show();
        return materialDialog;
    }

    /**
     * Two link labels taken from string resources are joined by connector text, followed by five
     * numbered permission notes, each ending in a newline so that each one starts on its own line.
     */
    private static SpannableStringBuilder getPrivacyContent(Context context) {
        return new SpannableStringBuilder()
                .append("本个人信息保护指引将通过")
                .append(getServiceLink(context,"http://app.sample-docs.example/privacy_protocol.html"))
                .append("与")
                .append(getPrivacyLink(context, "http://app.sample-docs.example/privacy_protocol.html"))
                .append("帮助你了解我们如何收集、处理个人信息\n")

                .append("1.我们会申请麦克风权限，用于自定义播音员录制声音。另外音频文件播放也会使用麦克风功能以便播放时输出波形图。\n")
                .append("2.我们会申请相册（存储）权限，用于保存您的录音、导入的音视频文件、配音后的音频文件。\n")
                .append("3.上述权限以及麦克风、相册（存储）等权限均不会默认或强制开启收集信息。你有权拒绝开启，拒绝授权不会影响APP提供基本功能服务。\n")
                .append("4.为第三方登录、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、连接、统计参数等）\n")
                .append("5.我们会申请悬浮窗用于实现屏幕拖动功能；实时文案提取需要Android10及以上系统授权音频内录权限方可使用\n");


    }

    /**
     * Inline link placement, traced: the 6-character lead-in is appended first, so the 8-character
     * link label occupies positions 6 to 14 of the builder, and the closing sentence follows it.
     */
    private static SpannableStringBuilder getPrivacyView(Context context, AnyLayer anyLayer,PowerListener submitListener) {
        return new SpannableStringBuilder()
                .append("如果你不同意")
                .append(getPrivacyTipLink(context,anyLayer,submitListener))
                .append("，我们将无法为你提供示例APP完整功能，你可以现在使用基本功能模式或直接退出应用");

    }



    /**
     * The click span and the color span both cover the whole label, from 0 to
     * serviceName.length(). SPAN_INCLUSIVE_EXCLUSIVE extends the span if text is inserted at its
     * start but not at its end.
     */
    private static SpannableString getServiceLink(final Context context,String seviceUrl) {
        final String serviceName = ResUtils.getString(R.string.lab_service_name);
        SpannableString spannableString = new SpannableString(serviceName);
        spannableString.setSpan(new NoLineCllikcSpan(){
            @Override
            public void onClick(View widget) {
                // An empty or null URL makes the label inert instead of opening a blank page.
                if (!TextUtils.isEmpty(seviceUrl)) {
                    goWeb(context, seviceUrl);
                }
            }
        }, 0, serviceName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // context.getColor resolves the accent color so the link stands out from the body text.
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.colorAccent)), 0, serviceName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same construction as getServiceLink, with the privacy-policy label from resources.
     */
    private static SpannableString getPrivacyLink(final Context context,String privacyUrl) {
        final String privacyName = ResUtils.getString(R.string.lab_privacy_name);
        SpannableString spannableString = new SpannableString(privacyName);
        spannableString.setSpan(new NoLineCllikcSpan(){
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(privacyUrl)) {
                    goWeb(context, privacyUrl);
                }
            }
        }, 0, privacyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.colorAccent)), 0, privacyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Unlike the other two links, this label is fixed text rather than a resource. Clicking it
     * closes the tips layer and reopens the main notice with the same listener, which creates the
     * back-and-forth cycle between the two layers.
     */
    private static SpannableString getPrivacyTipLink(final Context context,AnyLayer anyLayer,PowerListener submitListener) {
        final String link = "个人信息保护指引";
        SpannableString spannableString = new SpannableString(link);
        spannableString.setSpan(new NoLineCllikcSpan(){
            @Override
            public void onClick(View widget) {
                anyLayer.dismiss();
                openPrivacyView(context,submitListener);
            }
        }, 0, link.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.colorAccent)), 0, link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }



    public static void gotoProtocol(XPageFragment fragment, boolean isAgree, boolean isReadMore) {
    }


    /**
     * 跳转网页
     *
     * @param url
     */
    public static void goWeb(Context context,String url) {
        // The URL goes under a fully qualified extra key, and the receiving activity has to read
        // that exact key.
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra("com.jallenex.dubbingtool.core.webview.key_url", url);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
        context.startActivity(intent);
    }

}
