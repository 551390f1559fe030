/*
 * Hosts the speaker library as tab pages in a ViewPager2, one SpeakersTabFragment per tab, with
 * tab titles linked through TabLayoutMediator. The privacy agreement flag decides, once in
 * initViews, whether a clone tab leads the list. Every page shares one SpeakerSelectCallback that
 * opens detail, training and nomination pages, starts production through MainActivity, plays
 * samples, and refreshes or deletes cloned voices. The refresh and delete paths run network calls
 * on plain threads, then return to the UI thread to reload page 0. Results from the opened pages
 * come back to onFragmentResult, keyed by request code.
 */
package com.jallenex.dubbingtool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.CommonRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.adapter.base.FragmentStateViewPager2Adapter;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.AliRequestHelper;
import com.jallenex.dubbingtool.dao.AliTrain;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.inter.SpeakerSelectCallback;
import com.jallenex.dubbingtool.inter.SyncCustomSpeakerCallBack;
import com.jallenex.dubbingtool.popup.SpeakerCustomTipsWindow;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import org.litepal.LitePal;

@Page(anim = CoreAnim.none)
public class SpeakersFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private final static String TAG = SpeakersFragment.class.getSimpleName();

    @BindView(R.id.layout_root)
    LinearLayout root;

    @BindView(R.id.speaker_tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.speaker_view_pager)
    ViewPager2 viewPager;

    @BindView(R.id.basefun_btn_set)
    ImageButton btnSet;

    /**
     * Tab titles, set in initViews before the adapter is filled, since refreshAdapter and the
     * offscreen limit both use their count.
     */
    private String[] tabs;
    private FragmentStateViewPager2Adapter mAdapter;

    /**
     * One instance is handed to every tab page; it is built in initViews before refreshAdapter
     * passes it on.
     */
    private SpeakerSelectCallback speakerSelectCallback;
    /**
     * Created on the first create request and reused after that.
     */
    private SpeakerCustomTipsWindow popupSpeakerCustom;

    private int position = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speakers;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onClickListener) {
        return null;
    }

    @Override
    protected void initViews() {

        // With the agreement (value 1) the clone tab comes first and the settings button is
        // hidden; otherwise only the six system-voice tabs show, with the settings button.
        if (SettingUtils.isAgreePrivacy() == 1) {
            btnSet.setVisibility(View.GONE);
            tabs = new String[]{"定制", "全部", "男声", "女声", "情绪", "方言", "童声"};
        } else {
            btnSet.setVisibility(View.VISIBLE);
            tabs = new String[]{"全部", "男声", "女声", "情绪", "方言", "童声"};
        }

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, statusBarHeight, 0, 0);

        mAdapter = new FragmentStateViewPager2Adapter(this);

        this.speakerSelectCallback = new SpeakerSelectCallback() {
            @Override
            public void onInfo(VoiceSpeaker speaker) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", speaker.getId());
                // The detail page returns its choice under MAIN_SPEAKER_REQUEST_CODE, which
                // onFragmentResult handles.
                openPageForResult(true, "SpeakerFragment", bundle, CoreAnim.slide, MAIN_SPEAKER_REQUEST_CODE);
            }

            @Override
            public void onUse(VoiceSpeaker speaker, String speakerMood) {
                // Without the agreement flag nothing happens; with it, the hosting activity must
                // be MainActivity for the cast to succeed.
                if (SettingUtils.isAgreePrivacy() == 1) {
                    ((MainActivity) getActivity()).goMake(speaker, speakerMood, "");
                }
            }

            @Override
            public void onTest(VoiceSpeaker speaker, String speakerMood) {
                // Plays the sample only when a test file path is set; otherwise the tap is silent.
                if (!StringUtils.isEmpty(speaker.getTestFileMp3())) {
                    AudioPlayService.getInstance().playPath(speaker.getTestFileMp3());
                }
            }

            @Override
            public void onCreate() {
                if (SettingUtils.isAgreePrivacy() == 1) {
                    if (popupSpeakerCustom == null) {
                        // The tips window is built once and reused. Its confirm action opens login
                        // when no user is set; otherwise it opens the nomination page under
                        // request code MAIN_SPEAKERCUSOM_REQUEST_CODE.
                        popupSpeakerCustom = new SpeakerCustomTipsWindow(getActivity(), window -> {
                            window.dismiss();
                            if (Constants.loginUser == null) {
                                openLogin();
                            } else {
                                openPageForResult(true, "SpeakerCustomNominateFragment",
                                        null, CoreAnim.slide, MAIN_SPEAKERCUSOM_REQUEST_CODE);
                            }
                        });
                    }
                    // Shown anchored to the bottom center of this page's root view.
                    popupSpeakerCustom.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }

            /**
             * 刷新克隆状态
             * @param model
             */
            @Override
            public void onRefurbish(AliTrainModel model) {
                // Asks the remote service for the customized voice whose name matches this model's
                // voice name.
                CommonRequest request = AliRequestHelper.getInstance().buildRequest("ListCustomizedVoice");
                request.putQueryParameter("VoiceName", model.getVoiceName());
                // The loading dialog goes up before the worker thread starts, and each branch
                // below hides it.
                showLoaing("查询中，请稍后");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request blocks, so it runs on this worker thread rather than the UI
                        // thread.
                        String response = AliRequestHelper.getInstance().sendRequest(request);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A null parse result gives no array and falls through to the else branch.
                        JSONArray jsonArray = jsonObject == null ? null : jsonObject.getJSONArray("Data");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            // Only the first entry is read; any further entries are ignored.
                            JSONObject resObj = jsonArray.getJSONObject(0);
                            JSONArray msgArray = resObj.getJSONArray("Messages");
                            String msgs = "";
                            // Messages are joined with a full-width semicolon, so ["a","b","c"]
                            // becomes "a；b；c"; with no messages the text stays empty.
                            if (msgArray != null && msgArray.size() >= 1) {
                                msgs = msgArray.getString(0);
                            }
                            if (msgArray != null && msgArray.size() > 1) {
                                for (int i = 1; i < msgArray.size(); i++) {
                                    msgs += "；" + msgArray.getString(i);
                                }
                            }
                            // The status, joined messages and model id from the answer overwrite
                            // the model, and update writes them to the stored row with the model's
                            // id.
                            model.setStatus(resObj.getString("Status"));
                            model.setErrorMessage(msgs);
                            model.setModelId(resObj.getString("ModelId"));
                            model.update(model.getId());
                            // Views may only be touched on the UI thread, so the reload of the
                            // clone tab is posted there. Page 0 is the clone tab when the
                            // agreement flag is 1.
                            XUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SpeakersTabFragment fragment = (SpeakersTabFragment) ((FragmentStateViewPager2Adapter) viewPager.getAdapter()).createFragment(0);
                                    fragment.getMineSpeaker(true);

                                }
                            });
                            AliRequestHelper aliRequestHelper = AliRequestHelper.getInstance();
                            // Started on the worker thread right after the reload is posted, so
                            // the sync and the reload may finish in either order.
                            aliRequestHelper.syncTestStatus(model, new SyncCustomSpeakerCallBack() {
                                @Override
                                public void callBack(String result) {
                                    // With an entry, the loading dialog is hidden when
                                    // syncTestStatus reports back.
                                    hideLoaing();
                                }
                            });
                        } else {
                            // No answer, or no entry for this voice: the row stays as it was.
                            hideLoaing();
                        }

                    }
                }).start();
            }

            /**
             * 使用模型去训练
             * @param model
             */
            @Override
            public void onTrain(AliTrainModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", model.getId());
                // Uses the same request code as the nomination page, so both pages return into the
                // same branch of onFragmentResult.
                openPageForResult(true, "SpeakerCustomTrainFragment", bundle, CoreAnim.slide, MAIN_SPEAKERCUSOM_REQUEST_CODE);
            }

            /**
             * 删除克隆音色
             * @param model
             */
            @Override
            public void onDel(AliTrainModel model) {
                //进行是否删除该音色确认
                model.setStatus("DELETED");
                // Nothing is sent or deleted until yes is tapped; no only dismisses the dialog.
                DialogLoader.getInstance().showConfirmDialog(getContext(),
                        "您确定要删除吗？",
                        getResources().getString(R.string.lab_yes), (dialog, which) -> {
                            dialog.dismiss();
                            //确认删除后
                            showLoaing("请稍后...");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //同步删除克隆发音人并删除本地数据
                                    AliRequestHelper aliRequestHelper = AliRequestHelper.getInstance();
                                    // The model is passed with status DELETED, and local rows are
                                    // removed only once syncTestStatus calls back.
                                    aliRequestHelper.syncTestStatus(model, new SyncCustomSpeakerCallBack() {
                                        @Override
                                        public void callBack(String result) {
                                            // Removes the model row and every training row whose
                                            // ModelId column holds this model's id.
                                            LitePal.delete(AliTrainModel.class, model.getId());
                                            LitePal.deleteAll(AliTrain.class, "ModelId=?", String.valueOf(model.getId()));

                                            XUtil.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Back on the UI thread, the clone tab reloads and
                                                    // the loading dialog is hidden.
                                                    SpeakersTabFragment fragment = (SpeakersTabFragment) ((FragmentStateViewPager2Adapter) viewPager.getAdapter()).createFragment(0);
                                                    fragment.getMineSpeaker(true);
                                                    hideLoaing();
                                                }
                                            });
                                        }
                                    });

                                }
                            }).start();

                        }, getResources().getString(R.string.lab_no), (dialog, which) -> dialog.dismiss());

            }

            /**
             * 使用该音色
             * @param model
             */
            @Override
            public void onUse(AliTrainModel model) {
                if (SettingUtils.isAgreePrivacy() == 1) {
                    String headPhoto;
                    int sex;
                    // Gender "female" maps to sex 2 and the woman robot image; any other value
                    // maps to 1 and the man image.
                    if (model.getGender().equals("female")) {
                        sex = 2;
                        headPhoto = "speakers/woman/robotimg.png";
                    } else {
                        sex = 1;
                        headPhoto = "speakers/man/robotimg.png";
                    }
                    // With no logged-in user, the id text is "0".
                    String userId = Constants.loginUser == null ? "0" : String.valueOf(Constants.loginUser.getId());
                    // The user id is cut out of the voice name wherever it occurs; voice name
                    // "anna37" with user id 37, for example, gives "anna".
                    String speakerName = model.getVoiceName().replace(userId, "");
                    VoiceSpeaker speaker = new VoiceSpeaker(model.getId(), speakerName, sex, headPhoto,
                            model.getModelId(), 2);
                    speaker.setSpeakerSource(1);
                    ((MainActivity) getActivity()).goMake(speaker, "", "");
                }
            }

            /**
             * 登录
             */
            @Override
            public void onLogin() {
                // Login opens only when the agreement flag is 1.
                if (SettingUtils.isAgreePrivacy() == 1) {
                    openLogin();
                }
            }
        };
        // Scrollable mode lets the six or seven tabs run past the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setAdapter(mAdapter);
        // The offscreen limit equals the tab count, so every page stays alive once created.
        viewPager.setOffscreenPageLimit(tabs.length);
        // The mediator takes each tab's title from the adapter, so the titles follow the order in
        // which refreshAdapter adds pages.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(mAdapter.getPageTitle(position))
        ).attach();
        // Pages are added only after the adapter is attached to the pager.
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Types follow the tabs: the clone tab "定制" is 0, then "全部" 1 to "童声" 6, so without the
        // clone tab index i gets type i+1. Every tab shares the one callback.
        int firstType = SettingUtils.isAgreePrivacy() == 1 ? 0 : 1;
        for (int i = 0; i < tabs.length; i++) {
            mAdapter.addFragment(SpeakersTabFragment.newInstance(i + firstType, speakerSelectCallback), tabs[i]);
        }
        // The pages were added to an adapter already set on the pager, so it must be told that its
        // data changed.
        mAdapter.notifyDataSetChanged();
        WidgetUtils.setTabLayoutTextFont(tabLayout);

        // Starts on the first page without animation and selects its tab, which also fires
        // onTabSelected.
        viewPager.setCurrentItem(0, false);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tabLayout.selectTab(tab);
    }

    @OnClick(R.id.basefun_btn_set)
    public void onClickView(View view) {
        // Opens PowerFragment; the button shows only when the agreement flag is not 1.
        if (view.getId() == R.id.basefun_btn_set) {
            openNewPage(PowerFragment.class);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.position = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // When a page returns null data nothing happens; the result code is not checked.
        if (data != null) {
            switch (requestCode) {
                case MAIN_SPEAKER_REQUEST_CODE:
                    // params is the "id|mood" text from the detail page.
                    String params = data.getExtras().getString("params");
                    // The bar must follow at least one character, so an id is present. split drops
                    // trailing empty parts: "12|" yields ["12"] and mood "", while "12|happy"
                    // yields ["12","happy"].
                    if (!StringUtils.isEmpty(params) && params.indexOf("|") > 0) {
                        String[] parts = params.split("\\|");
                        if (parts != null && parts.length >= 1) {
                            // The speaker is looked up again by the id in the first part.
                            VoiceSpeaker speaker = SpeakerHelper.getById(Integer.valueOf(parts[0]));
                            ((MainActivity) getActivity()).goMake(speaker, parts.length > 1 ? parts[1] : "", "");
                        }
                    }
                    break;
                case MAIN_SPEAKERCUSOM_REQUEST_CODE:
                    // The train page returns ismine=1: the clone tab reloads, so the clone just
                    // sent for training is listed.
                    Log.i(TAG, "==================MAIN_SPEAKERCUSOM_REQUEST_CODE===============");
                    // Any other ismine value, or none, leaves the clone tab as it is.
                    if (data.getIntExtra("ismine", 0) == 1) {
                        ((SpeakersTabFragment) ((FragmentStateViewPager2Adapter) viewPager.getAdapter()).createFragment(0)).getMineSpeaker(true);
                    }
                    break;
            }
        }
    }
}
