/*
 * Sets up the UI, utility, page-routing, HTTP, database, analytics and update libraries once when
 * the process starts. It keeps a static reference to itself so other code can reach an application
 * Context and show toasts from any thread. getInstance returns null until onCreate has run. Where
 * a step depends on an earlier one, the order in onCreate matters: XHttpSDK is initialised before
 * its base URL is set, and the update library starts only once privacy consent is recorded.
 */
package com.jallenex.dubbingtool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.fragment.AboutFragment;
import com.jallenex.dubbingtool.fragment.AudioToTxtFragment;
import com.jallenex.dubbingtool.fragment.BgmFragment;
import com.jallenex.dubbingtool.fragment.BgmUploadFragment;
import com.jallenex.dubbingtool.fragment.FeedbackFragment;
import com.jallenex.dubbingtool.fragment.ImgToTxtFragment;
import com.jallenex.dubbingtool.fragment.MainFragment;
import com.jallenex.dubbingtool.fragment.MakeFragment;
import com.jallenex.dubbingtool.fragment.MarkFragment;
import com.jallenex.dubbingtool.fragment.MineFragment;
import com.jallenex.dubbingtool.fragment.PowerDescFragment;
import com.jallenex.dubbingtool.fragment.PowerFragment;
import com.jallenex.dubbingtool.fragment.SpeakerCustomNominateFragment;
import com.jallenex.dubbingtool.fragment.SpeakerCustomTrainFragment;
import com.jallenex.dubbingtool.fragment.SpeakerFragment;
import com.jallenex.dubbingtool.fragment.SpeakersFragment;
import com.jallenex.dubbingtool.fragment.VideoToTxtFragment;
import com.jallenex.dubbingtool.fragment.WorksFragment;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.utils.sdkinit.UMengInit;
import com.jallenex.dubbingtool.utils.sdkinit.XUpdateInit;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

import org.litepal.LitePal;

import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: sets up the libraries once per process and serves as the app-wide Context.
 */
public class DubbingToolApp extends Application {

    /**
     * Assigned at the start of onCreate; null before that.
     */
    private static DubbingToolApp sInstance;

    /**
     * Bound to the main looper, so work posted from worker threads runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static DubbingToolApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any library init, so getInstance already returns this instance while the
        // following init calls run.
        sInstance = this;
        XUI.init(this);
        XUtil.init(this);
        // Pages are opened by class or by simple class name, hosted in BaseActivity.
        PageConfig.getInstance().setContainActivityClazz(BaseActivity.class).registerPages(
                MainFragment.class, WorksFragment.class, MakeFragment.class, SpeakersFragment.class,
                MineFragment.class, AboutFragment.class, FeedbackFragment.class, PowerFragment.class,
                PowerDescFragment.class, MarkFragment.class, AudioToTxtFragment.class,
                VideoToTxtFragment.class, ImgToTxtFragment.class, BgmFragment.class,
                BgmUploadFragment.class, SpeakerFragment.class, SpeakerCustomNominateFragment.class,
                SpeakerCustomTrainFragment.class);
        XHttpSDK.init(this);
        // ApiService sends paths relative to this base; the setting points it elsewhere (tests).
        XHttpSDK.setBaseUrl(System.getProperty("dubbingtool.api.url", "http://api.example"));
        LitePal.initialize(this);
        UMengInit.init(this);
        ViewPump.init(ViewPump.builder().build());
        // init appends, so it runs only while the static catalog is still empty.
        if (SpeakerHelper.voiceSpeakers.isEmpty()) {
            SpeakerHelper.init();
        }
        // On first consent SplashActivity does this itself.
        if (SettingUtils.isAgreePrivacy() == 1) {
            XUpdateInit.init(this);
        }
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public void showToast(String msg) {
        // Toast needs a thread with a Looper. On the main thread it is shown at once; from any
        // other thread it is posted to mMainHandler and shown later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            mMainHandler.post(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Resolves the string in this Application's resources, then goes through the same thread check
     * as showToast(String).
     */
    public void showToast(int resId) {
        showToast(getString(resId));
    }
}
