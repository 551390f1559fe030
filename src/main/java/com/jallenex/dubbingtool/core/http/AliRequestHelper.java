/*
 * Sends requests to an Alibaba Cloud speech endpoint through one shared SDK client, and keeps the
 * app server's list of custom voices in step with a local LitePal table. buildRequest fixes
 * method, host, version and protocol for an action, and sendRequest runs it on the static client
 * that the private constructor creates. syncTest registers a new voice with the app server,
 * syncTestStatus reports a later status change, and getServiceModels fills an empty local table
 * from the server list before handing the rows to the caller. Server calls go through ApiService
 * and come back as a Message.
 */
package com.jallenex.dubbingtool.core.http;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyuncs.CommonRequest;
import com.aliyuncs.CommonResponse;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.http.ProtocolType;
import com.aliyuncs.profile.DefaultProfile;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.inter.SyncCustomSpeakerCallBack;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class AliRequestHelper {
    private static final String API_VERSION = "2019-09-05";
    private static final String DOMAIN = "nls-measure.cn-shanghai.aliyuncs.com";
    /**
     * Static, yet assigned in the constructor; because _Instance is built during class
     * initialisation, client is set before getInstance can return.
     */
    private static IAcsClient client;
    private static String TAG = AliRequestHelper.class.getSimpleName();
    public static String audioRecordUrlPrefix = "https://static-aliyun-doc.oss-cn-hangzhou.aliyuncs.com/file-manage-files/zh-CN/20221118/";
    private static final AliRequestHelper _Instance = new AliRequestHelper();
    /**
     * getDemoTestAudios returns this array itself, so a caller that changes an entry changes it
     * for every later caller.
     */
    private String[] demoTestAudios = {"viwf/1.wav", "dycw/2.wav", "dopl/3.wav", "anfd/4.wav", "cyoy/5.wav", "dsjw/6.wav", "vevd/7.wav", "ulno/8.wav", "kwlw/9.wav", "lafu/10.wav", "uozh/11.wav", "gdpp/12.wav", "lisa/13.wav", "bmvv/14.wav", "ijzx/15.wav", "kdla/16.wav", "govf/17.wav", "kcid/18.wav", "srdx/19.wav", "stol/20.wav"};
    private DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

    private AliRequestHelper() {
        client = new DefaultAcsClient(profile);
    }

    public static AliRequestHelper getInstance() {
        return _Instance;
    }

    /**
     * Every request is a POST over HTTPS to DOMAIN at API_VERSION; anything else the action needs
     * must be set on the returned request before sendRequest.
     */
    public CommonRequest buildRequest(String action) {
        CommonRequest request = new CommonRequest();
        request.setMethod(MethodType.POST);
        request.setDomain(DOMAIN);
        request.setVersion(API_VERSION);
        request.setAction(action);
        request.setProtocol(ProtocolType.HTTPS);
        return request;
    }

    /**
     * Returns the raw response body; a ClientException is printed and turned into "", so callers
     * cannot tell a failed call from an empty body.
     */
    public String sendRequest(CommonRequest request) {
        try {
            CommonResponse response = client.getCommonResponse(request);
            Log.i(TAG, response.getData());
            return response.getData();
        } catch (ClientException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String[] getDemoTestAudios() {
        return demoTestAudios;
    }

    /**
     * Only the exact gender "male" gives 1 and the man picture; any other value gives 0 and the
     * woman picture. getGender must not return null.
     */
    public void syncTest(final AliTrainModel aliTrainModel, final SyncCustomSpeakerCallBack callBack) {
        String userHeader;
        int gender = 1;
        if (!aliTrainModel.getGender().equals("male")) {
            gender = 0;
            userHeader = "speakers/woman/robotimg.png";
        } else {
            userHeader = "speakers/man/robotimg.png";
        }
        Map<String, Object> param = new HashMap<>();
        param.put("url", "/api/app/announcer/add");
        param.put("method", "post");
        try {
            JSONObject data = new JSONObject();
            data.put("announcerName", aliTrainModel.getVoiceName());
            data.put("announcerPic", userHeader);
            data.put("announcerOrigin", "");
            data.put("announcerCode", "");
            data.put("announcerStatus", 1);
            data.put("isVip", 0);
            data.put("isShared", 0);
            data.put("totalNum", aliTrainModel.getTotalNum());
            data.put("announcerGender", gender);
            data.put("orderCode", aliTrainModel.getServiceId());
            data.put("announcerScenes", aliTrainModel.getScenario());
            data.put("errorMessage", "");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService.request(param, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                // On what 1 the reply object goes to ApiService.updateUserVipmm before the
                // callback gets "success"; any other what gives "". With a null callback nothing
                // here runs, updateUserVipmm included.
                if (callBack != null) {
                    if (msg.what == 1) {
                        ApiService.updateUserVipmm((JSONObject) msg.obj);
                        callBack.callBack("success");
                        return;
                    }
                    callBack.callBack("");
                }
            }
        });
    }

    public void syncTestStatus(final AliTrainModel aliTrainModel, final SyncCustomSpeakerCallBack callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("url", "/api/app/announcer/update");
        param.put("method", "post");
        try {
            JSONObject data = new JSONObject();
            data.put("orderCode", aliTrainModel.getServiceId());
            data.put("announcerCode", aliTrainModel.getModelId());
            // SUCCESS is sent as 0, FAILED as 2, DELETED as 3 and anything else as 1.
            // getServiceModels names only 0 and 2 when reading back, so a voice sent as DELETED
            // (3) returns from the list as "WAIT".
            data.put("announcerStatus", aliTrainModel.getStatus().equals("SUCCESS") ? 0 : aliTrainModel.getStatus().equals("FAILED") ? 2 : aliTrainModel.getStatus().equals("DELETED") ? 3 : 1);
            // A null or empty message is sent as "".
            data.put("errorMessage", StringUtils.isEmpty(aliTrainModel.getErrorMessage()) ? "" : aliTrainModel.getErrorMessage());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled exactly as in syncTest.
        ApiService.requestThread(param, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                if (callBack != null) {
                    if (msg.what == 1) {
                        ApiService.updateUserVipmm((JSONObject) msg.obj);
                        callBack.callBack("success");
                        return;
                    }
                    callBack.callBack("");
                }
            }
        });
    }

    public void getServiceModels(final SyncCustomSpeakerCallBack callBack) {
        // The server list is fetched only while the local table is empty; once any row exists,
        // later calls read the table alone and never see server-side changes.
        if (LitePal.count(AliTrainModel.class) <= 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("isApp", true);
            params.put("url", "/api/app/announcer/list");
            params.put("method", "post");
            ApiService.requestThread(params, new HttpCallBack() {
                @Override
                public void onResult(Message msg) {
                    Log.e(TAG, "/api/app/announcer/list================" + msg.obj);
                    // msg.what is not checked here: ApiService hands a "data" array back with
                    // what 0 and the whole answer text. A failure (a message, or nothing) is no
                    // JSON and lists no rows, so the callback still gets the local table.
                    String answer = String.valueOf(msg.obj);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.isValidObject(answer)
                            ? JSON.parseObject(answer) : new com.alibaba.fastjson.JSONObject();
                    JSONArray domeDatas = jsonObject.getJSONArray("data");
                    List models = new ArrayList();
                    // size is the last index: 3 entries give size 2 and the loop runs i = 0..2; an
                    // empty or missing array skips the loop and saves nothing.
                    int size = domeDatas == null ? -1 : domeDatas.size() - 1;
                    if (size >= 0) {
                        int i = 0;
                        while (true) {
                            com.alibaba.fastjson.JSONObject jo = domeDatas.getJSONObject(i);
                            String serviceId = jo.getString("orderCode");
                            String voiceName = jo.getString("announcerName");
                            String scenario = jo.getString("announcerScenes");
                            String code = jo.getString("announcerCode");
                            int gender = jo.getInteger("announcerGender").intValue();
                            int total_num = jo.getInteger("totalNum").intValue();
                            int announcerStatus = jo.getInteger("announcerStatus").intValue();
                            // Gender 1 becomes "male" and every other value "female", matching the
                            // 1/0 that syncTest sends.
                            String genderName = gender == 1 ? "male" : "female";
                            String status = announcerStatus == 0 ? "SUCCESS" : announcerStatus == 2 ? "FAILED" : "WAIT";
                            AliTrainModel dbModel = new AliTrainModel(serviceId, voiceName, scenario, genderName);
                            dbModel.setModelId(code);
                            // The server's totalNum is stored as trainedNum, while syncTest sends
                            // getTotalNum as totalNum.
                            dbModel.setTrainedNum(total_num);
                            dbModel.setStatus(status);
                            models.add(dbModel);
                            if (i == size) {
                                break;
                            }
                            i++;
                        }
                    }
                    LitePal.saveAll(models);
                    // The table was empty when the fetch began, so the reread gives the saved
                    // server rows, highest id first, in the same order as the cached path below.
                    List dbModels = LitePal.order("id desc").find(AliTrainModel.class);
                    if (callBack != null) {
                        callBack.callBack(dbModels);
                    }
                }
            });
            // Returning here keeps the cached read below from running, so the callback fires once,
            // from the reply handler.
            return;
        }
        List dbModels = LitePal.order("id desc").find(AliTrainModel.class);
        if (callBack != null) {
            callBack.callBack(dbModels);
        }
    }
}
