/*
 * Uploads local files to an Alibaba Cloud OSS bucket through one shared client. It reports
 * progress, the resulting URL or an error to an OssServiceCallBack. The single instance is built
 * eagerly when the class loads, so the client settings and credential provider are fixed for the
 * process. uploadFile only queues the request, and every result arrives later through the SDK
 * callbacks; a null callback silences them.
 */
package com.jallenex.dubbingtool.oss.Ali;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.oss.OssServiceCallBack;

public class AliOss {
    private static final String TAG = AliOss.class.getSimpleName();

    /**
     * Together with bucketName, this forms the host part of the URL passed to onSuccess.
     */
    private static String endpoint = "oss-cn-beijing.aliyuncs.com";
    // bucket名称
    private static String bucketName = "example-audiotool";

    /**
     * Created during class initialisation, so DubbingToolApp.getInstance() must already return the
     * application when AliOss is first touched.
     */
    private static final AliOss _Instance = new AliOss();

    private OSS oss;

    public static AliOss getInstance() {
        return _Instance;
    }

    private AliOss() {
        // Credentials come from a token server through this provider, not from keys stored in the
        // app.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider("https://oss-token.example/ossAppTokenServer");

        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15 s each, with at most 5 requests at once and 2 retries
        // after a failed attempt.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        oss = new OSSClient(DubbingToolApp.getInstance(), endpoint, credentialProvider, conf);
    }

    public void uploadFile(final String objectName, String localPath, final OssServiceCallBack mOssServiceCallBack) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, localPath);

        // Asks the SDK to verify the upload with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Whole-number percent computed in long arithmetic before the cast; for example,
                // 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                Log.d(TAG, "progress=" + progress);
                if (mOssServiceCallBack != null) {
                    mOssServiceCallBack.onProgress(currentSize, totalSize, progress);
                }
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, result.toString());
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (mOssServiceCallBack != null) {
                    // The URL is composed locally from bucket, endpoint and object name, so
                    // objectName should be the full key; for example, "a/b.mp3" ends the URL with
                    // /a/b.mp3.
                    mOssServiceCallBack.onSuccess("https://" + bucketName + "." + endpoint + "/" + objectName);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (mOssServiceCallBack != null) {
                    // A client-side error takes precedence over a service error, and if both are
                    // null no callback fires.
                    if (clientExcepion != null) {
                        mOssServiceCallBack.onFailure(clientExcepion.toString());
                    } else if (serviceException != null) {
                        mOssServiceCallBack.onFailure(serviceException.toString());
                    }
                }
            }
        });
    }
}
