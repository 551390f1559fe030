/*
 * Shows background-music pages as seven scrollable tabs over a ViewPager2. Each tab is a
 * BgmTabFragment built with its position and one shared selection callback. Picking a track
 * returns its string form to the caller with result 200 and closes the page. The upload button
 * opens BgmUploadFragment for a result, and a return marked ismine 1 switches to tab 0 and reloads
 * it when a user is logged in, as refreshUpload also does.
 */
package com.jallenex.dubbingtool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.FragmentStateViewPager2Adapter;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

@Page(anim = CoreAnim.slide)
public class BgmFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private static final String TAG = BgmFragment.class.getSimpleName();
    /**
     * The array index is the position given to each BgmTabFragment. Index 1 is selected on start,
     * and index 0 is the tab that refreshUpload and onFragmentResult reload.
     */
    public static final String[] tabs = {"我的上传", "热门音乐", "广告宣传", "节日喜庆", "抒情唯美", "史诗震撼", "外交经典"};
    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.bgm_img_back)
    ImageView imgBack;
    @BindView(R.id.bgm_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.bgm_view_pager)
    ViewPager2 viewPager;
    // ViewPager2适配器
    private FragmentStateViewPager2Adapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bgm;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onClickListener) {
        // Returns null, so no title bar is built; the layout's own back button is used instead.
        return null;
    }

    @Override
    protected void initViews() {
        // Top padding equal to the status bar height keeps the content below it.
        int height = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, height, 0, 0);
        mAdapter = new FragmentStateViewPager2Adapter(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置tab为可滚动模式
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);//这里可以设置缓存的页面数
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(mAdapter.getPageTitle(position))
        ).attach();//此方法一定要在viewPager.setAdapter后调用
        refreshAdapter();
    }

    /**
     * Adds every page, so it must run only once: a second call would append seven more. The pager
     * jumps to page 1 without animation, and that tab is then selected too.
     */
    private void refreshAdapter() {
        for (int i = 0; i < tabs.length; i++) {
            mAdapter.addFragment(BgmTabFragment.newInstance(i, bgmSelectCallback), tabs[i]);
        }
        mAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(1, false);
        WidgetUtils.setTabLayoutTextFont(this.tabLayout);
        this.tabLayout.selectTab(this.tabLayout.getTabAt(1));
    }

    /**
     * Shows the upload tab, then, only for a logged-in user, takes position 0 from the adapter's
     * createFragment and forces getLoadBgm(true).
     */
    public void refreshUpload() {
        this.tabLayout.selectTab(this.tabLayout.getTabAt(0));
        this.viewPager.setCurrentItem(0, true);
        if (Constants.loginUser != null) {
            BgmTabFragment fragment = (BgmTabFragment) ((FragmentStateViewPager2Adapter) this.viewPager.getAdapter()).createFragment(0);
            fragment.getLoadBgm(true);
        }
    }

    /**
     * The tab listener is registered, but none of its three methods acts.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A non-null choice is returned under the key params with result 200 before popping; a null
     * one only shows a toast.
     */
    private BgmTabFragment.BgmSelectCallback bgmSelectCallback = new BgmTabFragment.BgmSelectCallback() {
        @Override
        public void onCallback(Bgm bgm) {
            if (bgm != null) {
                Intent intent = new Intent();
                intent.putExtra("params", bgm.toString());
                setFragmentResult(200, intent);
                popToBack();
            } else {
                showToastLong("没有文案内容");
            }
        }

        @Override
        public void onLogin() {
            openLogin();
        }
    };

    @OnClick({R.id.bgm_img_back, R.id.bgm_btn_upload})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bgm_img_back:
                popToBack();
                break;
            case R.id.bgm_btn_upload:
                // The request code here is the one onFragmentResult checks.
                openPageForResult(true, "BgmUploadFragment", null, CoreAnim.slide, MAIN_BGMUPLOAD_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Clears the adapter's pages when this page is destroyed.
            mAdapter.clear();
        }
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == MAIN_BGMUPLOAD_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                int isMine = bundle.getInt("ismine", 0);
                if (isMine == 1) {
                    this.tabLayout.selectTab(this.tabLayout.getTabAt(0));
                    this.viewPager.setCurrentItem(0, true);
                    if (Constants.loginUser != null) {
                        BgmTabFragment fragment = (BgmTabFragment) ((FragmentStateViewPager2Adapter) this.viewPager.getAdapter()).createFragment(0);
                        fragment.getLoadBgm(true);
                    }
                }
            }
        }
    }

}
