package com.jallenex.dubbingtool.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Page(anim = CoreAnim.slide)
public class PowerDescFragment extends BaseFragment {
    /**
     * 日志标记
     */
    private static final String TAG = AboutFragment.class.getSimpleName();

    @BindView(R.id.tv_copyright)
    TextView mCopyrightTextView;
    @BindView(R.id.txt_float_sb_state)
    SwitchButton sbState;

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onClickListener) {
        return super.initTitle("基本功能模式", onClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_power_desc;
    }

    @Override
    protected void initViews() {
        //设置版权信息
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
        String year = format.format(new Date());
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), year));

        // Only state 2 counts as on; any other stored value shows the switch off.
        sbState.setChecked(SettingUtils.isAgreePrivacy() == 2);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @SingleClick
    @OnClick(R.id.layout_float_sb_state)
    public void onViewClicked(View view) {
        // The @SingleClick annotation above limits rapid repeat taps on the row.
        switch (view.getId()) {
            case R.id.layout_float_sb_state:
                // Any state other than 2 leads to the enable dialog. Its text says the app will
                // then offer only the speaker list, preview and user feedback.
                if (SettingUtils.isAgreePrivacy() != 2) {
                    DialogLoader.getInstance().showConfirmDialog(
                            getContext(),
                            "开启后，将仅能使用播音员列表、试听和用户反馈功能",
                            "再想想",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining the enable dialog leaves this page, while
                                    // declining the disable dialog below only closes the dialog.
                                    popToBack();
                                }
                            }, "确认开启",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    sbState.setChecked(true);
                                    // The new state is stored before the relaunch, so the
                                    // restarted app reads it.
                                    SettingUtils.setIsAgreePrivacy(2);
                                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                                    // CLEAR_TOP, together with the "REBOOT" extra, brings the
                                    // launch activity to the front as a restart of the app.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("REBOOT", "reboot");
                                    PowerDescFragment.this.startActivity(intent);
                                }
                            });
                } else {
                    DialogLoader.getInstance().showConfirmDialog(
                            getContext(),
                            "关闭后，需要您授权相关协议",
                            "再想想",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "确认关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    sbState.setChecked(false);
                                    // Turning the mode off resets the state to 0, and the dialog
                                    // text says the user must then accept the related agreements
                                    // again.
                                    SettingUtils.setIsAgreePrivacy(0);
                                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("REBOOT", "reboot");
                                    PowerDescFragment.this.startActivity(intent);
                                }
                            });
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }
}
