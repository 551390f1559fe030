/*
 * Shows the account page. It displays the signed-in user's name, ID, a VIP value and avatar, or a
 * signed-out state, and it offers rows for recharge, about, feedback, copying a support contact,
 * login, logout and an account-deletion notice. reload picks its branch from the shared
 * Constants.loginUser. When that is null it resets the views at once; otherwise it fetches user
 * info through ApiService and fills the views in the callback, with a loading indicator shown
 * meanwhile. Pull-to-refresh, a successful logout and a login result of "1" all lead back to
 * reload.
 */
package com.jallenex.dubbingtool.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

@Page(anim = CoreAnim.none)
public class MineFragment extends BaseFragment {

    @BindView(R.id.mine_img_head)
    ImageView imgHead;
    @BindView(R.id.mine_txr_user_name)
    TextView txtUserName;
    @BindView(R.id.mine_txt_user_id)
    TextView txtUserID;
    @BindView(R.id.mine_txt_user_soure)
    TextView txtUserSoure;
    @BindView(R.id.login_txt_unlogin)
    TextView txtUnLogin;
    @BindView(R.id.mine_layout_logined)
    LinearLayout layoutLogin;
    @BindView(R.id.mine_txt_version)
    TextView txtVersion;
    @BindView(R.id.mine_list_logout)
    RelativeLayout layoutLogout;
    @BindView(R.id.mine_list_delete)
    RelativeLayout layoutDelete;
    @BindView(R.id.mine_refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Avatar box sizes, given here in dp and converted in place by initViews. They hold pixel
     * values only after that conversion. size is used for a remote avatar and sizeSmall for the
     * default head image.
     */
    private int size = 64;
    private int sizeSmall = 48;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        return null;
    }

    @Override
    protected void initViews() {
        // The large box gets 20 extra pixels on top of the converted 64 dp, so it is always 20 px
        // more than the converted dp value.
        size = Utils.dip2px(size) + 20;
        sizeSmall = Utils.dip2px(sizeSmall);
        txtVersion.setText(String.format("V%s", AppUtils.getAppVersionName()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
                // The spinner is finished as soon as reload returns, not when the network callback
                // arrives. In the signed-in case the loading indicator covers the wait instead.
                refreshLayout.finishRefresh();
            }
        });
    }

    public void reload() {
        // With no logged-in user, no request is made. The head shrinks to the small default image
        // and every user field is blanked, except the status text.
        if (Constants.loginUser == null) {
            ViewGroup.LayoutParams layoutParams = imgHead.getLayoutParams();
            layoutParams.width = sizeSmall;
            layoutParams.height = sizeSmall;
            imgHead.setLayoutParams(layoutParams);
            Glide.with(getContext()).load(R.drawable.ic_mine_head).override(sizeSmall, sizeSmall).into(imgHead);
            layoutLogin.setVisibility(View.GONE);
            txtUnLogin.setVisibility(View.VISIBLE);
            txtUserName.setText("");
            txtUserID.setText("");
            txtUserSoure.setText("未登录");
            layoutLogout.setVisibility(View.GONE);
            layoutDelete.setVisibility(View.GONE);
        } else {
            // Paired with hideLoaing inside the callback, which runs for every result, so the
            // indicator is dismissed on failure as well.
            showLoaing("");
            ApiService.getBaseConfig(0, 0, new ApiService.HttpUserCallback() {
                @Override
                public void onCallback(int reslt, UserInfo info) {
                    // Views change only for result 1 with non-null info. Any other result leaves
                    // the previous display in place.
                    if (reslt == 1 && info != null) {
                        // Exceptions thrown while filling the views are caught and ignored, so
                        // hideLoaing below still runs.
                        try {
                            layoutLogin.setVisibility(View.VISIBLE);
                            txtUnLogin.setVisibility(View.GONE);
                            // Falls back to the mobile number when the nickname is empty.
                            txtUserName.setText(StringUtils.isEmpty(info.getNickName()) ? info.getMobile() : info.getNickName());
                            txtUserID.setText("ID:" + info.getId());
                            // Concatenating with an empty string turns the VIP value into text
                            // before setText.
                            txtUserSoure.setText(info.getVipMM() + "");
                            // An avatar that is empty or the literal text "null" counts as
                            // missing, and the small default image is shown.
                            if (StringUtils.isEmpty(info.getAvatar()) || "null".equals(info.getAvatar())) {
                                ViewGroup.LayoutParams layoutParams = imgHead.getLayoutParams();
                                layoutParams.width = sizeSmall;
                                layoutParams.height = sizeSmall;
                                imgHead.setLayoutParams(layoutParams);
                                Glide.with(getContext()).load(R.drawable.ic_mine_head).override(sizeSmall, sizeSmall).into(imgHead);
                            } else {
                                ViewGroup.LayoutParams layoutParams = imgHead.getLayoutParams();
                                layoutParams.width = size;
                                layoutParams.height = size;
                                imgHead.setLayoutParams(layoutParams);
                                // Memory and disk caching are both skipped, so a new image behind
                                // the same avatar URL is fetched again. The default head is shown
                                // while loading and on error.
                                Glide.with(getContext())
                                        .load(info.getAvatar())
                                        .apply(new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                                        .placeholder(R.drawable.ic_mine_head)
                                        .error(R.drawable.ic_mine_head)
                                        .override(size, size)
                                        .into(imgHead);
                            }
                            layoutLogout.setVisibility(View.VISIBLE);
                            layoutDelete.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    hideLoaing();
                }
            });
        }
    }

    private void logout() {
        showLoaing("");
        // Request parameters for the logout call: a GET to the logout path, with the loading and
        // isApp flags passed through to ApiService.request.
        Map<String, Object> map = new HashMap<>();
        map.put("loading", 1);
        map.put("isApp", true);
        map.put("url", "/api/user/logout");
        map.put("method", "get");
        ApiService.request(map, new HttpCallBack() {
            @Override
            public void onResult(Message message) {
                // A what value of 1 means success. Any other value shows message.obj as a long
                // toast and keeps the user logged in.
                if (message.what == 1) {
                    // The shared user and the stored "SP_KEY_USER" entry are cleared before
                    // reload, so reload takes the signed-out branch.
                    Constants.loginUser = null;
                    SPUtils.remove(DubbingToolApp.getInstance(), "SP_KEY_USER");
                    reload();
                } else {
                    showToastLong(String.valueOf(message.obj));
                }
                hideLoaing();
            }
        });
    }

    private static final String TAG = "MineFragment";

    @OnClick({R.id.login_txt_unlogin, R.id.speaker_btn_test, R.id.mine_list_logout,
            R.id.mine_layout_user_soure, R.id.mine_list_about, R.id.mine_list_feedback, R.id.mine_list_wx_kefu, R.id.mine_list_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Two different views open the same recharge page.
            case R.id.speaker_btn_test:
            case R.id.mine_layout_user_soure:
                openRecharge();
                break;
            case R.id.mine_list_about:
                openNewPage(AboutFragment.class);
                break;
            case R.id.mine_list_feedback:
                openNewPage(FeedbackFragment.class);
                break;
            case R.id.mine_list_wx_kefu:
                // Puts a fixed support contact ID on the clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", "example_support");
                clipboard.setPrimaryClip(clip);
                showToastLong("客服微信号已复制");
                break;
            case R.id.login_txt_unlogin:
                // The request code is matched in onActivityResult, which reloads the page after a
                // successful login.
                startActivityForResult(new Intent(getActivity(), WxLoginActivity.class), MAIN_LOGIN_REQUEST_CODE);
                break;
            case R.id.mine_list_logout:
                // Only the positive button calls logout; the negative button just dismisses the
                // dialog.
                DialogLoader.getInstance().showConfirmDialog(
                        getContext(),
                        "您确定要退出该账号？",
                        getResources().getString(R.string.lab_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logout();
                            }
                        },
                        getResources().getString(R.string.lab_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.mine_list_delete:
                // Account deletion only shows a tip dialog. No request is sent from here.
                DialogLoader.getInstance().showTipDialog(
                        getContext(),
                        "提示",
                        "请联系客服进行账号注销",
                        "确定");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Only logs the resume; the page is not reloaded here.
        Log.i(TAG, "==============onResume===============");
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login result with RESULT_OK is handled, and reload runs only when its "param"
        // extra equals "1".
        if (requestCode == MAIN_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String res = data.getExtras().getString("param");
            if (!TextUtils.isEmpty(res) && res.equals("1")) {
                reload();
            }
        }
    }
}
