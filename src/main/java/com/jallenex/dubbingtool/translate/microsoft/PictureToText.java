package com.jallenex.dubbingtool.translate.microsoft;

import com.alibaba.fastjson.JSON;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton that reads the text of an image with the Azure Computer Vision Read API (v3.2): the
 * image is posted to read/analyze, then the Operation-Location it answers with is polled until
 * the analysis has succeeded or failed. pic2TextCallback gets the final Read JSON
 * (analyzeResult.readResults[].lines[].text), "error" when the service refused or failed, or
 * "exception" when the request could not be made.
 */
public class PictureToText {
    private static final String ENDPOINT = "https://chinaeast2.api.cognitive.azure.cn";
    private static final String KEY = "YOUR_VISION_SUBSCRIPTION_KEY";
    private static PictureToText gInstance = null;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static PictureToText getInstance() {
        if (gInstance == null) {
            gInstance = new PictureToText();
        }
        return gInstance;
    }

    /**
     * The image path comes last, like the file path of the other engines (ImgToTxtFragment
     * passes ("", "", imgPath)). The languages are not used: Read detects them itself.
     */
    public void translate(String fromLanguage, String toLanguage, String imagePath, TranslatorCallBack translatorCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = read(new File(imagePath));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = "exception";
                }
                translatorCallBack.pic2TextCallback(result);
            }
        }).start();
    }

    private String read(File image) throws Exception {
        Request analyze = new Request.Builder()
                .url(ENDPOINT + "/vision/v3.2/read/analyze")
                .header("Ocp-Apim-Subscription-Key", KEY)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), image))
                .build();
        String operation;
        try (Response response = client.newCall(analyze).execute()) {
            operation = response.header("Operation-Location");
            if (response.code() != 202 || operation == null) {
                return "error";
            }
        }
        // The analysis runs on the service; poll once a second for up to a minute.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(1000);
            Request poll = new Request.Builder()
                    .url(operation)
                    .header("Ocp-Apim-Subscription-Key", KEY)
                    .build();
            try (Response response = client.newCall(poll).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return "error";
                }
                String body = response.body().string();
                String status = JSON.parseObject(body).getString("status");
                if ("succeeded".equals(status)) {
                    return body;
                } else if (!"running".equals(status) && !"notStarted".equals(status)) {
                    return "error";
                }
            }
        }
        return "error";
    }
}
