/*
 * Uploads local files to an Aliyun OSS bucket through the OSS Android SDK. The constructor fixes
 * the credentials, endpoint and bucket. initOSSClient builds the client from them, and each
 * beginupload call then makes one blocking put with that client. initOSSClient must run first:
 * until then oss is null, and beginupload's call throws an exception that is caught and only
 * logged as a failed upload.
 */
package com.smart.app.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.smart.common.utils.LogUtil;

/**
 * Uploads files to an Aliyun OSS bucket. The endpoint and the bucket are the settings
 * smart.oss.endpoint and smart.oss.bucket when they are set (e.g. a server of this machine), else
 * the ones given.
 */
public class AliOssService {
    private static final String TAG = "AliOssService";
    private final Context context;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String endpoint;
    private final String bucket;
    private OSS oss;

    public AliOssService(Context context, String accessKeyId, String accessKeySecret, String endpoint, String bucket) {
        this.context = context;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        // System.getProperty returns its second argument only when the property is unset, so a set
        // property always wins over the caller's endpoint. The bucket below follows the same rule.
        this.endpoint = System.getProperty("smart.oss.endpoint", endpoint);
        this.bucket = System.getProperty("smart.oss.bucket", bucket);
    }

    public void initOSSClient() {
        OSSCredentialProvider credentials = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style access puts the bucket in the URL path instead of the host name. With zero
        // retries, a failed request is reported at once and not repeated.
        conf.setPathStyleAccessEnable(true);
        conf.setMaxErrorRetry(0);
        oss = new OSSClient(context, endpoint, credentials, conf);
    }

    /** Uploads the file at localPath as objectKey; blocks until done, so call it off the main thread. */
    public void beginupload(Context context, String objectKey, String localPath) {
        try {
            // A failed put throws rather than returning, so the status code is logged only for an
            // upload that went through.
            PutObjectResult result = oss.putObject(new PutObjectRequest(bucket, objectKey, localPath));
            LogUtil.logggerD(TAG, "uploaded %s: %s", objectKey, result.getStatusCode());
        } catch (Exception e) {
            LogUtil.logggerE(TAG, "upload of %s failed: %s", objectKey, e.getMessage());
        }
    }
}
