/*
 * Screen that takes a pasted video address and downloads the video. A text watcher re-checks the
 * input on every edit and enables the start button only when the formatted text passes
 * VerifyUtils.IsUrl. The start click UTF-8-encodes the address and hands it to XDownload with
 * downloadListener. downloadOver then registers the file with the media scanner and shows a tip.
 * downloadListener, mDownProgress, formatContent and getPaste come from the superclass; back
 * navigation is held while the progress dialog is showing.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.media.MediaScannerConnection;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.dialog.DownProgressDialog;
import com.jallenex.dubbingtool.utils.VerifyUtils;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.jallenex.dubbingtool.utils.download.XDownload;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Page(anim = CoreAnim.none)
public class MarkFragment extends BaseVoiceFragment {

    private static final String TAG = MarkFragment.class.getSimpleName();

    @BindView(R.id.layout_root)
    LinearLayout root;

    @BindView(R.id.mark_btn_start)
    CsVoiceButton btnOk;

    @BindView(R.id.mark_input_url)
    EditText inputUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark;
    }


    @Override
    protected void initViews() {
        // Only storage write permission is needed here.
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Pads the root by the status bar height so the content starts below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, statusBarHeight, 0, 0);

        super.initViews();

        // The button starts disabled and stays so until the watcher sees valid input.
        changeButtonState(btnOk, CsVoiceButton.State.disabled);
        changeButtonTxt(btnOk, "视频去水印");

        // Progress dialog with a 0 to 100 range, held in the superclass field that funBack checks.
        mDownProgress =  new DownProgressDialog(getContext(),"视频下载中...",0,100);

        inputUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear and paste actions, so the button
                // state always matches the text.
                changeButtonStateByInputUrl();
            }
        });
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        return null;
    }


    @Override
    protected void downloadOver(File file) {
        // Asks the media scanner to index the new file; no callback is given and no result is
        // awaited.
        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, null);

        DialogLoader.getInstance().showTipDialog(getContext(), "提示", "视频去水印已完成，请到手机相册中查看", "确定");
        // Re-evaluates the button after the download, because the input text still stands.
        changeButtonStateByInputUrl();
    }

    @Override
    protected void funBack() {
        // While the progress dialog is showing, back only shows a warning toast, so the page
        // cannot close mid-download.
        if(mDownProgress !=null && mDownProgress.isShowing()) {
            XToastUtils.warning("请稍后...");
        }else{
            popToBack();
        }
    }


    /**
     * Three outcomes: empty text and text that fails IsUrl after formatContent both disable the
     * button with the default label; text that passes enables it and switches the label to the
     * download text.
     */
    private void changeButtonStateByInputUrl(){
        String inputStr = inputUrl.getText().toString();
        if (StringUtils.isEmpty(inputStr)) {
            changeButtonState(btnOk, CsVoiceButton.State.disabled);
            changeButtonTxt(btnOk, "视频去水印");
        } else {
            String url = formatContent(inputStr);
            if (VerifyUtils.IsUrl(url)) {
                changeButtonState(btnOk, CsVoiceButton.State.available);
                changeButtonTxt(btnOk, "开始下载视频");
            } else {
                changeButtonState(btnOk, CsVoiceButton.State.disabled);
                changeButtonTxt(btnOk, "视频去水印");
            }
        }
    }

    @OnClick({R.id.mark_img_back, R.id.mark_btn_clear, R.id.mark_btn_start, R.id.mark_btn_paste})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mark_img_back://返回
                funBack();
                break;
            case R.id.mark_btn_clear://清除
                // Clearing fires the watcher, which disables the button.
                inputUrl.getText().clear();
                break;
            case R.id.mark_btn_paste://粘贴
                // The pasted text is formatted first. Clearing and then setting the text fires the
                // watcher each time, and the second call decides the final button state.
                String text = formatContent(getPaste());
                inputUrl.getText().clear();
                inputUrl.setText(text);
                break;
            case R.id.mark_btn_start:
                // Debounced taps on a disabled button end here without starting anything.
                if (btnOk.getState()!= CsVoiceButton.State.available) return;
                Log.i(TAG, "=============mark_btn_start===========");
                String url = formatContent(inputUrl.getText().toString());
                showLoaing("");
                if (VerifyUtils.IsUrl(url)) {
                    try {
                        // The address is percent-encoded as UTF-8 before it is passed to
                        // XDownload.
                        XDownload.start(URLEncoder.encode(url, "UTF-8"), downloadListener, true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastLong("视频地址有误");
                }
                break;
        }
    }
}
