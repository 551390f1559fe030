/*
 * Screen that lets the user pick an audio file, transcribes it to text and hands the text back to
 * the previous page. The CsVoiceButton holds the flow state. It is disabled until a file is chosen
 * and available once one is. It moves to disabledloading while conversion starts, doing while
 * playback and transcription run, and doover when finished. A tap in doover returns the text with
 * result code 200. The TranslatorCallBack built in initViews drives these transitions and fills
 * the result box. It works through inherited fields such as voicePath, convertResult, mPlayer and
 * timerCounter. When transcription stops, the elapsed time is charged through ApiService.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.popup.AudioWindow;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.jallenex.dubbingtool.utils.FileUtils;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;

/**
 * @program: DubbingTool
 * @description: 音频提取文案界面
 */
@Page(anim = CoreAnim.none)
public class AudioToTxtFragment extends BaseVoiceFragment {

    private static final String TAG = AudioToTxtFragment.class.getSimpleName();

    @BindView(R.id.layout_root)
    LinearLayout root;

    @BindView(R.id.audio_layout_add)
    LinearLayout layoutAdd;

    @BindView(R.id.audio_layout_file)
    LinearLayout layoutFile;

    @BindView(R.id.auido_layout_reset)
    LinearLayout layoutReset;

    @BindView(R.id.audio_txt_filename)
    TextView txtFileName;

    @BindView(R.id.audio_input_result)
    EditText intputResult;

    @BindView(R.id.audio_btn_ok)
    CsVoiceButton btnOk;

    @Override
    protected TitleBar initTitle(String title,View.OnClickListener listener) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_to_txt;
    }

    @Override
    protected void initViews() {
        // The same array is requested through Permission.multiplePermissions the first time the
        // user taps add.
        permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, statusBarHeight, 0, 0);
        super.initViews();
        // No file is chosen yet, so the action button starts out disabled.
        changeButtonState(btnOk, CsVoiceButton.State.disabled);
        mTranslatorCallBack = new TranslatorCallBack() {
            @Override
            public void onStart(int status) {
                // Any exception from the state change is swallowed so that the loading indicator
                // below still shows.
                try {
                    changeButtonState(btnOk, CsVoiceButton.State.disabledloading);
                }catch (Exception e){}
                showLoaing("");
            }

            @Override
            public void onProgress(int progress, long current) {
                // The spinner is replaced by the progress dialog on the first progress report.
                // progress is a percentage; for example, a max of 200 and progress 40 sets the bar
                // to 200 * 0.4 = 80.
                hideLoaing();
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                mProgressDialog.setProgress((int) (mProgressDialog.getMax() * (progress / 100.0)));
            }

            @Override
            public void converSuccess() {
                closeLoading();
            }

            @Override
            public void converFail() {
                // Going back to available lets the user retry with the same file.
                isStartTran = false;
                closeLoading();
                changeButtonState(btnOk, CsVoiceButton.State.available);
                showToastLong("转换文件格式出错");
            }

            @Override
            public void translatorStarted(File audioFile) {
                // Playback, the visualizer and the timer start together, so the wave and time
                // drawn on the button follow the audio.
                isStartTran = true;
                mPlayer.start();
                mVisualizer.setEnabled(true);
                changeButtonState(btnOk, CsVoiceButton.State.doing);
                // A Thread can be started only once. On later sessions the timer body is called
                // through run(), which executes it on the calling thread.
                if (timerCounter.getState() == Thread.State.NEW) {
                    timerCounter.start();
                } else {
                    timerCounter.run();
                }
            }

            @Override
            public void translatoring(String result, String translateText) {
                // The text box is touched only inside runOnUiThread, since this callback is not
                // assumed to arrive on the main thread.
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoaing();
                        if(intputResult!=null) {
                            // The box is rebuilt from the finished segments in convertResult plus
                            // the current partial result. Each partial therefore replaces the
                            // previous one instead of piling up.
                            intputResult.getText().clear();
                            intputResult.append(convertResult);
                            intputResult.append(result);
                            scrollTextView(intputResult);
                        }
                    }
                });
            }

            @Override
            public void translatored(String result, String translateText) {
                // Each finished segment is stored with a trailing newline. The next translatoring
                // call redraws it from convertResult.
                if(intputResult!=null) {
                    convertResult.append(result+"\n");
                }
            }

            @Override
            public void translatorFial(String error) {
                isStartTran = false;
                closeLoading();
                changeButtonState(btnOk, CsVoiceButton.State.available);
            }

            @Override
            public void synthesisCanceled(String error) {
                isStartTran = false;
                // Lets the soft keyboard appear again when the result box gets focus.
                intputResult.setShowSoftInputOnFocus(true);
                changeButtonState(btnOk, CsVoiceButton.State.available);
                // If a back request is pending, the page closes only after the cancel has
                // finished.
                if(isGoBack){popToBack();}
            }

            @Override
            public void translatorStopped(boolean success, File file) {
                isStartTran = false;
                showLoaing("请稍后...");
                intputResult.setShowSoftInputOnFocus(true);
                changeButtonState(btnOk, CsVoiceButton.State.doover);
                // Charges whole seconds times multiple. With an integer voice_time of 65400 and a
                // multiple of 2, this gives 65 * 2 = 130; integer division drops the extra 400.
                ApiService.updateVipmm((voice_time / 1000) * multiple, new ApiService.HttpUserCallback() {
                    @Override
                    public void onCallback(int code, UserInfo userInfo) {
                        hideLoaing();
                        // For any code other than 1, the same amount is also passed to
                        // setreduceVipmm.
                        if (code != 1) {
                            ApiService.setreduceVipmm((voice_time / 1000) * multiple);
                        }
                        // A pending back request is honoured only after the charge call returns.
                        if(isGoBack){popToBack();}
                    }
                });
            }
        };
    }

    @Override
    protected void setAudioWave(byte[] data) {
        if (btnOk != null && btnOk.getState() == CsVoiceButton.State.doing) {
            btnOk.writeData(data);
        }
    }

    @Override
    protected void setTimer(String timer) {
        if (btnOk != null && btnOk.getState() == CsVoiceButton.State.doing) {
            btnOk.writeTime(timer);
        }
    }

    @OnClick({R.id.audio_btn_ok, R.id.audio_img_back, R.id.audio_layout_add, R.id.auido_layout_reset})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.audio_btn_ok:
                // Taps do nothing while no file is chosen or while the conversion is starting.
                if (btnOk.getState() == CsVoiceButton.State.disabled || btnOk.getState() == CsVoiceButton.State.disabledloading) {
                    break;
                }

                if (btnOk.getState() == CsVoiceButton.State.available) {
                    layoutReset.setVisibility(View.GONE);
                    // The reset link is hidden before voiceToTxt(1) runs, so the file cannot be
                    // cleared mid-run.
                    initLoad();
                    //开始转换
                    voiceToTxt(1);
                    break;
                }
                if (btnOk.getState() == CsVoiceButton.State.doing) {
                    showToastLong("文案提取中，请稍等");
                    return;
                }
                // The text in the box, possibly edited by the user, is returned under the key
                // params with result code 200. An empty box keeps the page open.
                if (btnOk.getState() == CsVoiceButton.State.doover) {
                    String text = intputResult.getText().toString();
                    if(!StringUtils.isEmpty(text)) {
                        Intent intent = new Intent();
                        intent.putExtra("params", text);
                        setFragmentResult(200, intent);
                        popToBack();
                    }else{
                        showToastLong("没有文案内容");
                    }
                    break;
                }
                break;

            case R.id.audio_img_back:
                funBack();
                break;

            case R.id.audio_layout_add:
                // flag records that permissions were granted. Later taps skip the request and open
                // the window directly.
                if (!flag) {
                    Permission.multiplePermissions(getContext(), new PermissionListener() {
                        @Override
                        public void onCallback(boolean isSuccess) {
                            if (!isSuccess) {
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

            case R.id.auido_layout_reset:
                voicePath = "";
                layoutAdd.setVisibility(View.VISIBLE);
                layoutFile.setVisibility(View.GONE);
                txtFileName.setText("");
                changeButtonState(btnOk, CsVoiceButton.State.disabled);
                break;
            default:
                break;
        }
    }

    private void openAudioWindow() {
        // The first lambda opens the system file browser, and its pick comes back in
        // onActivityResult. The second lambda receives a file picked inside the window itself.
        new AudioWindow(getActivity(), (window) -> {
            openFileExplorer(REQUEST_OPEN_AUDIO);
        }, (file) -> {
            voicePath = file.getPath();
            layoutAdd.setVisibility(View.GONE);
            layoutFile.setVisibility(View.VISIBLE);
            txtFileName.setText(file.getFileName());
            changeButtonState(btnOk, CsVoiceButton.State.available);
        }).showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and picks the user cancelled, leave the screen unchanged.
        if (requestCode == REQUEST_OPEN_AUDIO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtils.getPath(getContext(), uri);
                // Splits the resolved path into a base name and an extension. For example,
                // /sdcard/a/talk.mp3 gives name talk and ext .mp3.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                int index = fileName.lastIndexOf(".");
                // index > 0 rejects names with no dot and names that start with a dot, such as
                // .hidden. Such picks are not accepted and the button stays as it was.
                if (index > 0) {
                    String ext = fileName.substring(index);
                    String name = fileName.substring(0, index);
                    Log.i(TAG, name);
                    layoutAdd.setVisibility(View.GONE);
                    layoutFile.setVisibility(View.VISIBLE);
                    txtFileName.setText(name + ext);
                    voicePath = path;
                    changeButtonState(btnOk, CsVoiceButton.State.available);
                }
            }
        }
    }
}
