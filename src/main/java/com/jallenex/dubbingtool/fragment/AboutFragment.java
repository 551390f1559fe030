/*
 * About screen. It pads its root by the status bar height and returns null from initTitle, so no
 * title bar is built. It routes four clicks: back pops the page, feedback opens FeedbackFragment,
 * and both protocol entries open a web page through Utils.goWeb.
 */
package com.jallenex.dubbingtool.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * @program: DubbingTool
 * @description: 关于界面
 */
@Page(anim = CoreAnim.none)
public class AboutFragment extends BaseFragment {

    @BindView(R.id.layout_root)
    LinearLayout root;

    /**
     * With no title bar, the back image in the layout is the only way back on this screen.
     */
    @Override
    protected TitleBar initTitle(String title,View.OnClickListener listener) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        // Padding the root by the status bar height keeps the content below the status bar. For
        // example, a 24 px bar gives 24 px of top padding.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * AboutFragment_ViewBinding binds these four ids to this method and passes in the clicked
     * view. The switch then branches on that view's id.
     */
    @OnClick({R.id.about_img_back,R.id.about_laypout_feedback,R.id.about_layout_protocol_user,R.id.about_layout_protocol_privacy})
    public void onClicked(View view){
        switch (view.getId()){
            case R.id.about_laypout_feedback:
                openNewPage(FeedbackFragment.class);
                break;
            case R.id.about_img_back:
                popToBack();
                break;
            case R.id.about_layout_protocol_privacy:
                Utils.goWeb(getContext(),"http://app.dubbing.example/privacy_protocol.html");
                break;
            case R.id.about_layout_protocol_user:
                Utils.goWeb(getContext(),"http://app.dubbing.example/privacy_protocol.html");
                break;
            default:break;
        }
    }

}
