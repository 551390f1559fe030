package com.jallenex.dubbingtool.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Page(anim = CoreAnim.slide)
public class PowerFragment extends BaseFragment {
    private static final String TAG = PowerFragment.class.getSimpleName();

    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.tv_copyright)
    TextView mCopyrightTextView;
    @BindView(R.id.txt_float_sb_state)
    SwitchButton sbState;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_power;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        return super.initTitle("基本功能模式", listener);
    }

    @Override
    protected void initViews() {
        //沉浸式状态栏透明代码设置
        int sbHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // Top padding equal to the status-bar height keeps the content from sitting under a
        // transparent status bar.
        root.setPadding(0, sbHeight, 0, 0);
        //获取年份
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        // The year, formatted with the yyyy pattern from the device clock, fills the format
        // placeholder in the about_copyright resource.
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), year));
        // The switch is checked only when the stored value is exactly 2. A value of 0, 1 or
        // anything else shows it unchecked.
        sbState.setChecked(SettingUtils.isAgreePrivacy()==2);
    }

    @SingleClick
    @OnClick({R.id.about_feedback, R.id.about_protocol_user, R.id.about_protocol_privacy, R.id.layout_float_sb_state})
    public void onViewClicked(View view){
        // Any id not listed falls to default and does nothing.
        switch (view.getId()) {
            case R.id.about_feedback:
                openNewPage(FeedbackFragment.class, false);
                break;
            case R.id.about_protocol_user:
                Utils.goWeb(getContext(), "http://privacy.example/privacy_protocol.html");
                break;
            case R.id.about_protocol_privacy:
                Utils.goWeb(getContext(), "http://privacy.example/privacy_protocol.html");
                break;
            case R.id.layout_float_sb_state:
                // Flips between 2 and 0. A stored 2 becomes 0, and any other value, 1 included,
                // becomes 2.
                if (SettingUtils.isAgreePrivacy()!=2) {
                    SettingUtils.setIsAgreePrivacy(2);
                }else {
                    SettingUtils.setIsAgreePrivacy(0);
                }
                // Builds the app's own launch intent with CLEAR_TOP and a REBOOT extra. The entry
                // activity is started again and receives the flag that marks the restart.
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT","reboot");
                startActivity(intent);
                break;
            default:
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
