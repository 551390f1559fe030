/*
 * Presents the speaker catalogue in a bottom popup, filtered by a row of tabs, with row actions to
 * preview, use or inspect a speaker. A tab tap swaps the adapter's contents for a subset fetched
 * from SpeakerHelper, chosen by tab position and remembered in mPosition. Use and inspect go to
 * the caller's VoiceSpeakerCallback with a numeric code and then close the window. Preview plays
 * the speaker's sample from assets through the shared AudioPlayService instance. init builds the
 * tabs, then applies the window settings, then builds the list, which starts with the full speaker
 * list.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.SpeakerAdapter;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xui.widget.tabbar.EasyIndicator;
import com.xuexiang.xutil.common.StringUtils;

import java.io.IOException;

/**
 * 发音人列表
 */
public class SpeakersWindow extends PopupWindow {
    private static final String TAG = SpeakersWindow.class.getSimpleName();
    private Activity mContext;
    private View mPopView;
    private int height = Utils.dip2px(180);
    private EasyIndicator mEasyIndicator;
    private ImageView mDownArrow;

    private RecyclerView mRecyclerView;

    private SpeakerAdapter mVoicePeopleAdapter;
    private String[] tabs;

    /**
     * Starts at 0 to match the full list loaded in initRecyclerView, so tapping the first tab
     * right after opening reloads nothing.
     */
    private int mPosition = 0;
    private VoiceSpeakerCallback mVoiceSpeakerCallback;

    public SpeakersWindow(Activity context) {
        super(context);
        this.mContext = context;
        // Height is 80 percent of the screen, so a 2400 px screen gives 1920 px.
        this.height = context.getResources().getDisplayMetrics().heightPixels * 8 / 10;
        if (SettingUtils.isAgreePrivacy() == 1) {
            tabs = new String[]{"全部", "男声", "女声", "情绪", "方言", "童声"};
        } else {
            tabs = new String[]{"全部", "男声", "女声", "情绪", "方言", "童声"};
        }
        init(context);
    }

    private void init(Context context) {
        // 获取布局文件
        mPopView = LayoutInflater.from(context).inflate(
                R.layout.popup_speakers, null);
        mEasyIndicator = mPopView.findViewById(R.id.speakers_easy_indicator);
        mEasyIndicator.setTabTitles(tabs);
        mEasyIndicator.setOnTabClickListener(new EasyIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(String text, int position) {
                Log.i(TAG, "position=" + position);
                // A repeat tap on the current tab is skipped, so a filter is fetched only when the
                // position changes.
                if (position != mPosition) {
                    mPosition = position;
                    switch (position) {
                        case 0: {
                            // refresh receives SpeakerHelper's static list itself, the same list
                            // used when the window opens.
                            mVoicePeopleAdapter.refresh(SpeakerHelper.voiceSpeakers);
                            break;
                        }
                        case 1: {
                            // Tabs 1 and 2 filter by sex values 1 and 2; tabs 3 to 5 filter by
                            // speaker type.
                            mVoicePeopleAdapter.refresh(SpeakerHelper.getBySex(1));
                            break;
                        }
                        case 2: {
                            mVoicePeopleAdapter.refresh(SpeakerHelper.getBySex(2));
                            break;
                        }
                        case 3: {//情绪
                            mVoicePeopleAdapter.refresh(SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal()));
                            break;
                        }
                        case 4: {//方言
                            mVoicePeopleAdapter.refresh(SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal()));
                            break;
                        }
                        case 5: {//童声
                            mVoicePeopleAdapter.refresh(SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.CHILDREN.getVal()));
                            break;
                        }
                        case 6: {
                            mVoicePeopleAdapter.refresh(SpeakerHelper.getByType(VoiceSpeaker.VoiceSpeakerType.FOREIGN.getVal()));
                            break;
                        }
                    }
                }
            }
        });

        mDownArrow = mPopView.findViewById(R.id.popup_img_maketxt_down);
        mDownArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setPopupWindow();
        initRecyclerView();
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(this.height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the main panel's top, in root coordinates, closes the window:
                // with mainTop 400, a release at y 150 dismisses. Returning true keeps ACTION_DOWN
                // on the root, so ACTION_UP reaches this listener.
                int mainTop = mPopView.findViewById(R.id.popup_layout_maketxt_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < mainTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    private void initRecyclerView() {
        mRecyclerView = mPopView.findViewById(R.id.speakers_recyclerView_speaker);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // RecyclerView默认 Item增加、移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 禁用嵌套滚动
        mRecyclerView.setNestedScrollingEnabled(false);
        // 设置缓存Item
        mRecyclerView.setItemViewCacheSize(10);
        // 初始化菜单
        mVoicePeopleAdapter = new SpeakerAdapter(mRecyclerView, mContext, "", "");
        // Adapter callbacks run for each row action, and each checks for a caller callback first.
        mVoicePeopleAdapter.setVoiceSpeakerCallback(new SpeakerAdapter.VoiceSpeakerCallback() {
            @Override
            public void onTest(VoiceSpeaker voiceBase, String roleCode) {
                if (mVoiceSpeakerCallback != null) {
                    // An empty sample name skips playback; if opening the asset throws
                    // IOException, the stack trace is printed and nothing plays.
                    if (!StringUtils.isEmpty(voiceBase.getTestFileMp3())) {
                        //发音试听
                        try {
                            // openFd works only for assets stored uncompressed in the package; any
                            // other asset throws, which lands in the catch below.
                            AssetFileDescriptor afd = mContext.getAssets().openFd(voiceBase.getTestFileMp3());
                            AudioPlayService.getInstance().playAssets(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onUse(VoiceSpeaker voiceBase, String roleCode) {
                if (mVoiceSpeakerCallback != null) {
                    // Code 3 reports a chosen speaker with the role picked in its row; the window
                    // closes only when a callback exists.
                    mVoiceSpeakerCallback.onCallback(3, voiceBase, roleCode);
                    dismiss();
                }
            }

            @Override
            public void onInfo(VoiceSpeaker voiceBase) {
                if (mVoiceSpeakerCallback != null) {
                    // Code 1 asks the caller for the speaker's details and passes an empty role
                    // code.
                    mVoiceSpeakerCallback.onCallback(1, voiceBase, "");
                    dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mVoicePeopleAdapter);
        // Opens on the shared full list from SpeakerHelper, matching mPosition 0.
        mVoicePeopleAdapter.refresh(SpeakerHelper.voiceSpeakers);
    }

    public void setVoiceSpeakerCallback(VoiceSpeakerCallback mVoiceSpeakerCallback) {
        this.mVoiceSpeakerCallback = mVoiceSpeakerCallback;
    }

    public interface VoiceSpeakerCallback {
        /**
         * As sent here, codeType is 1 for details and 3 for use; roleCode is empty for details.
         */
        void onCallback(int codeType, VoiceSpeaker entity, String roleCode);
    }

}
