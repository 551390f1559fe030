/*
 * Shows the purchasable packages in a three-column grid, with the details of the selected package
 * listed beneath it. The user picks WeChat or Alipay, then the screen creates a server order and
 * hands it to that payment SDK. The package and pay-way lists are cached in static Constants
 * fields, so a later visit skips the fetch. The chosen pay way also lives in the static
 * Constants.checkedWays rather than in this activity. Control runs from onCreate to initPackage to
 * fill the adapters; a package click sets checkedPackage, and the pay button runs createOrder,
 * then wxPay or aliPay.
 */
package com.jallenex.dubbingtool.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.PackagesAdapter;
import com.jallenex.dubbingtool.adapter.base.SubPayPricesAdapter;
import com.jallenex.dubbingtool.adapter.entity.BuyPackage;
import com.jallenex.dubbingtool.adapter.entity.PayWays;
import com.jallenex.dubbingtool.adapter.entity.SubPayPrice;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.jallenex.dubbingtool.pay.AliPay;
import com.jallenex.dubbingtool.pay.WchatPay;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.XToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {


    private static final String TAG = RechargeActivity.class.getSimpleName();
    @BindView(R.id.buy_tv_head_title)
    TextView tvHeadTiltle;

    /**
     * Lists the SubPayPrice entries of checkedPackage; its adapter is refreshed each time the
     * selection changes.
     */
    @BindView(R.id.recharge_recycler_info)
    SwipeRecyclerView recyclerViewinfo;


    @BindView(R.id.recharge_recycler_view)
    SwipeRecyclerView recyclerView;

    protected SubPayPricesAdapter mSubPayPricesAdapter;


    protected PackagesAdapter mAdapter;

    /**
     * Stays null until a package is clicked or a loaded list has at least one entry; createOrder
     * refuses to start an order while it is null.
     */
    protected BuyPackage checkedPackage;


    /**
     * The two pay radio buttons are kept mutually exclusive by hand in onRadioCheck and onClick
     * rather than by a group.
     */
    @BindView(R.id.pay_rb_wx)
    RadioButton radioButtonWx;
    @BindView(R.id.pay_rb_ali)
    RadioButton radioButtonAli;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing login opens the login screen but the page is still built; createOrder, wxPay
        // and aliPay each repeat the login check before acting.
        if (Constants.loginUser == null) {
            openLogin();
        }
        // The span lookup gives every position one cell, so packages fill rows of three, e.g. five
        // packages take one full row and two cells of the next.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off for both lists, so they do not dispatch nested scroll
        // events to a parent.
        recyclerView.setNestedScrollingEnabled(false);
        // A click makes that package the selection and shows its sub-prices. mSubPayPricesAdapter
        // is assigned a few lines below, before any click can arrive.
        mAdapter = new PackagesAdapter(recyclerView, new PackagesAdapter.PackagesAdapterListener() {
            @Override
            public void onClicked(BuyPackage buyPackage, int position) {
                checkedPackage = buyPackage;
                mSubPayPricesAdapter.refresh(buyPackage.getSubPayPrices());
            }
        });

        recyclerViewinfo.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewinfo.setItemAnimator(new DefaultItemAnimator());
        recyclerViewinfo.setNestedScrollingEnabled(false);
        mSubPayPricesAdapter = new SubPayPricesAdapter();


        // Adapters are attached and data loaded only when a network is present; offline, the lists
        // stay empty and nothing here retries.
        if (Utils.isNetworkConnected(this)) {
            recyclerView.setAdapter(mAdapter);
            recyclerViewinfo.setAdapter(mSubPayPricesAdapter);
            initPackage();
        } else {
            XToastUtils.toast("网络已断开");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes the key to the default handling only when KeyboardUtils.onDisableBackKeyDown
        // returns true; otherwise reports it as unhandled.
        if (KeyboardUtils.onDisableBackKeyDown(keyCode)) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    protected void initPackage() {
        // 获取收费套餐列表
        if (Constants.packageList != null && Constants.waysList != null) {
            mAdapter.refresh(Constants.packageList);
            // The first package is preselected so the detail list is not empty on entry.
            if(Constants.packageList.size() > 0){
                checkedPackage = Constants.packageList.get(0);
                mSubPayPricesAdapter.refresh(Constants.packageList.get(0).getSubPayPrices());
            }

        } else {
            // The loader shown here is hidden at the end of the callback on every response,
            // whether it succeeded or not.
            showLoaing("");
            Map<String, Object> params = new HashMap<>();
            params.put("isApp", true);
            params.put("url", "/api/order/getPayPrice?priceType=3");
            params.put("method", "get");
            ApiService.request(params, new HttpCallBack() {
                @Override
                public void onResult(Message msg) {
                    // A what of 1 marks success; any other value skips parsing and only hides the
                    // loader.
                    if (msg.what == 1) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        try {

                            // The "thePrices" string is parsed as a JSON array of BuyPackage and
                            // kept in Constants for later visits.
                            Constants.packageList = gson.fromJson(jsonObject.getString("thePrices"),
                                    new TypeToken<ArrayList<BuyPackage>>() {
                                    }.getType());
                            if(Constants.packageList != null){

                                // Each package gets a one-entry sub-price list with a fixed
                                // description, so the detail list shows exactly one line per
                                // package.
                                for(int i  = 0 ; i  < Constants.packageList.size();i++){
                                    List<SubPayPrice> subPayPrices = new ArrayList<>();
                                    SubPayPrice subPayPrice = new SubPayPrice();
                                    subPayPrice.setPriceDesc("用于文案提取，配音合成");
                                    subPayPrices.add(subPayPrice);
                                    Constants.packageList.get(i).setSubPayPrices(subPayPrices);

                                }
                                if(Constants.packageList.size() > 0){
                                    checkedPackage = Constants.packageList.get(0);
                                    mSubPayPricesAdapter.refresh(Constants.packageList.get(0).getSubPayPrices());
                                }

                            }
                            mAdapter.refresh(Constants.packageList);

                            Constants.waysList = gson.fromJson(jsonObject.getString("theWays"),
                                    new TypeToken<ArrayList<PayWays>>() {
                                    }.getType());
                            // 初始化默认支付通道
                            if (Constants.waysList != null
                                    && Constants.waysList.size() > 0
                                    && Constants.checkedWays != null) {
                                // This matches the remembered pay way against the fresh list by
                                // case-insensitive substring, so checkedWays points at the new
                                // object and its current id. For example, a stored name "wx"
                                // matches a loaded "WXPay". If nothing matches, the old object
                                // stays.
                                for (int i = 0; i < Constants.waysList.size(); i++) {
                                    if (Constants.waysList.get(i).getName().toLowerCase().indexOf(
                                            Constants.checkedWays.getName().toLowerCase()) >= 0) {
                                        Constants.checkedWays = Constants.waysList.get(i);
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                    hideLoaing();
                }
            });
        }
    }


    /**
     * Creates the shared WeChat API object once, stores it in Constants.wx_api, and registers the
     * app id. It returns with the loader hidden when no user is logged in or WeChat is not
     * installed.
     */
    private void wxPay(String orderNo, int money, String subject) {
        if (Constants.loginUser == null) {
            hideLoaing();
            return;
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (Constants.wx_api == null) {
            Constants.wx_api = WXAPIFactory.createWXAPI(XUI.getContext(), "WX_APP_ID_PLACEHOLDER", true);
            // 将应用的appId注册到微信
            Constants.wx_api.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        // 检测是否安装微信
        if (!Constants.wx_api.isWXAppInstalled()) {
            showToastShort("您的设备上未安装微信");
            hideLoaing();
            return;
        }

        String url = String.format("https://pay-service.example/http/pay?provider=%1$s&outTradeNo=%2$s&totalFee=%3$s&subject=%4$s&body=%5$s",
                "wxpay", orderNo, String.valueOf(money), subject, "VIP会员",
                "WX_APP_ID_PLACEHOLDER", "90004");
        // 获取预支付信息并发起微信支付请求
        ApiService.get(url, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 1) {
                    try {
                        // The prepay id is read from the nested "orderInfo" object. It falls back
                        // to an empty string when absent, and WchatPay.InitPayReq builds the
                        // request from it.
                        JSONObject wxInfo = new JSONObject(msg.obj.toString());
                        JSONObject newInfo = wxInfo.getJSONObject("orderInfo");
                        String prepayid = "";
                        if(newInfo.has("prepayid")){
                            prepayid = newInfo.getString("prepayid");
                        }

                        PayReq req = WchatPay.InitPayReq(prepayid);
                        // Payment continues inside the WeChat app; the order number was already
                        // stored in Constants.WX_Order_NO by createOrder.
                        Constants.wx_api.sendReq(req);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getStackTrace().toString());
                    }
                }
                hideLoaing();
            }
        });

    }

    /**
     * Same flow as wxPay, but "orderInfo" is read as a plain string and passed to the Alipay SDK.
     */
    private void aliPay(String orderNo, int money, String subject) {
        if (Constants.loginUser == null) {
            hideLoaing();
            return;
        }
        String url = String.format("https://pay-service.example/http/pay?provider=%1$s&outTradeNo=%2$s&totalFee=%3$s&subject=%4$s&body=%5$s",
                "alipay", orderNo, String.valueOf(money), subject, "充值套餐",
                "WX_APP_ID_PLACEHOLDER", "90004");

        ApiService.get(url, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 1) {
                    try {
                        JSONObject wxInfo = new JSONObject(msg.obj.toString());
                        String payInfo = wxInfo.getString("orderInfo");
                        // payV2 runs on a new thread, and its result is posted back with
                        // runOnUiThread because the toasts and the loader need the UI thread.
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> payResult = alipay.payV2(payInfo, true);
                                AliPay.PayResult payResultObj = new AliPay.PayResult(payResult);
                                final String resultInfo = payResultObj.getResult();
                                final String resultStatus = payResultObj.getResultStatus();
                                // 判断resultStatus 为“9000”则代表支付成功
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            RechargeActivity.this.showToastShort("支付成功");
                                        } else {
                                            // 判断resultStatus 为非“9000”则代表可能支付失败
                                            RechargeActivity.this.hideLoaing();
                                            Log.i(TAG, resultInfo);
                                            RechargeActivity.this.showToastShort("支付失败");
                                        }
                                    }
                                });
                            }
                        };
                        // 在子线程中调用支付接口
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        Log.e(TAG, e.getStackTrace().toString());
                    }
                } else {
                    // A failed request hides the loader and shows no message.
                    RechargeActivity.this.hideLoaing();
                }
            }
        });

    }

    /**
     * Three preconditions are checked in order: login, then package, then pay way. The first that
     * fails shows a toast and stops.
     */
    private void createOrder() {
        if (Constants.loginUser == null) {
            XToastUtils.toast("请先登录");
            openLogin();
            return;
        }
        if (checkedPackage == null) {
            XToastUtils.toast("请选择要购买的套餐");
            return;
        }
        if (Constants.checkedWays == null) {
            XToastUtils.toast("请选择支付方式");
            return;
        }
        showLoaing("");
        Map<String, Object> params = new HashMap<>();
        params.put("isApp", true);
        String itemId = checkedPackage.getId() + "";
        params.put("url", "/api/pay/createPayOrder?contentId=0&payPriceId="
                + itemId + "&payWayId=" + Constants.checkedWays.getId());
        params.put("method", "get");
        ApiService.request(params, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                // The loader is hidden as soon as the order response arrives and shown again at
                // 340 before a payment request. It therefore stays visible through the second
                // request.
                hideLoaing();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    int money = 0;
                    String orderNo = "";
                    try {
                        orderNo = jsonObject.getString("orderNo");
                        money = jsonObject.getInt("money");
                    } catch (JSONException e) {
                    }
                    // Both values must be valid. A JSON error leaves the defaults "" and 0, so,
                    // like a reply with money 0, it starts no payment and shows no toast.
                    if (!TextUtils.isEmpty(orderNo) && money > 0) {
                        RechargeActivity.this.showLoaing("");
                        // The SDK is chosen by substring in the pay-way name: "微信" leads to wxPay
                        // and "支付宝" leads to aliPay.
                        if (Constants.checkedWays.getName().indexOf("微信") >= 0) {
                            Constants.WX_Order_NO = orderNo;
                            wxPay(orderNo, money, checkedPackage.getName());
                        } else if (Constants.checkedWays.getName().indexOf("支付宝") >= 0) {
                            aliPay(orderNo, money, checkedPackage.getName());
                        }
                    }
                } else {
                    // On failure, msg.obj is shown as the toast text.
                    XToastUtils.toast(String.valueOf(msg.obj));
                }
            }
        });

    }

    /**
     * Selects the first loaded pay way whose name contains "微信" for "wx" or "支付宝" for "alipay".
     * Any other key, or no matching name, leaves Constants.checkedWays unchanged.
     */
    private void setPayType(String checkType) {
        // 支付方式列表尚未加载时不做选择
        if (Constants.waysList == null) {
            return;
        }
        if (checkType.equals("wx")) {
            for (PayWays ways : Constants.waysList) {
                if (ways.getName().indexOf("微信") >= 0) {
                    Constants.checkedWays = ways;
                    break;
                }
            }

        } else if (checkType.equals("alipay")) {
            for (PayWays ways : Constants.waysList) {
                if (ways.getName().indexOf("支付宝") >= 0) {
                    Constants.checkedWays = ways;
                    break;
                }
            }
        }
    }



    @OnCheckedChanged({R.id.pay_rb_ali, R.id.pay_rb_wx})
    public void onRadioCheck(CompoundButton button, boolean checked) {
        // Nothing is selected until the pay-way list has loaded. Unchecking the other button fires
        // this method again with checked false, which does nothing, so the calls do not recurse.
        if (Constants.waysList == null) return;
        switch (button.getId()) {
            case R.id.pay_rb_wx:
                if (checked) {
                    radioButtonAli.setChecked(false);
                    setPayType("wx");
                }
                break;
            case R.id.pay_rb_ali:
                if (checked) {
                    radioButtonWx.setChecked(false);
                    setPayType("alipay");
                }
                break;
        }
    }

    @OnClick({
            R.id.pay_layout_wx, R.id.pay_layout_ali,
            R.id.buy_layout_back,
            R.id.recharge_btn_pay
    })
    public void onClick(View view) {
        switch (view.getId()) {
            // The row clicks set both radio buttons directly. setChecked also fires onRadioCheck,
            // so setPayType may run twice with the same result.
            case R.id.pay_layout_wx:
                radioButtonWx.setChecked(true);
                radioButtonAli.setChecked(false);
                setPayType("wx");
                break;
            case R.id.pay_layout_ali:
                radioButtonAli.setChecked(true);
                radioButtonWx.setChecked(false);
                setPayType("alipay");
                break;
            case R.id.recharge_btn_back:
                finish();
                break;
            case R.id.recharge_btn_pay:
                createOrder();
                break;
            case R.id.buy_layout_back:
                finish();
                break;
        }
    }
}
