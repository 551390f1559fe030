/*
 * Collects the settings for a new custom voice: a typed name, a sex code chosen with two toggle
 * buttons and a scene code chosen from a three-item grid. Tapping OK checks the login and the
 * name, then stores an AliTrainModel row. It then opens SpeakerCustomTrainFragment with the new
 * row's id and leaves this page. sceneCode and sexCode are plain fields. The grid callback and the
 * sex buttons write them, and they are read only at submit time, so any choice the user never
 * makes keeps its default.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.CustomSecneAdapter;
import com.jallenex.dubbingtool.adapter.entity.CustomSecne;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.inter.FragmentBackListener;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.common.StringUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Page(anim = CoreAnim.slide)
public class SpeakerCustomNominateFragment extends BaseFragment {
    private static final String TAG = SpeakerCustomTrainFragment.class.getSimpleName();
    private boolean flag=false;

    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.speaker_custom_select_man)
    TextView txtMan;
    @BindView(R.id.speaker_custom_select_woman)
    TextView txtWoman;
    @BindView(R.id.speaker_custom_recycler_scene)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.speaker_custom_input_name)
    EditText inputName;

    // RecyclerView 配置
    private CustomSecneAdapter mAdapter;
    /**
     * These defaults are used when the user submits without tapping a scene or a sex button.
     */
    private String sceneCode="story";
    private String sexCode="female";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speaker_custom_nominate;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        // Returning null leaves the page without a TitleBar. The layout's own public_back view
        // handles going back.
        return null;
    }

    @Override
    protected void initViews() {
        //沉浸式状态栏透明代码设置
        int sbHeight = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, sbHeight, 0, 0);
        // permissions comes from BaseFragment. flag records whether RECORD_AUDIO is granted.
        permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        flag = Permission.hasPermissions(getContext(), permissions);
        //控制返回按钮
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // Returns true only for KEYCODE_BACK and false for every other key code. The page is
            // left through public_back or after a successful submit.
            baseActivity.setFragmentBackListener(new FragmentBackListener() {
                @Override
                public boolean onBack(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        //初始化 recyclerView
        initRecyclerView();
    }

    /**
     * 初始化 RecyclerView 对象配置信息
     */
    public void initRecyclerView(){
        // Three columns with every item spanning one, so the three scenes fill exactly one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // This callback is the only writer of sceneCode. It stores the code of the tapped item,
        // for example navigation.
        mAdapter = new CustomSecneAdapter(recyclerView, new CustomSecneAdapter.OnItemCheckedListener() {
            @Override
            public void OnChecked(CustomSecne secneSpk) {
                sceneCode = secneSpk.getCode();
            }
        });
        recyclerView.setAdapter(mAdapter);
        //场景数据配置
        List<CustomSecne> secneSpks = new ArrayList<>();
        secneSpks.add(new CustomSecne("story", "故事", R.drawable.ic_speaker_custom_scene_book));
        secneSpks.add(new CustomSecne("interaction", "交互", R.drawable.ic_speaker_custom_scene_robot));
        secneSpks.add(new CustomSecne("navigation", "导航", R.drawable.ic_speaker_custom_scene_nav));
        // List order is display order: story, interaction and navigation take the first, second
        // and third columns.
        mAdapter.refresh(secneSpks);
    }

    @OnClick({R.id.public_back, R.id.dialog_speaker_custom_btn_ok, R.id.speaker_custom_select_man, R.id.speaker_custom_select_woman})
    public void onClickView(View view){
        switch (view.getId()) {
            case R.id.public_back:
                popToBack();
                break;
            case R.id.speaker_custom_select_man://男生语音
                // Both backgrounds are set on every tap, so exactly one sex button shows the
                // selected style whichever was selected before.
                txtMan.setBackground(getResources().getDrawable(R.drawable.bg_speaker_custom_select_sex_select));
                txtWoman.setBackground(getResources().getDrawable(R.drawable.bg_speaker_custom_select_sex));
                sexCode = "male";
                break;
            case R.id.speaker_custom_select_woman://女生语音
                txtMan.setBackground(getResources().getDrawable(R.drawable.bg_speaker_custom_select_sex));
                txtWoman.setBackground(getResources().getDrawable(R.drawable.bg_speaker_custom_select_sex_select));
                sexCode = "female";
                break;
            case R.id.dialog_speaker_custom_btn_ok: //提交参数,并带参跳转到下一页面
                // The checks run in order: login, empty name, underscore, then length. The first
                // failure shows its message and returns without saving anything.
                if (Constants.loginUser==null) { //用户未登录
                    openLogin();
                    return;
                }
                String speakerName = inputName.getText().toString();
                if (StringUtils.isEmpty(speakerName)) {
                    showToastLong("请输入声音名称");
                    return;
                }
                if (speakerName.indexOf("_")>=0){
                    showToastLong("输入的声音名称不能包含下划线");
                    return;
                }
                // Length counts the characters before the user id is appended, so an 8-character
                // name passes and a 9-character one is rejected.
                if (speakerName.length()>8){
                    showToastLong("输入的声音名称太长");
                    return;
                }
                //数据存库
                speakerName = speakerName+(Constants.loginUser==null ? 0:Constants.loginUser.getId());
                AliTrainModel model = new AliTrainModel(speakerName, sceneCode, sexCode);
                model.save();
                // A positive id is treated as a successful insert. Any other value shows the retry
                // message and stays on this page, so the typed input is kept.
                if (model.getId()>0) {
                    //数据传递
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", model.getId());
                    // The new row's id is the only data passed on. The next page is opened for
                    // result with MAIN_SPEAKERCUSOM_REQUEST_CODE before this page is popped.
                    openPageForResult(true, "SpeakerCustomTrainFragment", bundle, CoreAnim.slide, MAIN_SPEAKERCUSOM_REQUEST_CODE);
                    popToBack();
                }else {
                    showToastLong("保存数据失败，请重试");
                }
                break;
            default:
                break;
        }
    }
}
