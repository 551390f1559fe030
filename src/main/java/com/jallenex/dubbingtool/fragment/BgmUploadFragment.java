/*
 * Lets a user pick an audio file, check it and upload it as background music, then register the
 * uploaded URL with the app's API. A file comes either from the AudioWindow popup or from the
 * system picker result in onActivityResult, and both paths fill filePath, ext and the title field.
 * The OK click checks login, button state, file, format, size and title. A wav is then uploaded
 * directly; any other format is first converted, and convertCallback's onSuccess swaps filePath
 * and calls uploadFile. uploadFile feeds progress into the shared mProgressDialog and on success
 * posts the metadata; while that dialog shows, funBack refuses to leave the page.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.jallenex.dubbingtool.inter.FragmentBackListener;
import com.jallenex.dubbingtool.oss.Ali.AliOss;
import com.jallenex.dubbingtool.oss.OssServiceCallBack;
import com.jallenex.dubbingtool.popup.AudioWindow;
import com.jallenex.dubbingtool.utils.FileUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.jallenex.dubbingtool.utils.ffmpeg.AudioFormat;
import com.jallenex.dubbingtool.utils.ffmpeg.IConvertCallback;
import com.jallenex.dubbingtool.utils.ffmpeg.audioconverter;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Page(anim = CoreAnim.slide)
public class BgmUploadFragment extends BaseFragment {
    /**
     * Size cap in bytes, 10 × 1024 × 1024. The check uses "greater than", so a file of exactly
     * 10485760 bytes passes.
     */
    private static final String lengthLimit = "10485760";
    private static final String TAG = BgmUploadFragment.class.getSimpleName();
    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.bgm_upload_layout_upload)
    LinearLayout layoutUpload;
    @BindView(R.id.bgm_upload_file)
    LinearLayout layoutFile;
    @BindView(R.id.bgm_upload_txt_filename)
    TextView txtFileName;
    @BindView(R.id.bgm_upload_input_filetitle)
    MaterialEditText inputFileTitle;
    @BindView(R.id.bgm_upload_ok)
    CsVoiceButton btnOk;

    /**
     * Cached result of the read-storage permission check. It is set in initViews and becomes true
     * once a request is granted, so later taps open the picker directly.
     */
    private boolean flag = false;
    /**
     * Path that is checked and uploaded. It starts as the picked file and is replaced by the
     * converted wav path in convertCallback's onSuccess; an empty value means nothing is picked.
     */
    private String filePath = "";
    /**
     * Lowercased extension of the picked file. The OK check uses it to accept only wav, mp3 or aac
     * and to decide whether conversion runs.
     */
    private String ext = "";
    /**
     * Read from the input on OK and sent as fileName in the registration request.
     */
    private String bgmTilte = "";

    /**
     * Shared by conversion and upload progress; its showing state is what makes funBack refuse to
     * leave mid-upload.
     */
    protected ProgressDialog mProgressDialog;
    private IConvertCallback convertCallback;
    /**
     * Converted output, kept only so delWav can release it after the upload finishes or fails.
     */
    private File convertedFileWav;

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onBackClickListener) {
        // Returns no title bar; the layout's public_back view is handled in OnViewClick instead.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bgm_upload;
    }

    @Override
    protected void initViews() {
        FragmentActivity activity = getActivity();
        // Only a BaseActivity host can route key presses here. The listener consumes only the back
        // key and sends it through funBack, so an upload in progress cannot be abandoned.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setFragmentBackListener(new FragmentBackListener() {
                @Override
                public boolean onBack(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        funBack();
                        return true;
                    }
                    return false;
                }
            });
        }

        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // The same permissions array is passed again when the upload area is tapped without
        // permission.
        flag = Permission.hasPermissions(getContext(), permissions);

        int statusHigh = StatusBarUtils.getStatusBarHeight(getContext());
        // Top padding equal to the status bar height keeps content below the status bar.
        root.setPadding(0, statusHigh, 0, 0);

        btnOk.setText("上传背景音乐");
        // Built once and reused; it is non-cancelable so the user cannot dismiss it while work is
        // running.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgressDrawable(getContext().getDrawable(R.drawable.progress_style_h_scene));
        mProgressDialog.setTitle("处理中，请稍后...");
        mProgressDialog.setCancelable(false);

        // Conversion callbacks may arrive off the main thread, so every branch posts its view work
        // through XUtil.runOnUiThread.
        convertCallback = new IConvertCallback() {
            @Override
            public void onProgress(final int progress, long total) {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mProgressDialog.isShowing()) mProgressDialog.show();
                        // progress is a percentage scaled to the dialog's max: with max 100,
                        // progress 40 gives 40; with max 200 it gives 80. The 100. literal forces
                        // floating division, since integer division would give 0 for every value
                        // below 100.
                        mProgressDialog.setProgress((int) (mProgressDialog.getMax() * (progress / 100.)));
                    }
                });
            }

            @Override
            public void onSuccess(final File convertedFile, int code) {
                // Remembered so delWav can release it later.
                convertedFileWav = convertedFile;
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog.hide();
                        }
                        mProgressDialog.setProgress(0);

                        // The upload now uses the converted file, and uploadFile derives the
                        // object extension from this path rather than from ext.
                        filePath = convertedFile.getPath();
                        uploadFile();
                    }
                });
            }

            @Override
            public void onFailure(final Exception error) {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog.hide();
                        }
                        mProgressDialog.setProgress(0);

                        // A conversion failure only shows the error; filePath still points at the
                        // original file.
                        showToastLong(error.getMessage());
                    }
                });
            }

            @Override
            public void onCancel() {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog.hide();
                        }
                        mProgressDialog.setProgress(0);
                    }
                });
            }
        };
    }

    /**
     * Leaves the page unless the progress dialog is showing, in which case it only shows a wait
     * message. The back key, the back view and a successful registration all go through here.
     */
    private void funBack() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            showToastLong("上传中，请稍后...");
            return;
        }
        popToBack();
    }

    private void openAudioWindow() {
        // The popup's browse action opens the system picker with REQUEST_OPEN_AUDIO, handled in
        // onActivityResult. Picking a listed file fills the fields directly.
        AudioWindow window = new AudioWindow(getActivity(),popup -> openFileExplorer(REQUEST_OPEN_AUDIO),audioFile -> {
            txtFileName.setText(audioFile.getFileName());
            layoutUpload.setVisibility(View.GONE);
            layoutFile.setVisibility(View.VISIBLE);
            filePath = audioFile.getPath();
            // ext is lowercased before the title is made by removing "." + ext from the file name.
            ext = audioFile.getExt().toLowerCase();
            inputFileTitle.setText(audioFile.getFileName().replace("." + ext,""));
        });
        window.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * deleteOnExit only marks the file for removal when the VM exits; it is not deleted now. The
     * reference is cleared either way, so a second call does nothing.
     */
    private void delWav() {
        if (convertedFileWav != null) {
            try {
                convertedFileWav.deleteOnExit();
            } catch (Exception e) {
            }
            convertedFileWav = null;
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile() {
        // The extension defaults to ext. It is replaced by the suffix after the last dot of
        // filePath when that dot is past index 0.
        String fileExt = ext;
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex > 0) fileExt = filePath.substring(dotIndex + 1).toLowerCase();

        // The object key is the displayed file name, a millisecond timestamp in brackets and the
        // extension. For example, name "rain.mp3" converted to "/x/rain.wav" gives
        // "dubbing/bgm/rain.mp3[<millis>].wav".
        String filePathName = "dubbing/bgm/" + txtFileName.getText().toString() + "[" + System.currentTimeMillis() + "]." + fileExt;
        AliOss.getInstance().uploadFile(filePathName, filePath, new OssServiceCallBack() {

            @Override
            public void onProgress(long currentSize, long totalSize, final int progress) {

                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first progress event shows the dialog and disables the OK button.
                        // The disabled state makes the OK click return early, blocking a second
                        // upload.
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                            btnOk.setState(CsVoiceButton.State.disabled);
                            btnOk.setText("上传中...");
                        }
                        mProgressDialog.setProgress(progress);
                    }
                });
            }

            @Override
            public void onSuccess(final String fileUrl) {
                Log.i(TAG, "onSuccess:" + fileUrl);
                showToastLong("上传成功！");
                final File f = new File(filePath);
                // f is the uploaded file, which after conversion is the wav.
                long duration = Utils.getAudioTime(f);
                // Positive durations are divided by 1000, so 185000 becomes 185; zero or a
                // negative value is sent unchanged.
                final long playTime = duration > 0 ? duration / 1000 : duration;

                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog.hide();
                        }
                        // fileUrl is the returned object URL. An empty result skips registration and
                        // just leaves the page.
                        if (!StringUtils.isEmpty(fileUrl)) {
                            //基础数据提交
                            btnOk.setText("数据同步中...");
                            showLoaing("数据同步中");
                            // Request description for ApiService: the endpoint path, the HTTP
                            // method, and the JSON body under "data".
                            Map<String, Object> map = new HashMap<>();
                            map.put("url", "/api/app/file/add");
                            map.put("method", "post");

                            try {
                                JSONObject json = new JSONObject();
                                json.put("fileUrl", fileUrl);
                                json.put("fileName", bgmTilte);
                                json.put("playTime", playTime);
                                json.put("fileDesc", "");
                                json.put("fileType", 0);
                                // Size in whole kilobytes by integer division; for example,
                                // 2500000 bytes gives 2441.
                                json.put("fileSize", f.length() / 1024);

                                map.put("data", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ApiService.request(map,new HttpCallBack() {
                                @Override
                                public void onResult(final Message msg) {
                                    // The converted file is released whether registration
                                    // succeeded or not.
                                    delWav();

                                    XUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnOk.setState(CsVoiceButton.State.available);
                                            btnOk.setText("上传背景音乐");

                                            hideLoaing();

                                            // A what of 1 is treated as success. Result code 200
                                            // with ismine=1 goes back to the caller, and funBack
                                            // then leaves because the dialog is already hidden.
                                            if (msg.what == 1) {
                                                Intent i = new Intent();
                                                i.putExtra("ismine", 1);
                                                setFragmentResult(200,i);
                                                funBack();
                                            } else {
                                                // Other results log msg.obj and stay on the page, so
                                                // OK can be pressed again.
                                                Logger.iTag(TAG, msg.obj.toString());
                                                XToastUtils.toast("提交失败，请重试");
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            funBack();
                        }
                    }
                });

            }

            @Override
            public void onFailure(final String msg) {
                Log.e(TAG, msg);
                // The upload failed, so the converted file is released and the button is
                // re-enabled for another try.
                delWav();
                showToastLong("上传失败：" + msg);
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog.hide();
                        }
                        btnOk.setText("上传背景音乐");
                        btnOk.setState(CsVoiceButton.State.available);
                    }
                });
            }
        });

    }

    /**
     * One handler serves the four clickable views, and the view id selects the action.
     */
    @OnClick({R.id.bgm_upload_ok,R.id.bgm_upload_layout_upload,R.id.bgm_upload_reset,R.id.public_back})
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.public_back:
                funBack();
                break;
            case R.id.bgm_upload_layout_upload:
                if (!flag) {
                    // A tap without permission requests it. On grant the flag is cached,
                    // setRecordDir runs and the popup opens; on denial only a toast is shown.
                    Permission.multiplePermissions(getContext(), new PermissionListener() {
                        @Override
                        public void onCallback(boolean success) {
                            if (!success) {
                                showToastLong("您拒绝了该功能的授权");
                            } else {
                                flag = true;
                                setRecordDir();
                                openAudioWindow();
                            }
                        }
                    }, permissions);
                } else {
                    openAudioWindow();
                }
                break;
            case R.id.bgm_upload_reset:
                // The picked file is dropped with its name, so OK asks for a new one. ext and the
                // title input keep their values.
                filePath = "";
                txtFileName.setText("");
                layoutUpload.setVisibility(View.VISIBLE);
                layoutFile.setVisibility(View.GONE);
                break;
            case R.id.bgm_upload_ok:
                // Checks run in order and each failure returns early: login, button state, picked
                // file, format, existence, size, then title.
                if (Constants.loginUser == null) {
                    openLogin();
                    return;
                }
                // Blocks a second tap while an upload runs, since the button is disabled on the
                // first upload progress.
                if (btnOk.getState() != CsVoiceButton.State.available) return;

                if (StringUtils.isEmpty(filePath)) {
                    showToastLong("请选择背景音乐");
                    return;
                }
                // ext is lowercased when picked, so a file named "x.MP3" passes as "mp3".
                if (!ext.equals("wav") && !ext.equals("mp3") && !ext.equals("aac")) {
                    showToastLong("背景音乐格式不正确");
                    return;
                }

                File file = new File(filePath);
                if (!file.exists()) {
                    showToastLong("背景音乐不存在");
                    return;
                }
                if (file.length() > Long.valueOf(lengthLimit)) {
                    showToastLong("背景音乐不能大于10M");
                    return;
                }


                bgmTilte = inputFileTitle.getText().toString();
                if (StringUtils.isEmpty(bgmTilte)) {
                    showToastLong("请输入背景音乐名称");
                    return;
                }

                // Any non-wav file is first converted to 16-bit little-endian PCM, mono, 16 kHz,
                // and the callback's onSuccess then calls uploadFile. A wav is uploaded as picked,
                // without resampling.
                if (!ext.equals("wav")) {
                    audioconverter.with(getContext()).setFile(file).setFormat(AudioFormat.WAV).setCallback(convertCallback).convert(new String[]{"-acodec", "pcm_s16le", "-ac", "1", "-ar", "16000"});
                }else{
                    uploadFile();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_OPEN_AUDIO is the request code used in openAudioWindow.
        if (requestCode == REQUEST_OPEN_AUDIO && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();

            // The content URI is turned into a file path, and the name is the part after the last
            // slash.
            String path = FileUtils.getPath(getContext(), uri);
            String fname = path.substring(path.lastIndexOf("/") + 1);
            int dotIndex = fname.lastIndexOf(".");
            // Only names with a dot past the first character are taken. "song.MP3" gives title
            // "song" and ext "mp3", while "song" or ".mp3" changes nothing.
            if (dotIndex > 0) {
                String ftitle = fname.substring(0,dotIndex);
                inputFileTitle.setText(ftitle);
                txtFileName.setText(fname);
                layoutUpload.setVisibility(View.GONE);
                layoutFile.setVisibility(View.VISIBLE);
                filePath = path;
                ext = fname.substring(dotIndex + 1).toLowerCase();
            }
        }
    }


}
