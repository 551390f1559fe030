/*
 * Shows a full-height popup with seven background-music category tabs. Each tab is a
 * BgmTabFragment page in a ViewPager2 whose adapter is built from the given fragment. Pages report
 * picks and login requests through one shared BgmSelectCallback, which relays them to the
 * PopupBgmCallback set after construction and closes the window. The upload icon only notifies
 * that callback; refreshUpload then switches to the first tab and reloads it.
 */
package com.jallenex.dubbingtool.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.FragmentStateViewPager2Adapter;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.fragment.BgmTabFragment;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xui.utils.WidgetUtils;

public class BgmWindow extends PopupWindow implements TabLayout.OnTabSelectedListener {
    private static final String TAG = BgmWindow.class.getSimpleName();

    /**
     * Array order sets each page's index. Index 0 is the upload tab used by refreshUpload, and the
     * window opens on index 1.
     */
    public static final String[] tabs = {"我的上传", "热门音乐", "广告宣传", "节日喜庆", "抒情唯美", "史诗震撼", "外交经典"};

    private View mPopView;

    private ImageView imgBack, btnUpload;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private Fragment mFragment;
    private FragmentStateViewPager2Adapter mAdapter;
    private PopupBgmCallback mPopupBgmCallback;

    private int height = Utils.dip2px(180);


    public BgmWindow(Fragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        // Uses the full display height so the window covers the screen; it must be set before init
        // reads it.
        height = fragment.getResources().getDisplayMetrics().heightPixels;
        init(mFragment.getContext());
    }

    private void init(final Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.fragment_bgm, null);
        imgBack = mPopView.findViewById(R.id.bgm_img_back);
        btnUpload = mPopView.findViewById(R.id.bgm_btn_upload);
        tabLayout = mPopView.findViewById(R.id.bgm_tab_layout);
        viewPager = mPopView.findViewById(R.id.bgm_view_pager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupBgmCallback != null) {
                    mPopupBgmCallback.onUpload();
                }
            }
        });
        setPopupWindow();
        initViewPager();
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(height);// 设置弹出窗口的高
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setAnimationStyle(R.style.popwindow_anim_style);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景色
    }

    private void initViewPager() {
        mAdapter = new FragmentStateViewPager2Adapter(mFragment);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setAdapter(mAdapter);
        // A limit equal to the tab count keeps every page alive beside the current one, so
        // switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(tabs.length);
        // Titles come from the adapter's page titles, and the mediator re-reads them after the
        // notifyDataSetChanged in refreshAdapter.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(mAdapter.getPageTitle(position))).attach();
        refreshAdapter();
    }

    private void refreshAdapter() {
        for (int i = 0; i < tabs.length; i++) {
            // Each page gets its index and the shared callback; for example, i = 2 is paired with
            // the third title.
            mAdapter.addFragment(BgmTabFragment.newInstance(i, bgmSelectCallback), tabs[i]);
        }
        mAdapter.notifyDataSetChanged();
        // Opens on the second tab without animation, and selecting its tab keeps the tab strip in
        // step.
        viewPager.setCurrentItem(1, false);
        WidgetUtils.setTabLayoutTextFont(tabLayout);
        tabLayout.selectTab(tabLayout.getTabAt(1));
    }

    /**
     * Field initializers run before the constructor body, so this callback exists by the time init
     * creates the pages.
     */
    private BgmTabFragment.BgmSelectCallback bgmSelectCallback = new BgmTabFragment.BgmSelectCallback() {

        @Override
        public void onCallback(Bgm bgm) {
            // A null pick keeps the window open and shows a toast instead.
            if (bgm != null) {
                if (mPopupBgmCallback != null) {
                    mPopupBgmCallback.onCallback(bgm);
                }

                dismiss();
            } else {
                DubbingToolApp.getInstance().showToast("没有文案内容");
            }
        }

        @Override
        public void onLogin() {
            // Without a registered callback, a login request is ignored and the window stays open.
            if (mPopupBgmCallback != null) {
                mPopupBgmCallback.onLogin();
                dismiss();
            }
        }
    };

    public void refreshUpload() {
        // Jumps to the upload tab with animation, then asks page 0 to reload its list.
        tabLayout.selectTab(tabLayout.getTabAt(0));
        viewPager.setCurrentItem(0, true);
        FragmentStateViewPager2Adapter adapter = (FragmentStateViewPager2Adapter) viewPager.getAdapter();
        BgmTabFragment fragment = (BgmTabFragment) adapter.createFragment(0);
        fragment.getLoadBgm(true);
    }

    /**
     * Tab selection needs no extra work here, because the mediator already keeps the pager and
     * tabs in step.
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
     * Until this is called, picks, upload taps and login requests reach no listener.
     */
    public void setPopupBgmCallback(PopupBgmCallback mPopupBgmCallback) {
        this.mPopupBgmCallback = mPopupBgmCallback;
    }

    public interface PopupBgmCallback {

        void onCallback(Bgm bgm);

        void onUpload();

        void onLogin();
    }
}
