/*
 * Exposes a Weex stream module to JS with two image-upload calls and default request timeouts.
 * uploadImage sends the file through FS2FileUploadAsync and gets the server reply back from
 * startUpload, while uploadImage2FB configures an FBUploadTask and reports only through its
 * FileCallback. Both report to uploadCallback as a map with "ok" and, on success, "response", and
 * both send {ok:false} when any exception is caught. Each upload call keeps one progress map that
 * every progress event overwrites and passes on again. fetch and sendHttp add a 60000 ms timeout
 * when the caller gave none, then hand over to WXStreamModule.
 */
package com.alibaba.icbu.app.seller.weexmodule;

import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.taobao.daldafen.icbu.util.FS2FileUploadAsync;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.http.WXStreamModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ASCFileServerUploadModule extends WXStreamModule {

    /**
     * uiThread=false makes Weex run this off the UI thread. startUpload returns the server reply
     * itself, so the call waits until the upload ends.
     */
    @JSMethod(uiThread = false)
    public void uploadImage(String options, final JSCallback uploadCallback, final JSCallback progressCallback) {
        try {
            Log.d("QAPWXStreamModule", "开始上传：" + options);
            JSONObject json = JSONObject.parseObject(options);
            // The JS "file" value goes through FileUtils.getRealPath before it is used as a local
            // path.
            String imagePath = FileUtils.getRealPath(json.getString("file"));
            String url = json.getString("serverUrl");
            // A single map serves the whole upload, so every event replaces the "progress" value
            // and the same map object is sent again.
            final Map progress = new HashMap();
            FS2FileUploadAsync fileUpload = new FS2FileUploadAsync(url, new FS2FileUploadAsync.UploadListener() {
                @Override
                public void onProgress(float percentage) {
                    if (progressCallback != null) {
                        Log.d("QAPWXStreamModule", "percentage:" + percentage);
                        // The percentage is sent as the float the listener received, not rounded
                        // as in uploadImage2FB.
                        progress.put("progress", percentage);
                        progressCallback.invoke(progress);
                    }
                }
            });
            String response = fileUpload.startUpload(imagePath);
            Map resp = new HashMap();
            resp.put("ok", true);
            // JSON.parse turns the reply text into a JSON value for JS. A reply that is not valid
            // JSON throws here and is reported as ok false by the catch below.
            resp.put("response", JSON.parse(response));
            uploadCallback.invoke(resp);
        } catch (Exception e) {
            // Appending "" keeps the log call from getting a null message.
            IWBLogUtils.e(e.getMessage() + "", e);
            Map resp = new HashMap();
            resp.put("ok", false);
            uploadCallback.invoke(resp);
        }
    }

    @JSMethod(uiThread = false)
    public void uploadImage2FB(String options, final JSCallback uploadCallback, final JSCallback progressCallback) {
        try {
            JSONObject json = JSONObject.parseObject(options);
            String imagePath = FileUtils.getRealPath(json.getString("file"));
            String bizCode = json.getString("bizCode");
            final Map progress = new HashMap();

            // A new task is built from the FileTransportInterface singleton for the bizCode sent
            // by JS.
            FBUploadTask fbUploadTask = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
            fbUploadTask.setFileBrokerHost("filebroker.example");
            fbUploadTask.setFileBrokderHostPath("/a/upload");
            File file = new File(imagePath);
            fbUploadTask.setUploadFile(file);
            // 50*1024*1024 is 52,428,800 bytes.
            fbUploadTask.setUploadFileMaxSize(50*1024*1024); //设置最大允许上传文件大小为50M

            fbUploadTask.setCallback(new FileCallback<File, FBUploadResult>() {

                @Override
                public void onStart(FileTask fileTask, File file) {

                }

                @Override
                public void onUpdate(FileTask fileTask, File file, long totalSize, long transferSize) {
                    if (progressCallback != null) {
                        // The product is taken as a long before dividing, so large files don't
                        // overflow. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                        // 12,000,000 = 25.
                        int percentage = (int)(transferSize * 100 / totalSize);
                        Log.d("QAPWXStreamModule", "percentage:" + percentage);
                        progress.put("progress", percentage);
                        progressCallback.invoke(progress);
                    }
                }

                @Override
                public void onSuccess(FileTask fb, File file, FBUploadResult result) {
                    Map resp = new HashMap();
                    Map data = new HashMap();
                    // The success payload is built here from FBUploadResult with code 0. It goes
                    // under "response" as in uploadImage.
                    data.put("code", 0);
                    data.put("filename", result.getFileName());
                    data.put("hash", result.getHash());
                    data.put("url", result.getUrl());
                    data.put("width", result.getWidth());
                    data.put("height", result.getHeight());
                    resp.put("ok", true);
                    resp.put("response", data);

                    uploadCallback.invoke(resp);

                }

                @Override
                public void onFailure(FileTask fb, File file, Throwable throwable) {
                    // The throwable is dropped, so JS only learns that the upload failed.
                    Map resp = new HashMap();
                    resp.put("ok", false);
                    uploadCallback.invoke(resp);

                }
            });
            // The result arrives only through the callback set above, so that callback has to be
            // set before start. Errors thrown before this point go to the catch.
            fbUploadTask.start();
        } catch (Exception e) {
            IWBLogUtils.e(e.getMessage() + "", e);
            Map resp = new HashMap();
            resp.put("ok", false);
            uploadCallback.invoke(resp);
        }
    }

    /**
     * Only a missing "timeout" key is filled in, so a value from the caller wins. An exception
     * here is logged and the request still goes ahead.
     */
    @JSMethod(uiThread = false)
    @Override
    public void fetch(JSONObject options, JSCallback callback, JSCallback progressCallback) {
        try {
            if (!options.containsKey("timeout")) {
                options.put("timeout", 60000);
            }
        } catch (Exception e) {
            IWBLogUtils.e(e.getMessage() + "", e);
        }
        super.fetch(options, callback, progressCallback);
    }

    /**
     * This string form parses its own options. It has no try, so a parse error is thrown to the
     * caller rather than logged.
     */
    @JSMethod(uiThread = false)
    public void sendHttp(String optionsStr, String callback) {
        JSONObject options = JSONObject.parseObject(optionsStr);
        if (!options.containsKey("timeout")) {
            options.put("timeout", 60000);
        }
        super.sendHttp(options, callback);
    }
}
