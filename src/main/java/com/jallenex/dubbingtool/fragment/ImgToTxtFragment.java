/*
 * Lets the user pick one image from the album, shows it in a zoomable view, extracts its text
 * through a translator created for the Microsoft platform, and hands the text back to the calling
 * page. The state of the CsVoiceButton drives the flow. It is disabled until an image is chosen
 * and available to start extraction. It is disabledloading while extraction runs, and doover once
 * text is shown, when a tap returns the text as a fragment result. Album results and the back key
 * reach this fragment through listeners it registers on BaseActivity in initViews. Before
 * extracting, it compares the user's VipMM balance with a fixed cost and asks for confirmation.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.inter.FragmentBackListener;
import com.jallenex.dubbingtool.inter.FragmentResultBack;
import com.jallenex.dubbingtool.translate.Translator;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.jallenex.dubbingtool.translate.TranslatorMgr;
import com.jallenex.dubbingtool.translate.TranslatorPlatform;
import com.jallenex.dubbingtool.utils.BitmapUtils;
import com.jallenex.dubbingtool.utils.FileUtils;
import com.jallenex.dubbingtool.utils.GlideEngine;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.jallenex.dubbingtool.view.ZoomImageView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;

/**
 * 图片转文字
 */

@Page(anim = CoreAnim.none)
public class ImgToTxtFragment extends BaseFragment {
    /**
     * Log tag for the raw extraction result.
     */
    private static final String TAG = ImgToTxtFragment.class.getSimpleName();

    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.image_layout_main)
    LinearLayout imageMain;
    @BindView(R.id.image_layout_addimg)
    LinearLayout layoutAdd;
    @BindView(R.id.image_layout_file)
    LinearLayout layoutFile;
    @BindView(R.id.image_layout_img_view)
    FrameLayout layoutView;
    @BindView(R.id.image_layout_reset)
    LinearLayout layoutReset;

    @BindView(R.id.image_input_result)
    EditText inputResult;
    @BindView(R.id.image_btn_ok)
    CsVoiceButton btnOk;

    /**
     * Created once in initViews and used by scanImage for every extraction.
     */
    private Translator translator;

    /**
     * When true, the album opens without asking for permission. It starts from
     * Permission.hasPermissions and becomes true after a grant.
     */
    protected boolean flag = false;

    /**
     * Empty until an image is picked, and set back to empty by reset. Its value is the file passed
     * to picture2Text.
     */
    private String imgPath = "";

    /**
     * Cost of one extraction. It is compared with the user's VipMM, inserted into the confirmation
     * text, and passed to updateVipmm and setreduceVipmm.
     */
    private int useSynthesizTime = 50;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_img_to_txt;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        // Returning null means this page shows no TitleBar. Its own back image is used instead.
        return null;
    }

    @Override
    protected void initViews() {
        // The inherited permissions field must be set before hasPermissions below and before the
        // album tap, because both read it.
        permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0, statusBarHeight, 0, 0);
        flag = Permission.hasPermissions(getContext(), permissions);
        translator = TranslatorMgr.getInstance().create(TranslatorPlatform.Microsoft, getContext());
        changeButtonState(CsVoiceButton.State.disabled);
        // The listeners are registered only when the host is a BaseActivity. Under any other host,
        // album results never reach getActivityResult and the back key is not intercepted.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setFragmentResultBack(new FragmentResultBack() {
                @Override
                public void callBack(int requestCode, int resultCode, Intent data) {
                    getActivityResult(requestCode, resultCode, data);
                }
            });
            baseActivity.setFragmentBackListener(new FragmentBackListener() {
                @Override
                public boolean onBack(int keyCode, KeyEvent event) {
                    // The back key is consumed and routed through funBack. Any other key returns
                    // false so the activity handles it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        funBack();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Extraction and account callbacks may call this from another thread. The state is set
     * directly only on the main looper and is posted to the UI thread otherwise.
     */
    private void changeButtonState(CsVoiceButton.State state) {
        if (isMainLooper()) {
            btnOk.setState(state);
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnOk.setState(state);
                }
            });
        }
    }

    private void funBack() {
        // Leaving is blocked while extraction runs. Popping the page then would leave the callback
        // touching views of a page that is gone.
        if (btnOk.getState() == CsVoiceButton.State.disabledloading) {
            showToastLong("文案提取中，请稍等");
            return;
        }
        popToBack();
    }

    //文案转换
    private void scanImage() {
        // The translator reports failure with the literal strings "exception" or "error". Any
        // other result is parsed as JSON.
        TranslatorCallBack translatePicCallback = new TranslatorCallBack() {
            @Override
            public void pic2TextCallback(String result) {
                Log.i(TAG, result);
                if (!result.equals("exception") && !result.equals("error")) {
                    // The cost is charged only after a successful extraction. If updateVipmm
                    // reports any code other than 1, setreduceVipmm is called with the same
                    // amount.
                    ApiService.updateVipmm(useSynthesizTime, new ApiService.HttpUserCallback() {
                        @Override
                        public void onCallback(int code, UserInfo user) {
                            if (code != 1) {
                                ApiService.setreduceVipmm(useSynthesizTime);
                            }
                        }
                    });
                    // Text is read from analyzeResult.readResults[0].lines[].text, so only the
                    // first entry of readResults is used. Lines are joined with no separator; for
                    // example, lines "Hello" and "World" become "HelloWorld".
                    JSONArray jsonArray = JSON.parseObject(result).getJSONObject("analyzeResult").getJSONArray("readResults");
                    JSONArray linesArray = jsonArray.getJSONObject(0).getJSONArray("lines");
                    StringBuilder stringBuilder = new StringBuilder();
                    if (linesArray.size() > 0) {
                        for (int i = 0; i < linesArray.size(); i++) {
                            stringBuilder.append(linesArray.getJSONObject(i).getString("text"));
                        }
                    }
                    // The builder is final in effect, so the UI runnable can show it once the
                    // loading view is hidden.
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoaing();
                            changeButtonState(CsVoiceButton.State.doover);
                            inputResult.getText().clear();
                            inputResult.setText(stringBuilder);
                        }
                    });
                } else {
                    // On failure the button goes back to disabled while the image stays. To retry,
                    // the user must reset and pick the image again.
                    changeButtonState(CsVoiceButton.State.disabled);
                    hideLoaing();
                    showToastLong("提取文案失败");
                }
            }
        };
        // getBaseConfig refreshes the user before each attempt. A null user opens login. A balance
        // of at least the cost opens the confirmation; for example, 50 passes and 49 opens
        // recharge.
        showLoaing("");
        ApiService.getBaseConfig(2, 0, new ApiService.HttpUserCallback() {
            @Override
            public void onCallback(int code, UserInfo user) {
                hideLoaing();
                if (user == null) {
                    openLogin();
                } else {
                    if (user.getVipMM() >= useSynthesizTime) {
                        DialogLoader.getInstance().showConfirmDialog(
                                getContext(),
                                String.format(getResources().getString(R.string.voice_do_confirm_tip), String.valueOf(useSynthesizTime)),
                                getResources().getString(R.string.lab_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Loading is shown again because the loading view was
                                        // hidden when the account check returned. Old text is
                                        // cleared before the new request starts.
                                        showLoaing("");
                                        changeButtonState(CsVoiceButton.State.disabledloading);
                                        inputResult.getText().clear();
                                        translator.picture2Text("", "", imgPath, translatePicCallback);
                                    }
                                }, getResources().getString(R.string.lab_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        openRecharge();
                    }
                }
            }
        });
    }

    @OnClick({R.id.image_img_back, R.id.image_layout_addimg, R.id.image_layout_reset, R.id.image_btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_layout_addimg:
                if (flag) {
                    // The request code given here must match the case in getActivityResult, or the
                    // picked image is ignored.
                    EasyPhotos.createAlbum(getActivity(), false, true, GlideEngine.getInstance()).start(20230212);
                } else {
                    Permission.multiplePermissions(getContext(), new PermissionListener() {
                        @Override
                        public void onCallback(boolean state) {
                            if (!state) {
                                showToastLong("您拒绝了该功能的授权");
                            } else {
                                // The flag is set after a grant, so later taps open the album
                                // without asking again.
                                flag = true;
                                EasyPhotos.createAlbum(getActivity(), false, true, GlideEngine.getInstance()).start(20230212);
                            }
                        }
                    }, permissions);
                }
                break;
            case R.id.image_layout_reset:
                // Returns the page to its initial state: no path, the add area visible, the
                // preview removed and the button disabled.
                imgPath = "";
                layoutAdd.setVisibility(View.VISIBLE);
                layoutFile.setVisibility(View.GONE);
                layoutView.removeAllViews();
                changeButtonState(CsVoiceButton.State.disabled);
                break;
            case R.id.image_btn_ok:
                // Taps while the button is disabled or disabledloading do nothing.
                if (btnOk.getState() != CsVoiceButton.State.disabled && btnOk.getState() != CsVoiceButton.State.disabledloading) {
                    if (btnOk.getState() == CsVoiceButton.State.available) {
                        scanImage();
                    } else if (btnOk.getState() == CsVoiceButton.State.disabledloading) {
                        showToastLong("文案提取中，请稍等");
                    } else if (btnOk.getState() == CsVoiceButton.State.doover) {
                        String text = inputResult.getText().toString();
                        if (!StringUtils.isEmpty(text)) {
                            Intent intent = new Intent();
                            intent.putExtra("params", text);
                            // Result code 200 carries the extracted text under the "params" extra
                            // to the page that opened this one.
                            setFragmentResult(200, intent);
                            popToBack();
                        } else {
                            showToastLong("没有文案内容");
                        }
                    }
                }
                break;
            case R.id.image_img_back:
                funBack();
                break;
        }
    }

    /**
     * Only the album request code is handled, and resultCode is not checked. Null data leaves the
     * page unchanged.
     */
    private void getActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20230212:
                if (data != null) {
                    layoutAdd.setVisibility(View.GONE);
                    layoutFile.setVisibility(View.VISIBLE);
                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    // Only the first returned photo is used, converted from its uri to a file
                    // path.
                    String realPath = FileUtils.getPath(getContext(), photos.get(0).uri);
                    int margin = Utils.dip2px(36.0f);
                    int imgWidth = imageMain.getWidth();
                    // The bitmap is decoded to fit imageMain's current width and its height less a
                    // 36dp margin. This keeps the decoded image no larger than the area it is
                    // shown in.
                    int imgHeight = imageMain.getHeight() - margin;
                    ZoomImageView zoomImageView = new ZoomImageView(getContext());
                    zoomImageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(realPath, imgWidth, imgHeight));
                    // The preview is added to layoutView. Reset removes it with removeAllViews
                    // before the next pick.
                    layoutView.addView(zoomImageView);
                    imgPath = realPath;
                    changeButtonState(CsVoiceButton.State.available);
                }
                break;
        }
    }
}
