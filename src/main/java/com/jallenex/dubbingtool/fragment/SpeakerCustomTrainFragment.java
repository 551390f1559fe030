/*
 * Guides the user through recording every demo sentence needed to train a custom voice model, then
 * submits the model for cloud training. initViews checks the login and the "id" argument, and
 * loadData reads the AliTrainModel on a worker thread. init then builds the pager on the main
 * thread, while getRequestDemoData, still on the worker, fetches the scenario's demo sentences and
 * fills the adapter. Each finished recording is uploaded through AliOss, and its URL goes to a
 * detection request whose pass flag and reason are stored on the matching AliTrain row and counted
 * into the model. The 1-based currPosition, kept up to date by the scroll listener, tells the
 * buttons, the recorder callback and testDemoAudio which item they act on.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.CommonRequest;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.SpeakerCustomTrainAdapter;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.AliRequestHelper;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.dao.AliTrain;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.dialog.SendCustomDialog;
import com.jallenex.dubbingtool.inter.FragmentBackListener;
import com.jallenex.dubbingtool.inter.SyncCustomSpeakerCallBack;
import com.jallenex.dubbingtool.oss.Ali.AliOss;
import com.jallenex.dubbingtool.oss.OssServiceCallBack;
import com.jallenex.dubbingtool.record.RecordHelper;
import com.jallenex.dubbingtool.record.RecordListener;
import com.jallenex.dubbingtool.record.RecordManager;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * 定制发音人训练
 *
 */
@Page(anim = CoreAnim.slide)
public class SpeakerCustomTrainFragment extends BaseFragment {
    private final static String TAG = SpeakerCustomTrainFragment.class.getSimpleName();
    // 控件
    @BindView(R.id.layout_root)
    LinearLayout root;
    /**
     * Filled by the scroll listener at 5 per item, so with 20 items the third item shows 15 and
     * the last shows 100.
     */
    @BindView(R.id.speaker_custom_progress)
    HorizontalProgressView mCustomProgress;   // 总进度
    @BindView(R.id.speaker_custom_pagerWrap)
    ViewGroup mPagerWrap;               // 放列表
    /**
     * Built in code inside init and added to mPagerWrap rather than bound from the layout.
     */
    private RecyclerView mRecyclerView; // 展示训练音列表
    private SpeakerCustomTrainAdapter mRecyclerViewAdapter; // 适配器
    private SnapHelper mSnapHelper;
    private LinearLayoutManager mPagerLayoutManager;

    @BindView(R.id.speaker_custom_btn_send)
    ImageButton btnSend;                // 提交训练
    @BindView(R.id.speaker_custom_img_prev)
    ImageButton btnPrev;                // 上一条
    @BindView(R.id.speaker_custom_img_test)
    ImageButton btnTest;                // 试听
    @BindView(R.id.speaker_custom_btn_next)
    ImageButton btnNextVoice;           // 录入
    @BindView(R.id.speaker_custom_img_next)
    ImageButton btnNext;                // 下一条
    @BindView(R.id.speaker_custom_img_voice)
    ImageButton btnVoice;               // 录音
    @BindView(R.id.cs_button_loading_view)
    MiniLoadingView miniLoadingView;    // 加载动画
    @BindView(R.id.speaker_custom_txt_right)
    TextView txtRight;
    @BindView(R.id.speaker_custom_txt_voice)
    TextView txtVoice;

    /**
     * Set from Permission.hasPermissions in init, and set to true once the record button's
     * permission request is granted, so later taps skip the request.
     */
    private boolean flag = false;       // 判断是否有录音权限
    /**
     * Adapter indexes are always currPosition - 1. Only the scroll listener sets it, once
     * scrolling goes idle, so a tap during a scroll still acts on the last settled item.
     */
    private int currPosition = 1;       // 当前位置，从1开始

    /**
     * The three values below are defaults until loadData copies the stored model's scenario,
     * gender and voice name over them; the requests send these copies, not the model.
     */
    String sceneCode = "story";         // 场景
    String sexCode = "female";          // 性别
    String speakerName = "";            // 发音人
    /**
     * Read from the "id" argument in initViews; a value of 0 or less closes the page before
     * anything loads.
     */
    private int id = 0;             // 训练模型ID
    /**
     * Stays null until the LitePal lookup in loadData finishes; the submit, detection and
     * demo-loading code all read and save it.
     */
    AliTrainModel model = null;
    /**
     * Rows for this model, read from or rebuilt in LitePal by getRequestDemoData; checkedSuccess
     * and the send button read it and expect it to be loaded.
     */
    private List<AliTrain> trainList;
    // 发送弹框
    private SendCustomDialog dialogSend;
    /**
     * Shared recorder singleton; initRecord sets its format, directory and the listener that
     * drives upload and detection.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    // 百分比
    protected ProgressDialog mProgressDialog;
    /**
     * Mirrors the recorder state reported to onStateChange, and doPlay uses it to decide between
     * starting and stopping.
     */
    private boolean isStart = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speaker_custom_train;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        return null;
    }

    @Override
    protected void initViews() {
        // Without a logged-in user only the login page is opened; no views, data or recorder are
        // set up.
        if (Constants.loginUser == null) {
            openLogin();
        } else {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            // Pads the root by the status bar height so the content starts below it.
            root.setPadding(0, statusBarHeight, 0, 0);
            // 获取传过来的ID
            id = getArguments().getInt("id", 0);
            if (id <= 0) {
                popToBack();
            } else {
                // These two permissions are what init checks for flag and what the record button
                // requests.
                permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                loadData(id);
            }
        }
    }

    /**
     * Runs the database read on a new thread. A missing model closes the page on the main thread.
     * Otherwise init is queued on the main thread before getRequestDemoData runs its network call
     * on this same worker, so the adapter that init creates is in place when the demo list is
     * handed to it.
     */
    private void loadData(int id) {
        showLoaing("请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                model = LitePal.find(AliTrainModel.class, id);
                if (model == null) {
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoaing();
                            popToBack();
                        }
                    });
                    return;
                }
                speakerName = model.getVoiceName();
                sceneCode = model.getScenario();
                sexCode = model.getGender();
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
                getRequestDemoData();
            }
        }).start();
    }

    /**
     * Builds everything that needs the loaded model on the main thread: the back key hook, the
     * upload dialog, the submit dialog, the paging list with its scroll listener, and the
     * recorder.
     */
    private void init() {
        flag = Permission.hasPermissions(getContext(), permissions);
        FragmentActivity activity = getActivity();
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

        // 默认5个 1/20
        mCustomProgress.setProgress(5.0f);

        // Not cancelable, so an upload cannot be dismissed by the user; its percent comes from the
        // upload's onProgress.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        mProgressDialog.setTitle("上传中，请稍后...");
        mProgressDialog.setCancelable(false);
        // 隐藏上一个按钮
        btnPrev.setVisibility(View.GONE);
        // 弹出框
        dialogSend = new SendCustomDialog(getContext(), dialog -> {
            // Runs when the user confirms submission. It dismisses the dialog, shows a loader and
            // fetches the user's current points on a worker thread before submitting anything.
            dialog.dismiss();
            showLoaing("请稍后....");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiService.getBaseConfigThread(2, 0, new ApiService.HttpUserCallback() {
                        @Override
                        public void onCallback(int code, UserInfo userInfo) {
                            // A null userInfo sends the user to login; otherwise the points decide
                            // whether submission goes ahead.
                            if (userInfo != null) {
                                // 判断MM
                                if (userInfo.getVipMM() < Constants.config.getCustomSounds()) {
                                    // The comparison is strict: with getCustomSounds() at 50, a
                                    // getVipMM() of 30 is refused and the recharge page opens,
                                    // while exactly 50 goes on to submit.
                                    XUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoaing();
                                            showToastLong("您的积分不足" + Constants.config.getCustomSounds() + "，提交失败");
                                            openRecharge();
                                        }
                                    });
                                } else {

                                    // Sends the submit request with the voice name, gender and
                                    // scenario taken from the model, synchronously on this worker
                                    // thread.
                                    CommonRequest request = AliRequestHelper.getInstance().buildRequest("SubmitCustomizedVoice");
                                    request.putQueryParameter("VoiceName", speakerName);
                                    request.putQueryParameter("Gender", sexCode);
                                    request.putQueryParameter("Scenario", sceneCode);
                                    String s = AliRequestHelper.getInstance().sendRequest(request);
                                    JSONObject data = JSON.parseObject(s);
                                    // When the service reports no success, or gives no answer,
                                    // only a failure toast is shown and the model is left
                                    // unchanged.
                                    boolean succ = data != null && data.getBooleanValue("Success");
                                    if (succ) {
                                        // 去更新
                                        model.setStatus("WAIT");
                                        // The WAIT status is saved before the sync, so it stays
                                        // saved even if the sync below fails.
                                        model.update(model.getId());
                                        if (StringUtils.isEmpty(model.getServiceId())) {
                                            // The id is "<current millis>_<user id>", or "<current
                                            // millis>_0" when no user is logged in, for example
                                            // "<millis>_42". It is built only while none is kept,
                                            // and only then is the model synced; a failed sync
                                            // drops it, so a retry syncs again.
                                            model.setServiceId(System.currentTimeMillis() + "_" + (Constants.loginUser != null ? Constants.loginUser.getId() + "" : "0"));
                                            // The new service id is saved only when syncTest
                                            // returns a non-empty result, after which the page
                                            // closes through funBack, which moves to the main
                                            // thread itself.
                                            AliRequestHelper.getInstance().syncTest(model, new SyncCustomSpeakerCallBack() {
                                                @Override
                                                public void callBack(String result) {
                                                    hideLoaing();
                                                    if (!StringUtils.isEmpty(result)) {
                                                        model.update(model.getId());
                                                        showToastLong("已提交云端进行训练，大概需要30分钟");
                                                        funBack();
                                                    } else {
                                                        model.setServiceId(null);
                                                        showToastLong("提交云端训练失败，请重试");
                                                    }
                                                }
                                            });
                                        }else {
                                            // A model that already has a service id keeps its WAIT
                                            // status but is not synced again; only the loader is
                                            // hidden, with no toast.
                                            hideLoaing();
                                        }
                                    } else {
                                        hideLoaing();
                                        showToastLong("提交云端训练失败，请重试");
                                    }
                                }
                            } else {
                                XUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoaing();
                                        openLogin();
                                    }
                                });
                            }
                        }
                    });
                }
            }).start();
        });
        // 初始化
        mRecyclerView = new RecyclerView(getContext());
        // A horizontal LinearLayoutManager together with the PagerSnapHelper attached below makes
        // the list page one sentence at a time.
        mPagerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mPagerLayoutManager);
        mRecyclerViewAdapter = new SpeakerCustomTrainAdapter();
        // While audio is playing, refreshes the play button's icon from the current item's
        // recording. It reads currPosition rather than the position passed in.
        mRecyclerViewAdapter.setPositionListen(position -> {
            if (AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing) {
               if (!StringUtils.isEmpty(mRecyclerViewAdapter.getItem(currPosition-1).getLocalAudio())) {
                   btnTest.setImageResource(R.drawable.ic_speaker_custom_play_select);
               } else {
                   btnTest.setImageResource(R.drawable.ic_speaker_custom_play);
               }
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mPagerWrap.addView(mRecyclerView);
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling stops and a child exists. findSnapView gives the page
                // the helper snapped to, whose adapter index plus one becomes currPosition; a snap
                // to index 2 gives currPosition 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && recyclerView.getChildCount() != 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    View view = mSnapHelper.findSnapView(layoutManager);
                    // 当前位置
                    currPosition = recyclerView.getChildAdapterPosition(view) + 1;
                    Log.i(TAG, "position = " + currPosition);

                    // With 20 sentences, currPosition 3 gives 15 and currPosition 20 gives 100.
                    mCustomProgress.setProgress(currPosition * 5);
                    if (!StringUtils.isEmpty(mRecyclerViewAdapter.getItem(currPosition-1).getLocalAudio())) {
                        btnTest.setImageResource(R.drawable.ic_speaker_custom_play_select);
                    } else {
                        btnTest.setImageResource(R.drawable.ic_speaker_custom_play);
                    }

                    // The first item hides Prev and the last hides Next, each leaving the other
                    // button as it was; a middle item shows both.
                    if (currPosition <= 1) {
                        btnPrev.setVisibility(View.GONE);
                    } else if (currPosition >= mRecyclerViewAdapter.getItemCount()) {
                        btnNext.setVisibility(View.GONE);
                    } else {
                        if (btnPrev.getVisibility() == View.GONE) {
                            btnPrev.setVisibility(View.VISIBLE);
                        }
                        if (btnNext.getVisibility() == View.GONE) {
                            btnNext.setVisibility(View.VISIBLE);
                        }
                    }

                    // 提交按钮检查
                    if (checkedSuccess() <= 0) {
                        // checkedSuccess returns 0 once no item is failing, and the send button
                        // then switches to its highlighted look.
                        btnSend.setImageResource(R.drawable.ic_speaker_custom_send_select);
                        btnSend.setBackgroundResource(R.drawable.bg_speaker_custom_oval_send_select);
                    } else {
                        btnSend.setImageResource(R.drawable.ic_speaker_custom_send);
                        btnSend.setBackgroundResource(R.drawable.bg_speaker_custom_oval_send);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // Only takes effect if getRequestDemoData has already filled the list; when it fills it
        // later, it sets the same icon itself.
        if (trainList != null && trainList.size() > 0) {
            if (!StringUtils.isEmpty(trainList.get(0).getLocalAudio())) {
                btnTest.setImageResource(R.drawable.ic_speaker_custom_play_select);
            } else {
                btnTest.setImageResource(R.drawable.ic_speaker_custom_play);
            }
        }


        // The recorder is set up last, after the list that its onResult callback writes into.
        initRecord();
    }

    /**
     * Refuses to leave while the loader or the upload dialog is showing. Otherwise it sets result
     * code 200 with extra "ismine" = 1 and pops the page, posting to the main thread when it is
     * called from a worker or callback thread.
     */
    final void funBack() {
        if (mLoading.isLoading()) {
            showToastLong("数据初始化中...");
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            showToastLong("上传中，请稍后...");
        } else {
            if (isMainLooper()) {
                Intent intent = new Intent();
                intent.putExtra("ismine", 1);
                setFragmentResult(200, intent);
                popToBack();
            } else {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("ismine", 1);
                        setFragmentResult(200, intent);
                        popToBack();
                    }
                });
            }
        }
    }

    // 获取云端的ID，用于录音
    private void getRequestDemoData() {
        // 获取示范音频
        CommonRequest request = AliRequestHelper.getInstance().buildRequest("GetDemonstrationForCustomizedVoice");
        // Runs on loadData's worker thread and blocks on the network. Each element of the returned
        // "Data" array carries AudioId, Text and DemoAudio for one sentence.
        request.putQueryParameter("Scenario", sceneCode);
        String response = AliRequestHelper.getInstance().sendRequest(request);
        JSONObject data = JSON.parseObject(response);
        JSONArray array = data.getJSONArray("Data");
        List<AliTrain> newTrains = new ArrayList<>();
        // 检测本地是不是已经存储了
        trainList = LitePal.where("ModelId=?", String.valueOf(id)).find(AliTrain.class);
        if (trainList == null) {
            trainList = new ArrayList<>();
        }
        // The local rows are rebuilt only when their count differs from the server's demo count.
        // When the counts match, the stored rows keep their recordings and pass state, and
        // newTrains stays empty so nothing is saved again.
        if (trainList.size() != array.size()) {
            // 清空
            LitePal.deleteAll(AliTrain.class, "ModelId=?", String.valueOf(id));
            // For example, 18 stored rows against 20 demos deletes all 18 from the database,
            // clears the list and builds 20 new rows, losing any earlier recordings.
            if (trainList != null) {
                trainList.clear();
            }
            // Each new AliTrain is added both to trainList, for display, and to newTrains, so
            // saveAll below writes all of them in one call.
            for (int i = 0; i < array.size(); i++) {
                JSONObject demo = array.getJSONObject(i);
                int audioId = demo.getInteger("AudioId");
                String text = demo.getString("Text");
                String audio = demo.getString("DemoAudio");
                AliTrain train = new AliTrain(id, audioId, text, audio);
                newTrains.add(train);
                trainList.add(train);
            }
        }

        // The total is written only while it is 0 or less, so a stored total is never replaced by
        // a later demo count.
        if (model.getTotalNum() <= 0) {
            // 更新
            model.setTotalNum(array.size());
            model.update(model.getId());
        }
        if (newTrains.size() > 0) {
            LitePal.saveAll(newTrains);
        }

        // Hands the list to the adapter and clears the loader on the main thread. The play icon is
        // switched on here only; it is not switched off.
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewAdapter.setItems(trainList);

                if (trainList != null && trainList.size() > 0) {
                    if (!StringUtils.isEmpty(trainList.get(0).getLocalAudio())) {
                        btnTest.setImageResource(R.drawable.ic_speaker_custom_play_select);
                    }
                }
                hideLoaing();
            }
        });

    }

    // 测试音频
    private void testDemoAudio(String url) {
        // Runs on the worker thread started by the upload's onSuccess, because the detection
        // request blocks on the network.
        showToastLong("录音已上传，开始检测录音");
        // Swaps the upload dialog for the loader on the main thread while the detection call runs.
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoaing("录音检测中...");
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                    mProgressDialog.hide();
                }
            }
        });
        // The item is fixed from currPosition at this moment, so the result is stored on whichever
        // sentence is shown when detection starts.
        int position = currPosition - 1;
        CommonRequest request = AliRequestHelper.getInstance().buildRequest("CustomizedVoiceAudioDetect");
        request.putQueryParameter("Scenario", sceneCode);
        request.putQueryParameter("VoiceName", speakerName);
        request.putQueryParameter("RecordUrl", url);
        // The server identifies the sentence by the item's AudioId, not by its place in the list.
        request.putQueryParameter("AudioRecordId", String.valueOf(mRecyclerViewAdapter.getItem(position).getAudioId()));
        String response = AliRequestHelper.getInstance().sendRequest(request);
        JSONObject data = JSON.parseObject(response);
        JSONObject detection = data == null ? null : data.getJSONObject("Data");
        // An answer without its Data object is a failed detection: the item is left as it was.
        if (detection == null) {
            hideLoaing();
            showToastLong("录音检测失败，请重试");
            return;
        }
        // A passing result replaces the server's reason with a fixed success message, so the
        // stored error text always reads as passed.
        boolean isSucc = detection.getBoolean("pass");
        String reason = detection.getString("reason");
        if (isSucc) {
            reason = "该条音频通过检测！";
        }
        // Stores the pass flag, the uploaded URL as trainAudio and the reason text. localAudio is
        // set to the URL only if it is still empty; onResult normally fills it with the local file
        // path first.
        mRecyclerViewAdapter.getItem(position).setPass(isSucc);
        mRecyclerViewAdapter.getItem(position).setTrainAudio(url);
        mRecyclerViewAdapter.getItem(position).setError(reason);
        if (StringUtils.isEmpty(mRecyclerViewAdapter.getItem(position).getLocalAudio())) {
            mRecyclerViewAdapter.getItem(position).setLocalAudio(url);
        }
        // Saves the item's row by its id so the pass state survives reopening the page.
        mRecyclerViewAdapter.getItem(position).update(mRecyclerViewAdapter.getItem(position).getId());
        if (isSucc) {
            // Recounts every passing item instead of adding one, so re-recording an already
            // passing sentence does not inflate the count; with 7 items passed, trainedNum becomes
            // 7. The count is written only after a pass.
            int num = 0;
            // 判断有多少条通过
            for (AliTrain train : mRecyclerViewAdapter.getItems()) {
                if (train.getPass()) {
                    num ++;
                }
            }
            model.setTrainedNum(num);
            model.update(model.getId());
        }
        Log.i(TAG, response);
        // The changed item is redrawn and the send button is updated from a fresh checkedSuccess
        // call.
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewAdapter.notifyItemChanged(position);
                hideLoaing();
                btnTest.setImageResource(R.drawable.ic_speaker_custom_play_select);
                // 检查
                int result = checkedSuccess();
                if (result <= 0) {
                    btnSend.setImageResource(R.drawable.ic_speaker_custom_send_select);
                    btnSend.setBackgroundResource(R.drawable.bg_speaker_custom_oval_send_select);
                } else {
                    btnSend.setImageResource(R.drawable.ic_speaker_custom_send);
                    btnSend.setBackgroundResource(R.drawable.bg_speaker_custom_oval_send);
                }
            }
        });
    }

    // 返回第一条未通过检测的音频ID，全部通过时返回0
    private int checkedSuccess() {
        // This local shadows the currPosition field; the field is not changed. For items with
        // audio ids 101, 102 and 103 where only the second has failed, the result is 102, and an
        // empty list gives 0.
        int currPosition = 0;
        for (int i = 0; i < trainList.size(); i++) {
            if (!trainList.get(i).getPass()) {
                currPosition = trainList.get(i).getAudioId();
                break;
            }
        }
        return currPosition;
    }

    /**
     * 触发点击事件
     *
     * @param view 当前放置的View
     */
    @OnClick({R.id.public_back, R.id.speaker_custom_btn_send, R.id.speaker_custom_img_prev,
            R.id.speaker_custom_img_test, R.id.speaker_custom_img_next,
            R.id.speaker_custom_img_voice})
    public void onClickView(View view) {
        // Dispatches by view id among back, send, previous, test, next and record.
        switch (view.getId()) {
            // Leaves at once through popToBack without funBack's loading checks or its result.
            case R.id.public_back: {
                popToBack();
            }
            break;
            // Opens the submit dialog only when the list is loaded, not empty and has no failing
            // item.
            case R.id.speaker_custom_btn_send: {
                // 弹出发送弹框
                if (trainList == null) {
                    showToastLong("没有检测到训练数据");
                } else if (trainList.size() == 0) {
                    showToastLong("没有检测到训练数据");
                } else {
                    // 检查
                    int result = checkedSuccess();
                    // The returned audio id is used both as the number in the toast and, minus
                    // one, as the adapter index to scroll to.
                    if (result <= 0) {
                        dialogSend.show();
                    } else {
                        showToastLong("第" + result + "条音频未通过检测");
                        mRecyclerView.smoothScrollToPosition(result - 1);
                    }
                }

            }
            break;
            // currPosition is 1-based, so the previous item's adapter index is currPosition - 2;
            // from item 4 this scrolls to index 2, which is item 3.
            case R.id.speaker_custom_img_prev: {
                Log.i(TAG, "currPosition=" + currPosition);
                if (currPosition <= 1) {
                    return;
                }
                mRecyclerView.smoothScrollToPosition(currPosition - 2);
            }
            break;
            // Plays the current item's local recording, if any, and ignores the tap while
            // something is already playing. The listener is set before play so the button shows
            // the preparing and playing states.
            case R.id.speaker_custom_img_test: {
                // 试听
                AliTrain aliTrain = mRecyclerViewAdapter.getItem(currPosition - 1);
                if ((aliTrain != null) && !StringUtils.isEmpty(aliTrain.getLocalAudio())) {
                    if (AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing) {
                        DubbingToolApp.getInstance().showToast("播放中，请稍后");
                        return;
                    }
                    AudioPlayService.getInstance().setAudioServiceListener(audioServiceListener);
                    AudioPlayService.getInstance().playPath(aliTrain.getLocalAudio());
                }

            }
            break;
            // The next item's adapter index equals currPosition; from item 4 this scrolls to index
            // 4, which is item 5. Nothing happens on the last item.
            case R.id.speaker_custom_img_next: {
                Log.i(TAG, "currPosition=" + currPosition);
                if (currPosition >= mRecyclerViewAdapter.getItemCount()) {
                    return;
                }
                mRecyclerView.smoothScrollToPosition(currPosition);
            }
            break;
            // Asks for the permissions on first use; after a grant it calls setRecordDir, then
            // doPlay. A refusal leaves flag false, so the next tap asks again.
            case R.id.speaker_custom_img_voice: {
                // 录音
                if (!flag) {
                    Permission.multiplePermissions(getContext(),
                            new PermissionListener() {
                                @Override
                                public void onCallback(boolean permission) {
                                    if (!permission) {
                                        showToastLong("您拒绝了该功能的授权");
                                    } else {
                                        flag = true;
                                        setRecordDir();
                                        doPlay();
                                    }
                                }
                            }, permissions);
                } else {
                    doPlay();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Mirrors the player state on the play button: Preparing swaps the button for the loading
     * spinner, Playing shows the pause icon, and Pause or Stop restore the play icon. A null state
     * is ignored.
     */
    private AudioPlayService.AudioServiceListener audioServiceListener =  new AudioPlayService.AudioServiceListener() {
        @Override
        public void onPlayStateChanged(AudioPlayService.PlayStatus playStatus) {
            Logger.iTag(TAG, "onPlayStateChanged:state=" + playStatus);
            if (playStatus == null) {
                return;
            }
            switch (playStatus) {
                case Playing:
                    btnTest.setVisibility(View.VISIBLE);
                    btnTest.setImageResource(R.drawable.ic_speaker_custom_pause_select);
                    miniLoadingView.setVisibility(View.GONE);
                    miniLoadingView.stop();
                    break;
                case Pause:
                case Stop:
                    btnTest.setVisibility(View.VISIBLE);
                    btnTest.setImageResource(R.drawable.ic_speaker_custom_play_select);
                    miniLoadingView.setVisibility(View.GONE);
                    miniLoadingView.stop();
                    break;
                case Preparing:
                    btnTest.setVisibility(View.GONE);
                    miniLoadingView.setVisibility(View.VISIBLE);
                    miniLoadingView.start();
                    break;
            }
        }

        @Override
        public void onCurrentTimeChanged(int current, int max) {

        }

        @Override
        public void onSeeked(int seekPosition) {

        }
    };

    /**
     * Sets the shared recorder to 16-bit PCM at 48000 Hz and to save into Record/voicelab/ under
     * external storage, then sets the listener through which every finished recording is uploaded.
     */
    private void initRecord() {
        recordManager.init(DubbingToolApp.getInstance());
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(48000));
        String path = String.format(Locale.getDefault(),
                "%s/Record/voicelab/", Environment.getExternalStorageDirectory().getAbsolutePath());
        recordManager.changeRecordDir(path);
        recordManager.setRecordListener(new RecordListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                Logger.iTag(TAG, String.format("onStateChange %s", state.name()));

                // Every state except RECORDING resets the record button and clears isStart, so the
                // next tap on record starts a new recording.
                switch (state) {
                    case PAUSE:
                    case IDLE:
                    case STOP:
                    case FINISH:
                        btnVoice.setImageResource(R.drawable.ic_speaker_custom_voice_microphone);
                        btnVoice.setBackgroundResource(R.drawable.bg_speaker_custom_oval_play);
                        isStart = false;
                        break;
                    case RECORDING:
                        isStart = true;
                        btnVoice.setImageResource(R.drawable.ic_speaker_custom_stop);
                        btnVoice.setBackgroundResource(R.drawable.bg_speaker_custom_oval_stop);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                Logger.iTag(TAG, String.format("onError %s", error));
                hideLoaing();
            }

            // The file is bound to the item at currPosition - 1 when the recording arrives. The
            // object key is "dubbing/train/train_<user id or 0>_<currPosition>_<millis>.wav", for
            // example "dubbing/train/train_42_3_<millis>.wav" for user 42 on item 3.
            @Override
            public void onResult(File result) {
                // 得到音频文件
                String audio = result.getAbsolutePath();
                long endTime = result.lastModified();
                mRecyclerViewAdapter.getItem(currPosition - 1).setLocalAudio(audio);
                String stringUrl = "dubbing/train/" + "train_" + (Constants.loginUser != null ? Constants.loginUser.getId() : 0) + "_" + currPosition + "_" + System.currentTimeMillis() + ".wav";
                AliOss.getInstance().uploadFile(stringUrl, audio, new OssServiceCallBack() {
                    @Override
                    public void onProgress(long currentSize, long totalSize, int progress) {
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                    hideLoaing();
                                }
                                mProgressDialog.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String url) {
                        Log.i(TAG, "onSuccess:" + url);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                testDemoAudio(url);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(String error) {
                        // 上传失败
                        Log.e(TAG, error);
                        // 更新
                        mRecyclerViewAdapter.getItem(currPosition - 1).update(mRecyclerViewAdapter.getItem(currPosition - 1).getId());
                        showToastLong("录音上传失败：" + error);
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoaing();
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.cancel();
                                    mProgressDialog.hide();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onData(byte[] data) {

            }
        });
    }

    /**
     * Toggles the recorder by isStart. Stopping shows a loader that is hidden later by the upload
     * progress, a detection result or a recorder error; a failed start or stop only shows a toast.
     */
    private void doPlay() {
        // 录音中
        if (isStart) {
            showLoaing("请稍后...");
            if (!recordManager.stop()) {
                showToastLong("停止录音功能失败");
            }
        } else if (!recordManager.start()) {
            showToastLong("启动录音功能失败");
        }
    }
}
