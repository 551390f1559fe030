/*
 * Main menu screen that opens the conversion pages, the recharge and login pages and the mark
 * page, and toggles real-time recording. A real-time click goes through the OS and version checks,
 * then showFloat asks for the overlay permission and, if needed, the permissions in `permissions`.
 * showFloatBall then asks ApiService for the user record and picks login, recharge or screen
 * capture. A capture grant comes back in onActivityResult, is stored in resultData and
 * currentResultCode, and startInRecord hands it to InRecordService. The switch follows the static
 * FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE flag, which startInRecord sets and a second
 * real-time click clears.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.service.InRecordService;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.jallenex.dubbingtool.view.floatview.FloatRecordManager;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;
import com.xuexiang.xui.widget.toast.XToast;
import com.xuexiang.xutil.common.logger.Logger;

@Page(anim = CoreAnim.none)
public class MainFragment extends BaseFragment {

    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Capture-grant Intent from the last screen-capture request, kept so a later start can reuse
     * it without asking the system again.
     */
    private Intent resultData;

    @BindView(R.id.main_sb_state)
    SwitchButton switchButton;

    /**
     * Starts as the result of hasPermissions and becomes true after multiplePermissions
     * succeeds. showFloatBall does nothing while it is false.
     */
    private boolean flag = false;

    /**
     * Result code of the last capture request. Activity.RESULT_OK is -1, so the starting 0 never
     * counts as a grant.
     */
    private int currentResultCode = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main3;
    }

    @Override
    protected void initViews() {
        // `permissions` is declared in the superclass. The same list feeds the check here and the
        // request in showFloat.
        permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        flag = Permission.hasPermissions(getContext(), permissions);
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener l) {
        return null;
    }

    /**
     * Asks for the overlay permission first, then for the runtime permissions only while flag is
     * false. Both successful paths end in showFloatBall.
     */
    private void showFloat() {
        Permission.requestFloat(getContext(), new PermissionListener() {
            @Override
            public void onCallback(boolean isSuccess) {
                if (!isSuccess) {
                    showToastLong("您拒绝了悬浮窗权限，无法使用该功能");
                    return;
                }

                if (!flag) {
                    Permission.multiplePermissions(getContext(), new PermissionListener() {
                        @Override
                        public void onCallback(boolean isSuccess) {
                            if (!isSuccess) {
                                showToastLong("您拒绝了手机内录权限，无法使用该功能");
                                return;
                            }
                            // Must be set before showFloatBall, which returns at once while flag
                            // is false.
                            flag = true;
                            showFloatBall();
                        }
                    }, permissions);
                }else{
                    showFloatBall();
                }
            }
        });
    }

    public void showFloatBall() {
        if (flag) {
            // The returned user record decides the next step: null opens login, an expired record
            // opens recharge, anything else goes on to screen capture.
            ApiService.getBaseConfig(2, 0, new ApiService.HttpUserCallback() {
                @Override
                public void onCallback(int code, UserInfo data) {
                    // Runs on every response, before the branch.
                    hideLoaing();
                    if (data == null) {
                        openLogin();
                    } else {
                        // The boundary counts as expired: a vipMM equal to Constants.userOverTimes
                        // still opens recharge.
                        if (data.getVipMM() <= Constants.userOverTimes) {
                            openRecharge();
                        } else {
                            // Reuses a stored grant if there is one. Otherwise the system capture
                            // prompt opens, and its answer comes back in onActivityResult under
                            // REQUEST_SCREEN_CAPTURE_CODE.
                            if (currentResultCode == Activity.RESULT_OK && resultData != null) {
                                startInRecord();
                            } else {
                                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                                startActivityForResult(captureIntent, REQUEST_SCREEN_CAPTURE_CODE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes the grant to the service as the extras "resultData" and "resultCode", marks recording
     * as started, then starts the foreground service and finishes the host activity.
     */
    private void startInRecord() {
        Intent intent = new Intent(getActivity(), InRecordService.class);
        intent.putExtra("resultData", resultData);
        intent.putExtra("resultCode", currentResultCode);
        // Set before the activity finishes, so the next onResume and the next real-time click see
        // recording as on.
        FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE = true;
        switchButton.setChecked(true);
        getActivity().startForegroundService(intent);
        getActivity().finish();
    }

    @OnClick({R.id.main_img_recharge, R.id.main_layout_audio, R.id.main_layout_video, R.id.main_layout_img, R.id.main_layout_realtime, R.id.main_layout_mark})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.main_img_recharge:
                openRecharge();
                break;
            case R.id.main_layout_audio:
                openPageForResult(true, "AudioToTxtFragment", null, CoreAnim.slide, MAIN_AUDIO_REQUEST_CODE);
                break;
            case R.id.main_layout_video:
                openPageForResult(true, "VideoToTxtFragment", null, CoreAnim.slide, MAIN_VIDEO_REQUEST_CODE);
                break;
            case R.id.main_layout_img:
                openPageForResult(true, "ImgToTxtFragment", null, CoreAnim.slide, MAIN_IMAGE_REQUEST_CODE);
                break;
            case R.id.main_layout_realtime:
                // The HarmonyOS check runs before the version check and ends the click with a
                // toast.
                if(Utils.isHarmonyOSa()){
                    showToastLong("暂不支持鸿蒙系统");
                    return;
                }
                // Real-time recording is offered only on Android 10 (API 29) and above; lower
                // versions get only a toast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    showToastLong("手机系统版本过低，请先升级系统版本");
                } else {
                    if (flag) {
                        FloatRecordManager.IS_GOHOME_FROM_FLOAT_VIEW_IDLE = false;
                        // When recording is already marked as started, the click turns it off: it
                        // clears the flag, unchecks the switch and closes the floating ball
                        // instead of starting again.
                        if (FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE) {
                            FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE = false;
                            switchButton.setChecked(FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE);
                            FloatRecordManager.getInstance(getContext()).closeFloatBall();
                        } else {
                            showFloat();
                        }
                    } else {
                        showFloat();
                    }
                }

                break;
            case R.id.main_layout_mark:
                openNewPage(MarkFragment.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the switch with the shared static flag each time the fragment comes back to the
        // front.
        switchButton.setChecked(FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.iTag(TAG, "===================onPause==================");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are left to the superclass.
        if (requestCode == REQUEST_SCREEN_CAPTURE_CODE) {
            XToast.info(getContext(), "onActivityResult=》已收到返回请求");
            // Stores the capture result whatever it is, and starts the service with it at once
            // only when the user allowed capture.
            currentResultCode = resultCode;
            resultData = data;
            if (resultCode == Activity.RESULT_OK && data != null) {
                startInRecord();
            }
        }
    }
}
