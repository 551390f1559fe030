/*
 * Turns the speech in a video into editable text: the user either picks a local video or pastes a
 * URL that is downloaded and copied into recordDir. Extraction then runs through voiceToTxt, which
 * plays the file while the TranslatorCallBack streams recognized text into the result box. btnOk
 * works as a state machine (disabled, available, downloading, disabledloading, doing, doover), and
 * its state decides what a click does: start a download, start extraction, or return the text to
 * the previous page with result code 200. Click handlers, callbacks and back navigation share
 * voicePath, videoSource, isStartTran and isGoBack. When a run stops, the used amount is sent to
 * the server before the page may close.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.dialog.DownProgressDialog;
import com.jallenex.dubbingtool.popup.VideoWindow;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.jallenex.dubbingtool.utils.FileUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.VerifyUtils;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.jallenex.dubbingtool.utils.download.XDownload;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.litepal.LitePal;

@Page(anim = CoreAnim.none)
public class VideoToTxtFragment extends BaseVoiceFragment {
    /**
     * Used only to log the name of a video picked through the file explorer.
     */
    private static final String TAG = VideoToTxtFragment.class.getSimpleName();
    //提示文字
    @BindView(R.id.video_txt_filename)
    TextView txtFileName;
    @BindView(R.id.video_input_result)
    EditText intputResult;
    @BindView(R.id.video_input_url)
    EditText inputUrl;
    @BindView(R.id.video_btn_ok)
    CsVoiceButton btnOk;
    @BindView(R.id.video_radio_group_type)
    RadioGroup radioGroupType;
    @BindView(R.id.video_radio_url)
    RadioButton radioUrl;
    @BindView(R.id.video_radio_local)
    RadioButton radioLocal;
    @BindView(R.id.video_layout_url)
    LinearLayout layoutUrl;
    @BindView(R.id.video_layout_local)
    LinearLayout layoutLocal;
    @BindView(R.id.video_layout_add)
    LinearLayout layoutAdd;
    @BindView(R.id.video_layout_file)
    LinearLayout layoutFile;
    @BindView(R.id.video_layout_reset)
    LinearLayout layoutReset;
    @BindView(R.id.video_btn_paste)
    SuperButton btnPaste;
    @BindView(R.id.video_btn_clear)
    SuperButton btnClear;
    @BindView(R.id.layout_root)
    LinearLayout root;
    /**
     * Set only when the page is opened with a positive "id" argument and the record exists. When
     * it is non-null, translatorStopped saves the extracted text back into it. downloadOver builds
     * its own local Audio and does not set this field.
     */
    private Audio audio = null;//链接过来的音频信息
    /**
     * Mirrors the radio group and decides what a btnOk click does; a value other than 1 or 2 makes
     * btnOk clicks do nothing. It starts at 1.
     */
    private int videoSource = 1;//视频来源 1本地 2 网络

    @Override
    protected void initViews() {
        // The list is passed to Permission.multiplePermissions the first time the user adds a file
        // or starts a download.
        this.permissions = new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 获取状态动态高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // Offsets all content by the status bar height so nothing is drawn beneath it.
        root.setPadding(0, statusBarHeight, 0, 0);

        super.initViews();
        // The button stays disabled until a file is chosen, a record is loaded or URL text is
        // entered.
        changeButtonState(btnOk, CsVoiceButton.State.disabled);
        // Download progress runs from 0 to 100; funBack refuses to leave while this dialog is
        // showing.
        mDownProgress = new DownProgressDialog(getContext(), "视频下载中...", 0, 100);
        //获取上页面的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when "id" is absent, so a missing id takes the new-file path.
            int id = bundle.getInt("id");
            if (id > 0) {
                //修改
                audio = LitePal.find(Audio.class, id);
                if (audio != null) {
                    this.voicePath = audio.getFilePath();
                    layoutAdd.setVisibility(View.GONE);
                    layoutFile.setVisibility(View.VISIBLE);
                    txtFileName.setText(getFileName(this.voicePath));
                    intputResult.setText(audio.getDubbingContent());
                    changeButtonState(btnOk, CsVoiceButton.State.available);
                }
            }
        }

        //选择来源
        radioGroupType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.video_radio_local) {
                layoutLocal.setVisibility(View.VISIBLE);
                layoutUrl.setVisibility(View.GONE);
                intputResult.setHint("操作步骤：选择视频文件->开始提取文案->使用该文案");
                videoSource = 1;
                // voicePath is not cleared when switching to URL, so a file picked earlier is
                // shown again on switching back.
                if (!StringUtils.isEmpty(this.voicePath)) {
                    layoutAdd.setVisibility(View.GONE);
                    layoutFile.setVisibility(View.VISIBLE);
                    txtFileName.setText(getFileName(this.voicePath));
                    changeButtonState(btnOk, CsVoiceButton.State.available);
                } else {
                    layoutAdd.setVisibility(View.VISIBLE);
                    layoutFile.setVisibility(View.GONE);
                    txtFileName.setText("");
                    changeButtonState(btnOk, CsVoiceButton.State.disabled);
                }

            } else if (checkedId == R.id.video_radio_url) {
                layoutLocal.setVisibility(View.GONE);
                layoutUrl.setVisibility(View.VISIBLE);
                intputResult.setHint("操作步骤：粘贴视频地址->下载视频到本地->开始提取文案->使用该文案");
                videoSource = 2;
                changeButtonStateByInputUrl(btnOk, inputUrl);
            }
        });
        inputUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, including setText from the paste button, so the
                // button follows the URL field.
                changeButtonStateByInputUrl(btnOk, inputUrl);
            }
        });

        // Extraction events for this screen. translatoring posts its UI work with runOnUiThread,
        // while the other methods touch views directly.
        mTranslatorCallBack = new TranslatorCallBack() {
            @Override
            public void onStart(int status) {
                // Any failure of the state change is ignored so the loading indicator is still
                // shown.
                try {
                    changeButtonState(btnOk, CsVoiceButton.State.disabledloading);
                } catch (Exception ex) {

                }
                showLoaing("");
            }

            @Override
            public void onProgress(int progress, long voiceTime) {
                hideLoaing();
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                // Maps a percentage onto the dialog's max. With max 1000 and progress 40, 1000 *
                // 0.4 gives 400; dividing by 100.0 keeps the fraction from truncating to 0.
                mProgressDialog.setProgress((int) (mProgressDialog.getMax() * (progress / 100.0)));
            }

            @Override
            public void converSuccess() {
                closeLoading();
            }

            @Override
            public void converFail() {
                // Clears the running flag and re-enables the button so the user can try again.
                isStartTran = false;
                closeLoading();
                changeButtonState(btnOk, CsVoiceButton.State.available);
                showToastLong("转换文件格式出错");
            }

            @Override
            public void translatorStarted(final File savePath) {
                isStartTran = true;
                //开始播放
                mPlayer.start();
                mVisualizer.setEnabled(true);
                changeButtonState(btnOk, CsVoiceButton.State.doing);
                // A Thread can be started only once. A new timer is started, while a used one has
                // run() called, which executes its body on the calling thread.
                if (timerCounter.getState() == Thread.State.NEW) {
                    timerCounter.start();
                } else {
                    timerCounter.run();
                }
            }

            @Override
            public void translatoring(final String result, final String translateText) {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoaing();
                        if (intputResult != null) {
                            // The box is rebuilt each time from the finished sentences in
                            // convertResult followed by the current partial result. For example,
                            // "Hello\n" plus "How a" shows "Hello\nHow a".
                            intputResult.getText().clear();
                            intputResult.append(convertResult);
                            intputResult.append(result);
                            VideoToTxtFragment.this.scrollTextView(intputResult);
                        }
                    }
                });


            }

            @Override
            public void translatored(String result, String translateText) {
                if (intputResult != null) {
                    // Each final segment is kept with a newline so later partial results appear
                    // after it. This happens only while the box still exists.
                    convertResult.append(result + "\n");
                }
            }

            @Override
            public void translatorFial(String msg) {
                isStartTran = false;
                closeLoading();
                changeButtonState(btnOk, CsVoiceButton.State.available);
            }

            @Override
            public void synthesisCanceled(String message) {
                isStartTran = false;
                // Lets the soft keyboard appear again on focus so the text can be edited.
                intputResult.setShowSoftInputOnFocus(true);
                changeButtonState(btnOk, CsVoiceButton.State.available);
                // isGoBack is set by the exit confirmation in funBack, so a cancelled run then
                // leaves the page.
                if (isGoBack) {
                    popToBack();
                }
            }

            @Override
            public void translatorStopped(boolean success, File savePath) {
                isStartTran = false;
                intputResult.setShowSoftInputOnFocus(true);
                // doover makes the next btnOk click hand the text back to the caller.
                changeButtonState(btnOk, CsVoiceButton.State.doover);
                //转换结束 更新内容
                if (audio != null) {
                    audio.setDubbingContent(intputResult.getText().toString());
                    audio.update(audio.getId());

                }
                showLoaing("请稍后...");
                // Integer division drops the remainder before multiplying. voice_time 65500 with
                // multiple 2 gives 65 * 2 = 130.
                ApiService.updateVipmm(voice_time / 1000 * multiple, new ApiService.HttpUserCallback() {
                    @Override
                    public void onCallback(int state, UserInfo data) {
                        hideLoaing();
                        // Any state other than 1 from the server leads to a setreduceVipmm call
                        // with the same amount.
                        if (state != 1) {
                            ApiService.setreduceVipmm(voice_time / 1000 * multiple);
                        }
                        // Leaving the page waits for the server callback so the loading indicator
                        // is hidden first.
                        if (isGoBack) {
                            popToBack();
                        }
                    }
                });
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_to_txt;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener clickListener) {
        // No title bar is created; the layout's own back image, video_img_back, is routed to
        // funBack.
        return null;
    }

    @Override
    protected void funBack() {

        // Back is blocked with a warning while either the extraction or the download progress
        // dialog is visible.
        if ((mProgressDialog != null && mProgressDialog.isShowing())
                || (mDownProgress != null && mDownProgress.isShowing())) {
            XToastUtils.warning("请稍后...");
            return;
        }
        // During extraction the user must confirm. Yes stops playback and the waveform, calls
        // voiceToTxt(2) on a new thread and sets isGoBack, so the stop or cancel callback closes
        // the page.
        if (isStartTran) {
            //提提示
            DialogLoader.getInstance().showConfirmDialog(
                    getContext(),
                    "文案提取中，您确定要退出？",
                    getResources().getString(R.string.lab_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //停止播放
                            if (mPlayer.isPlaying()) {
                                mPlayer.stop();
                            }
                            if (mVisualizer != null) {
                                //停止音频波形
                                mVisualizer.setEnabled(false);
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    voiceToTxt(2);
                                }
                            }).start();
                            isGoBack = true;
                        }
                    },
                    getResources().getString(R.string.lab_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            //停止播放
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            popToBack();
        }
    }


    @Override
    protected void setAudioWave(byte[] waveform) {
        // The waveform is drawn only in the doing state, leaving other button states untouched.
        if (btnOk != null && btnOk.getState() == CsVoiceButton.State.doing) {
            btnOk.writeData(waveform);
        }
    }

    @Override
    protected void setTimer(String timer) {
        // Like the waveform, the elapsed time is written only in the doing state.
        if (btnOk != null && btnOk.getState() == CsVoiceButton.State.doing) {
            btnOk.writeTime(timer);
        }
    }

    @Override
    protected void downloadOver(File videoFile) {
        //视频下载完成，拷贝到录音目录下存放
        String videoFileName = videoFile.getAbsolutePath().substring(videoFile.getAbsolutePath().lastIndexOf("/") + 1);
        //保存的路径
        String savePath = recordDir + videoFileName;
        // On a successful copy, a record is built, saved and extracted at once. If the copy fails,
        // the user is only told the video is in the gallery.
        if (FileUtils.copyFile(videoFile.getAbsolutePath(), savePath)) {
            String titleDate = Utils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE));
            //保存数据库
            Audio audio = new Audio();
            audio.setFilePath(savePath);
            audio.setFileTitle(titleDate + "网络视频下载");
            audio.setFileLength(videoFile.length());
            // Every downloaded video is stored with file source 4 and format "mp4"; the speaker
            // and dubbing fields start at 0 or empty.
            audio.setFileSource(4);
            audio.setFormat("mp4");
            audio.setCreateTime(new Date());
            audio.setSpeakerId(0);
            audio.setSpeakerMood("");
            audio.setSpeakerRole("");
            audio.setBgmPath("");
            audio.setSpeakerSpeed(0);
            audio.setSpeakerEmojiVal(0);
            audio.setSpeakerIntonation(0);
            audio.setSpeakerVolume(0);
            audio.setDubbingContent("");
            try {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                // From API 24 the duration is read through a content URI from the app's
                // FileProvider authority, and on older versions from the plain path. Both read the
                // downloaded file, not the copy.
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "com.jallenex.dubbingtool.fileprovider", videoFile);
                    retr.setDataSource(getContext(), contentUri);
                } else {
                    retr.setDataSource(videoFile.getAbsolutePath(), new HashMap());
                }
                // If the duration is missing or not a number, the exception is printed, times
                // stays unset and the record is still saved.
                audio.setTimes(Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //保存音频
            audio.save();
            // Extraction uses the copy in recordDir, not the download location.
            voicePath = savePath;
            try {
                // deleteOnExit only schedules deletion for when the JVM exits, so the downloaded
                // file stays in place until then.
                videoFile.deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //更新多媒体库
            MediaScannerConnection.scanFile(getActivity(), new String[]{videoFile.getAbsolutePath()}, null, null);
            //下载成功 UI显示处理
            initLoad();
            changeButtonState(btnOk, CsVoiceButton.State.disabledloading);
            //开始提取文案
            voiceToTxt(1);
        } else {
            //更新多媒体库
            MediaScannerConnection.scanFile(getActivity(), new String[]{videoFile.getAbsolutePath()}, null, null);
            DialogLoader.getInstance().showTipDialog(getContext(),
                    "提示", "视频已下载完成，请到手机相册中查看", "确定");
        }


    }

    private String getFileName(String voicePath) {
        // lastIndexOf returns -1 when there is no '/', so the whole string is returned; a null
        // path throws.
        return voicePath.substring(voicePath.lastIndexOf("/") + 1);
    }

    private void openVideoWindow() {
        // The first callback opens the file explorer, whose result arrives in onActivityResult
        // under REQUEST_OPEN_VIDEO. The second accepts a path directly and selects it.
        VideoWindow window = new VideoWindow(getActivity(), (path) -> {
            openFileExplorer(REQUEST_OPEN_VIDEO);
        }, (path) -> {
            voicePath = path;
            layoutAdd.setVisibility(View.GONE);
            layoutFile.setVisibility(View.VISIBLE);
            txtFileName.setText(getFileName(voicePath));
            changeButtonState(btnOk, CsVoiceButton.State.available);
        });
        window.showAtLocation(this.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    private void startDownload() {
        // The text is passed through formatContent before validation, as the paste button also
        // does.
        String downUrl = formatContent(inputUrl.getText().toString());
        //开始下载
        showLoaing("");
        // Only a valid URL leads to a download; otherwise loading is hidden and an error toast is
        // shown.
        if (VerifyUtils.IsUrl(downUrl)) {
            changeButtonState(btnOk, CsVoiceButton.State.downloading);
            //地址无误
            radioLocal.setEnabled(false);
            radioUrl.setEnabled(false);
            btnPaste.setEnabled(false);
            btnClear.setEnabled(false);
            try {
                // URLEncoder percent-encodes the whole address, including ':' and '/', as UTF-8.
                // UTF-8 is a standard charset, so the catch branch is not expected to run.
                XDownload.start(URLEncoder.encode(downUrl, "UTF-8"), downloadListener, true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            hideLoaing();
            showToastLong("视频地址有误");
        }
    }


    @OnClick({R.id.video_img_back, R.id.video_layout_add, R.id.video_btn_ok,
            R.id.video_layout_reset, R.id.video_btn_paste, R.id.video_btn_clear})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.video_img_back:
                funBack();
                break;
            case R.id.video_layout_reset:
                // Clears the chosen file and returns to the add panel with the button disabled.
                voicePath = "";
                layoutAdd.setVisibility(View.VISIBLE);
                layoutFile.setVisibility(View.GONE);
                txtFileName.setText("");
                changeButtonState(btnOk, CsVoiceButton.State.disabled);
                break;
            case R.id.video_btn_clear:
                inputUrl.getText().clear();
                break;
            case R.id.video_btn_paste:
                // The formatted clipboard text replaces the URL, and the TextWatcher then updates
                // the button.
                String pasttext = formatContent(getPaste());
                inputUrl.getText().clear();
                inputUrl.setText(pasttext);
                break;
            case R.id.video_btn_ok: {
                // Clicks are ignored while the button is disabled, loading or downloading.
                if (btnOk.getState() == CsVoiceButton.State.disabled
                        || btnOk.getState() == CsVoiceButton.State.disabledloading
                        || btnOk.getState() == CsVoiceButton.State.downloading) {
                    return;
                }
                // URL source: available starts the download, asking for permissions the first
                // time, and doover returns the text.
                if (videoSource == 2) {
                    if (btnOk.getState() == CsVoiceButton.State.available) {
                        //开始下载视频
                        if (!flag) {
                            Permission.multiplePermissions(this.getContext(), new PermissionListener() {
                                @Override
                                public void onCallback(boolean state) {
                                    if (!state) {
                                        showToastLong("您拒绝了该功能的授权");
                                    } else {
                                        flag = true;
                                        setRecordDir();
                                        startDownload();
                                    }
                                }
                            }, this.permissions);
                        } else {
                            startDownload();
                        }
                    } else if (btnOk.getState() == CsVoiceButton.State.doover) {
                        String txt = intputResult.getText().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            // The text goes back to the caller under "params" with result code
                            // 200, and the page closes.
                            Intent rdata = new Intent();
                            rdata.putExtra("params", txt);
                            setFragmentResult(200, rdata);
                            popToBack();
                        } else {
                            showToastLong("没有文案内容");
                        }
                    }
                } else if (videoSource == 1) {
                    // Local source: available locks the source controls and starts extraction,
                    // doing shows a wait message, and doover returns the text.
                    if (btnOk.getState() == CsVoiceButton.State.available) {
                        // The reset control is hidden so the file cannot be cleared during a run.
                        layoutReset.setVisibility(View.GONE);
                        radioLocal.setEnabled(false);
                        radioUrl.setEnabled(false);
                        btnPaste.setEnabled(false);
                        btnClear.setEnabled(false);
                        initLoad();
                        voiceToTxt(1);
                    } else if (btnOk.getState() == CsVoiceButton.State.doing) {
                        showToastLong("文案提取中，请稍等");
                    } else if (btnOk.getState() == CsVoiceButton.State.doover) {
                        //确认文本
                        String txt = intputResult.getText().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            Intent rdata = new Intent();
                            rdata.putExtra("params", txt);
                            setFragmentResult(200, rdata);
                            popToBack();
                        } else {
                            showToastLong("没有文案内容");
                        }
                    }
                }
                break;
            }
            case R.id.video_layout_add:
                // The same permission gate as for downloads runs before the video picker is shown.
                if (!flag) {
                    Permission.multiplePermissions(this.getContext(), new PermissionListener() {
                        @Override
                        public void onCallback(boolean state) {
                            if (!state) {
                                showToastLong("您拒绝了该功能的授权");
                            } else {
                                flag = true;
                                setRecordDir();
                                openVideoWindow();
                            }
                        }
                    }, this.permissions);
                } else {
                    openVideoWindow();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 监听文件选择回调
         */
        if (requestCode == REQUEST_OPEN_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            Uri fileData = data.getData();
            String path = FileUtils.getPath(getContext(), fileData);//路径地址
            String videoFileName = path.substring(path.lastIndexOf("/") + 1);
            int extensionIndex = videoFileName.lastIndexOf(".");
            // Requires a dot after the first character: "clip.mp4" gives 4 and is accepted, while
            // ".mp4" gives 0 and a name with no dot gives -1, so neither is selected.
            if (extensionIndex > 0) {
                String extension = videoFileName.substring(extensionIndex);
                String name = videoFileName.substring(0, extensionIndex);
                Log.i(TAG, name);
                //显示选中的文件
                layoutAdd.setVisibility(View.GONE);
                layoutFile.setVisibility(View.VISIBLE);
                // Name plus extension is the full file name, including the dot.
                txtFileName.setText(name + extension);
                voicePath = path;
                changeButtonState(btnOk, CsVoiceButton.State.available);
            }
        }
    }


}
