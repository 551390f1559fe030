/*
 * A tab page that lists voice speakers. Tab id 0 shows the signed-in user's custom trained voices,
 * loaded from a server. Ids 1 to 7 show built-in voices picked from SpeakerHelper. newInstance
 * stores the id and keeps a static callback. onCreateView binds the views, and onResume chooses
 * the branch and calls getMineSpeaker or getSysSpeaker. Each of these builds the RecyclerView
 * adapter once through initView, and adapter actions are forwarded to the shared callback. Whether
 * customSpeakers or voiceSpeakers is null records whether the current view has been set up, and
 * onDestroyView resets both.
 */
package com.jallenex.dubbingtool.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.SpeakerAdapter;
import com.jallenex.dubbingtool.adapter.base.SpeakerCustomAdapter;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.core.http.AliRequestHelper;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.inter.SpeakerSelectCallback;
import com.jallenex.dubbingtool.inter.SyncCustomSpeakerCallBack;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.view.FontTextViewOne;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeakersTabFragment extends Fragment {
    private static final String TAG = "SpeakerTabFragment";//音色Tab（系统声音、自定义声音）
    private static final String KEY_TAB_ID = "TabId";//标签ID

    /**
     * Static, so one callback is shared by every tab instance. The latest non-null callback passed
     * to newInstance() is kept.
     */
    private static SpeakerSelectCallback mSpeakerSelectCallback;

    int typeId;
    /**
     * Read from the arguments in onCreate. 0 selects the custom-voice tab, and 1 to 7 select a
     * system list in getSysSpeaker.
     */
    private int currTypeId = 0;

    /**
     * Only its null-ness is used. Null means the custom adapter has not yet been built for the
     * current view.
     */
    private List<AliTrainModel> customSpeakers;
    /**
     * Holds the list chosen in getSysSpeaker. A non-null value means the system list is already
     * shown for this view.
     */
    private List<VoiceSpeaker> voiceSpeakers;

    private Unbinder mUnbinder;
    private SpeakerAdapter mVoicePeopleAdapter;
    private SpeakerCustomAdapter mSpeakerCustomAdapter;
    @BindView(R.id.tab_speaker_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tab_speaker_loading)
    MiniLoadingView loadingView;
    @BindView(R.id.tab_speakers_custom_empty)
    LinearLayout layoutEmpty;//自定义为空所显示的页面
    @BindView(R.id.speakers_layout_custom_speaker)
    LinearLayout layoutCustom;

    @BindView(R.id.speakers_layout_custom_btn)
    LinearLayout btnCustom;
    @BindView(R.id.speakers_txt_custom_price)
    FontTextViewOne txtPrice;

    @BindView(R.id.tab_speakers_custom_btn_login)
    RoundButton btnLogin;

    /**
     * The id goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read it back. A null callback leaves the previously stored one in
     * place.
     */
    public static SpeakersTabFragment newInstance(int id, SpeakerSelectCallback speakerSelectCallback) {
        SpeakersTabFragment fragment = new SpeakersTabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_ID, id);
        fragment.setArguments(args);
        // The latest non-null callback is kept, so a recreated page's choices reach that page.
        if (speakerSelectCallback != null) {
            mSpeakerSelectCallback = speakerSelectCallback;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance always sets this key. The default of 0 would select the custom tab.
        currTypeId = getArguments().getInt(KEY_TAB_ID, 0);
        Log.i(TAG, "currTypeId=" + currTypeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speaker_tab, container, false);
        // Fills the @BindView fields, which the listeners below and every later method need. The
        // Unbinder is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        // The create-voice and login buttons only forward to the shared callback, and they do
        // nothing while no callback has been set.
        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeakerSelectCallback != null) {
                    mSpeakerSelectCallback.onCreate();
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeakerSelectCallback != null) {
                    mSpeakerSelectCallback.onLogin();
                }
            }
        });

        return view;
    }

    /**
     * Builds the list's layout and the adapter that fits this tab. Ids above 0 get the system
     * adapter, and the rest get the custom adapter. It is called from getMineSpeaker or
     * getSysSpeaker only while their list is still null, so one adapter is made per view.
     */
    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 10 off-screen item views ready for reuse before they go back to the shared
        // pool.
        mRecyclerView.setItemViewCacheSize(10);
        if (currTypeId > 0) {
            //系统音色
            //适配器
            mVoicePeopleAdapter = new SpeakerAdapter(getContext(), mRecyclerView);

            mVoicePeopleAdapter.setVoiceSpeakerCallback(new SpeakerAdapter.VoiceSpeakerCallback() {
                @Override
                public void onTest(VoiceSpeaker voiceSpeaker, String inputText) {
                    //试听
                    if (mSpeakerSelectCallback != null) {
                        mSpeakerSelectCallback.onTest(voiceSpeaker, inputText);
                    }
                }

                @Override
                public void onUse(VoiceSpeaker voiceSpeaker, String inputText) {
                    //使用音色
                    if (mSpeakerSelectCallback != null && SettingUtils.isAgreePrivacy() == 1) {
                        mSpeakerSelectCallback.onUse(voiceSpeaker, "");
                    }
                }

                @Override
                public void onInfo(VoiceSpeaker voiceSpeaker) {
                    //音色详情
                    if (mSpeakerSelectCallback != null) {
                        mSpeakerSelectCallback.onInfo(voiceSpeaker);
                    }
                }
            });
            //设置适配器
            mRecyclerView.setAdapter(mVoicePeopleAdapter);
        } else {
            //自定义音色

            txtPrice.setText(String.valueOf(Constants.config.getCustomSounds()));

            // Each of the four custom-voice actions is passed unchanged to the shared callback.
            mSpeakerCustomAdapter = new SpeakerCustomAdapter(getContext());
            mSpeakerCustomAdapter.setVoiceSpeakerCallback(new SpeakerCustomAdapter.VoiceSpeakerCustomCallback() {

                @Override
                public void onUse(AliTrainModel aliTrainModel) {
                    if (mSpeakerSelectCallback != null) {
                        mSpeakerSelectCallback.onUse(aliTrainModel);
                    }
                }

                @Override
                public void onTrain(AliTrainModel aliTrainModel) {
                    if (mSpeakerSelectCallback != null) {
                        mSpeakerSelectCallback.onTrain(aliTrainModel);
                    }
                }

                @Override
                public void onRefurbish(AliTrainModel aliTrainModel) {
                    if (mSpeakerSelectCallback != null) {
                        mSpeakerSelectCallback.onRefurbish(aliTrainModel);
                    }
                }

                @Override
                public void onDel(AliTrainModel aliTrainModel) {
                    if (mSpeakerSelectCallback != null) {
                        mSpeakerSelectCallback.onDel(aliTrainModel);
                    }
                }
            });
            mRecyclerView.setAdapter(mSpeakerCustomAdapter);
        }
    }

    /**
     * @param isChange 音色有变化
     */
    public void getMineSpeaker(Boolean isChange) {
        // Without privacy consent nothing is set up or requested.
        if (SettingUtils.isAgreePrivacy() != 1) {
            return;
        }
        // On the first call for a view, the marker list is created and the adapter is built, then
        // the load continues. Later calls reload only when isChange is true. For example, every
        // onResume passes false, so only the first resume after the view is created fetches. A
        // null isChange would throw when it is unboxed.
        if (customSpeakers == null) {
            customSpeakers = new ArrayList<>();
            initView();
        } else if (!isChange) {
            return;
        }
        //这加loading
        loadingView.setVisibility(View.VISIBLE);
        // The list stays hidden behind the loading view until the server result arrives.
        mRecyclerView.setVisibility(View.GONE);
        //从服务器获取列表
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AliRequestHelper aliRequestHelper = AliRequestHelper.getInstance();
                aliRequestHelper.getServiceModels(new SyncCustomSpeakerCallBack() {
                    @Override
                    public void callBack(List<AliTrainModel> list) {
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list may arrive after the user left and the view was
                                // destroyed (its fields unbound); the next view loads again.
                                if (getView() == null) {
                                    return;
                                }
                                // The adapter receives the list as delivered, including null.
                                mSpeakerCustomAdapter.refresh(list);
                                loadingView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // A null or empty result (size 0) shows the empty-state layout,
                                // and a list of 3 voices hides it.
                                if (list != null && list.size() > 0) {
                                    layoutEmpty.setVisibility(View.GONE);
                                } else {
                                    layoutEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        });
        thread.start();
    }

    //系统音色
    public void getSysSpeaker() {
        // Null means this view has not shown the system list yet. Otherwise the earlier result is
        // reused.
        if (voiceSpeakers == null) {
            //获取本地保存音色列表，系统音色保存在本地
            initView();
            // runnable.run() below executes this directly on the calling thread, and no thread is
            // started.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    switch (currTypeId) {
                        case 1: //全部
                            // The shared static list object itself is assigned here, not a
                            // filtered result.
                            voiceSpeakers = SpeakerHelper.voiceSpeakers;
                            break;
                        case 2: //男声
                            voiceSpeakers = SpeakerHelper.getBySex(1);
                            break;
                        case 3: //女声
                            voiceSpeakers = SpeakerHelper.getBySex(2);
                            break;
                        case 4: //情感
                            voiceSpeakers = SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());
                            break;
                        case 5: //方言
                            voiceSpeakers = SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());
                            break;
                        case 6: //儿童
                            voiceSpeakers = SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.CHILDREN.getVal());
                            break;
                        case 7: //海外
                            voiceSpeakers = SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.FOREIGN.getVal());
                            break;
                        // Any other id leaves voiceSpeakers null, so the adapter is refreshed with
                        // null and the next call builds the adapter again.
                        default:
                            break;
                    }
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVoicePeopleAdapter.refresh(voiceSpeakers);
                            loadingView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            };

            runnable.run();
        } else {
            //有缓存，直接显示
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "显示" + currTypeId);
        // Tab 0 is the custom-voice tab, and any other id is handled as a system tab.
        if (currTypeId == 0) {
            if (SettingUtils.isAgreePrivacy() != 1) {
                return;
            }
            //刷新自定义角色
            //获取自定义列表
            if (Constants.loginUser == null) {//未登录
                // When no user is signed in, only the login button is shown.
                btnLogin.setVisibility(View.VISIBLE);
                layoutCustom.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            } else {
                // When a user is signed in, the custom-voice panel is shown and the list is loaded
                // once per view.
                layoutCustom.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);
                //加载用户自定义音色
                getMineSpeaker(false);
            }

        } else {
            // System tabs never show the custom-voice panel.
            layoutCustom.setVisibility(View.GONE);
            //获取系统音色列表
            getSysSpeaker();
        }
    }

    @Override
    public void onDestroyView() {
        // unbind nulls every bound view field. Code that runs later, such as the server callback
        // in getMineSpeaker, must therefore check getView() before it uses them.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // The lists mark that the view was set up; a view made again is set up and filled again.
        customSpeakers = null;
        voiceSpeakers = null;
        super.onDestroyView();
        Log.e(TAG, "onDestroyView:" + typeId);
    }

}
