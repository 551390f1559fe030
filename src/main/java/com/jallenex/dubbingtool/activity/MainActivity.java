/*
 * Hosts five fragment pages in a ViewPager driven by a bottom navigation bar, and forwards
 * requests from other screens to the works, make and speakers pages. The real setup waits for the
 * first window focus: onWindowFocusChanged builds the pages, attaches listeners and starts and
 * binds AudioPlayService once, guarded by isBound. A navigation tap maps the item title to a page
 * index through mTitles, and a swipe checks the matching menu item, so the bar and the pager stay
 * in step. Back must be pressed twice to exit, which stops playback, unbinds the service and ends
 * the app. Between onResume and onPause a wake lock keeps the screen bright.
 */
package com.jallenex.dubbingtool.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.fragment.MainFragment;
import com.jallenex.dubbingtool.fragment.MakeFragment;
import com.jallenex.dubbingtool.fragment.MineFragment;
import com.jallenex.dubbingtool.fragment.SpeakersFragment;
import com.jallenex.dubbingtool.fragment.WorksFragment;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.ServiceUtils;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.CollectionUtils;
import com.xuexiang.xutil.common.logger.Logger;
import com.z.fileselectorlib.FileSelectorSettings;

import java.util.ArrayList;

/**
 * 主页面
 */
@Page(anim = CoreAnim.slide)
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ClickUtils.OnClick2ExitListener {

    public static final int CMD_GO_TO_HOME = 10000;
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String[] permissions = {
                                                Manifest.permission.READ_PHONE_STATE
                                                };
    /**
     * Page titles loaded in onCreate; their order must match the fragment order in initViews and
     * the menu items, because onNavigationItemSelected uses a title's position as the page index
     * and initViews uses their count as the offscreen limit.
     */
    private String[] mTitles;
    @BindView(R.id.main_viewpager_layout)
    LinearLayout layoutViewpager;
    @BindView(R.id.root_loading)
    MiniLoadingView loadingView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    /**
     * Set once the first-focus setup has run and the service is bound; it stops later focus gains
     * from rebuilding the pages and tells onDestroy whether an unbind is still owed.
     */
    private boolean isBound = false;
    /**
     * Stays null until initViews runs on first focus, so volume keys pressed before then are
     * consumed without changing the volume.
     */
    private AudioManager audioManager = null;
    private PowerManager pManager;
    /**
     * A new lock is made on every onResume and released in the following onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Shared by the bind and unbind calls; connecting only logs, and the rest of the activity
     * reaches the player through AudioPlayService.getInstance() rather than the binder.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder!=null){
                Logger.iTag(TAG,"连接服务成功");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 获取页面布局id
     *
     * @return 布局资源文件ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }



    /**
     * 初始化数据
     */
    private void initData() {
    }


    /**
     * @param savedInstanceState
     * @return void
     * @Title: onCreate
     * @Description: 初始化对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏文字颜色及图标为深色
        initStatusBarStyle();
        // Must be loaded here, before the first focus, because initViews reads its length.
        mTitles = ResUtils.getStringArray(R.array.home_titles);
        bottomNavigation.setItemTextColor(this.getResources()
                .getColorStateList(R.color.nav_text_selector));
        // Makes a long press on any tab do nothing.
        clearToast();
        Fade fade = new Fade();
        getWindow().setEnterTransition(fade);
    }

    /**
     * 初始化底部菜单栏长按事件
     */
    public void clearToast() {
        // Child 0 of the navigation view is taken as the menu view, and its item views are read by
        // position 0 to 4, so the bar needs at least five items in this order or getChildAt
        // returns null and this throws.
        ViewGroup mbottomNavigationMenuView = (ViewGroup) bottomNavigation.getChildAt(0);
        mbottomNavigationMenuView.getChildAt(0).findViewById(R.id.nav_item_home)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        /**
                         * What is the purpose of setting this to true?
                         * true means that the event will be consumed, and not passed further.
                         * false means that the event will keep on traveling to other views.
                         */
                        return true;
                    }
                });
        mbottomNavigationMenuView.getChildAt(1).findViewById(R.id.nav_item_list)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        /**
                         * What is the purpose of setting this to true?
                         * true means that the event will be consumed, and not passed further.
                         * false means that the event will keep on traveling to other views.
                         */
                        return true;
                    }
                });
        mbottomNavigationMenuView.getChildAt(2).findViewById(R.id.nav_item_add)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        /**
                         * What is the purpose of setting this to true?
                         * true means that the event will be consumed, and not passed further.
                         * false means that the event will keep on traveling to other views.
                         */
                        return true;
                    }
                });
        mbottomNavigationMenuView.getChildAt(3).findViewById(R.id.nav_item_speaker)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        /**
                         * What is the purpose of setting this to true?
                         * true means that the event will be consumed, and not passed further.
                         * false means that the event will keep on traveling to other views.
                         */
                        return true;
                    }
                });
        mbottomNavigationMenuView.getChildAt(4).findViewById(R.id.nav_item_mine)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        /**
                         * What is the purpose of setting this to true?
                         * true means that the event will be consumed, and not passed further.
                         * false means that the event will keep on traveling to other views.
                         */
                        return true;
                    }
                });
    }

    /**
     * @return void
     * @Title: initViews
     * @Description: 初始化视图
     */
    private void initViews() {
        // Runs only from the first-focus setup, after onCreate has loaded mTitles.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        MainFragment mainFragment = new MainFragment();
        WorksFragment worksFragment = new WorksFragment();
        MakeFragment makeFragment = new MakeFragment();
        SpeakersFragment speakersFragment = new SpeakersFragment();
        MineFragment mineFragment = new MineFragment();
        // Array order fixes the page indexes that the rest of the class hard-codes: works is 1,
        // make is 2, speakers is 3 and mine is 4.
        BaseFragment[] fragments = new BaseFragment[]{mainFragment, worksFragment, makeFragment, speakersFragment, mineFragment};
        FragmentAdapter<BaseFragment> adapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
        // With a limit equal to the page count, all five pages stay attached once created, so the
        // fragments that goMake and the other helpers fetch by index keep their state.
        viewPager.setOffscreenPageLimit(mTitles.length);
        viewPager.setAdapter(adapter);

        // The loading view is swapped for the pager only once the adapter is set.
        loadingView.setVisibility(View.GONE);
        layoutViewpager.setVisibility(View.VISIBLE);
    }

    /**
     * @return void
     * @Title: initListeners
     * @Description: 设置监听事件
     */
    protected void initListeners() {
        // Called after initViews, because the page listener reads the adapter that initViews
        // installs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes; the page position is also the menu
                // item index.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                if(position!=0){
                    // Only the mine page at index 4 reloads each time it becomes current; a failed
                    // cast or reload is logged and not thrown.
                    if(position==4){
                        try {
                            FragmentAdapter<MineFragment> mineAdapter = (FragmentAdapter<MineFragment>)viewPager.getAdapter();
                            MineFragment mineFragment = mineAdapter.getItem(position);
                            mineFragment.reload();
                        }catch (Exception e){
                            Logger.eTag(TAG, e);
                        }
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    /**
     * @param id 页面索引
     * @return void
     * @Title: setCurrent
     * @Description: 改变fragment
     */
    public void setCurrent(int id) {
        // Uses ViewPager's default smooth scroll, unlike the tab path, which jumps without
        // animation.
        this.viewPager.setCurrentItem(id);
    }

    private void bindServiceConnection(){
        // Starting the service as well as binding it means that, under Android's rules for started
        // services, unbinding alone does not end it.
        ServiceUtils.startService(AudioPlayService.class);
        ServiceUtils.bindService(AudioPlayService.class,sc,BIND_AUTO_CREATE);
    }
    /**
     * @param item 菜单选项
     * @return boolean 返回类型
     * @Title: onNavigationItemSelected
     * @Description: 菜单选项点击事件
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Example: a tap on the item whose title equals mTitles[2] gives index 2 and jumps
        // straight to the make page; a title not in the array gives -1, and returning false leaves
        // that item unselected.
        int index = CollectionUtils.arrayIndexOf(mTitles, item.getTitle());
        if (index != -1) {
            viewPager.setCurrentItem(index, false);
            return true;
        }

        return false;
    }

    /**
     * @return void
     * @Title: onRetry
     * @Description: 两次点击退出第一次点击
     */
    @Override
    public void onRetry() {
        // First Back press within the exit window: only a hint is shown.
        XToastUtils.toast(getResources().getString(R.string.main_exit_tips));
    }

    /**
     * @return void
     * @Title: onExit
     * @Description: 两次点击退出第二次点击
     */
    @Override
    public void onExit() {
        try {
            // Playback is stopped only while playing; any exception from this check or the unbind
            // is logged and the app still exits.
            if (AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing) {
                AudioPlayService.getInstance().stop();
            }
            ServiceUtils.unbindService(sc);
            // Unbound here, so onDestroy does not unbind a second time.
            isBound = false;
        } catch (Exception e) {
            Logger.eTag(TAG, e.getMessage());
        }
        XUtil.exitApp();
    }

    /**
     * 按返回键触发两次退出方式
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Both volume keys always drive the music stream and show the system volume UI,
                // and both are consumed even while audioManager is still null.
                if (audioManager != null) {
                    // 调大手机的音量
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null) {
                    // 调小手机的音量
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // With a 2000 ms window, the first press calls onRetry and a second press inside
                // that window calls onExit.
                ClickUtils.exitBy2Click(2000,this) ;
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A rotation or a finish other than the double-Back exit releases the binding here; the
        // next activity binds again on its first focus.
        if (isBound) {
            ServiceUtils.unbindService(sc);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs the one-time setup on the first focus gain; isBound then stays true, so later focus
        // changes skip it until onExit clears the flag.
        if (hasFocus && !isBound) {
            initViews();
            initData();
            initListeners();
            bindServiceConnection();
            isBound = true;
        }
    }
    @Override
    public void onResume(){
        Logger.iTag(TAG,"===================onResume==================");
        super.onResume();
        pManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ON_AFTER_RELEASE lets the screen stay on briefly after onPause releases the lock.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, TAG);
        // 设置保持唤醒
        mWakeLock.acquire();
    }

    @Override
    public void onPause(){
        Logger.iTag(TAG,"===================onPause==================");
        super.onPause();
        // Releases the lock taken by the matching onResume.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * @param isNew 是否强制刷新
     * @return void
     * @Title: goWorks
     * @Description: 切换到作品fragment
     */

    public void goWorks(boolean isNew) {
        // When isNew is true, the works page at index 1 is refreshed before it is shown.
        if(isNew){
            WorksFragment worksFragment = (WorksFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(1);
            worksFragment.mRefresh();
        }

        setCurrent(1);
    }

    /**
     * @param audio 音频对象
     * @return void
     * @Title: goMake
     * @Description: 切换到制作fragment
     */

    public void goMake(Audio audio) {
        // Each goMake overload casts page 2 to MakeFragment, passes its arguments to the matching
        // initParam, then switches to that page.
        MakeFragment makeFragment = (MakeFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(2);
        makeFragment.initParam(audio);
        setCurrent(2);
    }

    public void goMake(VoiceSpeaker voice,String voiceText,String title) {
        MakeFragment makeFragment = (MakeFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(2);
        makeFragment.initParam(voice,voiceText,title);
        setCurrent(2);
    }

    public void goMake(String playText){
        MakeFragment makeFragment = (MakeFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(2);
        makeFragment.initParam(playText);
        setCurrent(2);
    }

    public void goMakeBgm(Bgm bgm) {
        // Updates the make page's background music without switching pages.
        MakeFragment makeFragment = (MakeFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(2);
        makeFragment.setBgm(bgm);
    }

    public void refreshBgm(){
        MakeFragment makeFragment = (MakeFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(2);
        // Asks the make page to refresh its background music list, again without switching pages.
        makeFragment.refreshBgm();
    }

    public void goSpeakers(){
        setCurrent(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a file selector result that came back with selections is handled; its path list is
        // handed to the make page's readTxt.
        if(requestCode == FileSelectorSettings.FILE_LIST_REQUEST_CODE){
            if(resultCode==FileSelectorSettings.BACK_WITH_SELECTIONS){
                Bundle extras = data.getExtras();
                ArrayList<String> files = extras.getStringArrayList(FileSelectorSettings.FILE_PATH_LIST_REQUEST);
                MakeFragment makeFragment = (MakeFragment) ((FragmentAdapter<BaseFragment>) viewPager.getAdapter()).getItem(2);
                makeFragment.readTxt(files);
            }
        }
    }
}
