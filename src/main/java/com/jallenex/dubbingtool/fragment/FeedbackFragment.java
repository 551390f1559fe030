/*
 * Shows a feedback form with a phone number and a text field, checks the input when the submit
 * button is tapped, and posts it to the server through ApiService.request. The click handler
 * checks four things in a fixed order: the phone is present, the phone has a valid format, the
 * content is present, and the content is long enough. It stops at the first failure and shows a
 * toast. While the request is in flight the submit button is disabled. The callback moves to the
 * UI thread, enables the button again, and then either returns to the previous page on success or
 * logs the reply and shows a retry toast.
 */
package com.jallenex.dubbingtool.fragment;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.jallenex.dubbingtool.utils.VerifyUtils;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页
 */
@Page(anim = CoreAnim.none)
public class FeedbackFragment extends BaseFragment{
    /**
     * Log tag used by Logger in the request callback and in the outer catch block.
     */
    private static final String TAG = "FeedbackFragment";

    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.feedback_input_phone)
    EditText etPhoneNumber;
    @BindView(R.id.feedback_input_content)
    MultiLineEditText etContent;
    @BindView(R.id.feedback_btn_submit)
    Button btnSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener listener) {
        // An empty title goes to the base class, and the fixed title is then set on the TitleBar
        // it returns, so the title argument passed in is never shown.
        TitleBar view=super.initTitle("",listener);
        view.setTitle("意见反馈");
        return view;
    }

    @Override
    protected void initViews(){
        // Top padding equal to the status bar height pushes the form below the status bar.
        int statusBarHeight= StatusBarUtils.getStatusBarHeight(getContext());
        root.setPadding(0,statusBarHeight,0,0);
    }

    @SingleClick
    @OnClick({R.id.feedback_btn_submit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.feedback_btn_submit) {
            String phone= etPhoneNumber.getText().toString();
            if(StringUtils.isEmpty(phone)){
                XToastUtils.toast("请输入联系手机号，方便我们回访");
                return;
            }
            if(!VerifyUtils.isMobile(phone)){
                XToastUtils.toast("输入的手机号格式不正确");
                return;
            }
            if(StringUtils.isEmpty(etContent.getContentText())){
                XToastUtils.toast("请输入反馈内容");
                return;
            }
            // Content shorter than 10 characters is rejected. For example, 9 characters shows this
            // toast and 10 characters go through.
            if(etContent.getContentText().length()<10){
                XToastUtils.toast("您输入的内容字数太少，必须大于10个字");
                return;
            }
            try {
                // The request is described as a map with url, method and data entries, which is
                // handed to ApiService.request.
                Map<String,Object> paramsMap=new HashMap<>();
                paramsMap.put("url","/api/user/feedback");
                paramsMap.put("method","post");
                // A JSONException while building the body is only printed. In that case the map is
                // sent without a data entry, because the put of data comes last inside this try.
                try {
                    JSONObject datas=new JSONObject();
                    datas.put("type",1);
                    datas.put("contentId",0);
                    datas.put("contacts",etPhoneNumber.getText());
                    datas.put("data",etContent.getContentText());
                    paramsMap.put("data",datas);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // 提交期间禁用按钮，返回结果后恢复
                btnSubmit.setEnabled(false);
                ApiService.request(paramsMap, new HttpCallBack() {
                    @Override
                    public void onResult(Message message) {
                        // Views are touched only inside runOnUiThread, so it does not matter which
                        // thread delivers onResult.
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnSubmit.setEnabled(true);
                                // A what value of 1 counts as success. Any other value is logged
                                // through message.obj, which must be non-null here or toString
                                // throws.
                                if(message.what==1){
                                    XToastUtils.success("提交成功，感谢您的支持，我们及时处理");
                                    popToBack();
                                }else{
                                    Logger.iTag(TAG,message.obj.toString());
                                    XToastUtils.toast("提交失败，请重试");
                                }
                            }
                        });
                    }
                });
            }catch (Exception e){
                XToastUtils.toast("提交失败，请联系客服");
                Logger.eTag(TAG,e);
            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
