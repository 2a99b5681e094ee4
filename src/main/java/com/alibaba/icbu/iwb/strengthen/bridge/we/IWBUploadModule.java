/*
 * Weex module that uploads a local file. It parses the JSON params, resolves the file path,
 * creates an upload task for the bizCode and starts it asynchronously. Completion reaches callback
 * as a map whose "ok" is true (with "response") or false. The optional progressCallback receives
 * {"progress": fraction} on each update. The two upload2FB overloads differ only in whether a
 * progress callback is passed. A failure while setting up the task is also reported as ok false.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.http.WXStreamModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IWBUploadModule extends WXStreamModule {

  /**
   * Declared with uiThread false, so Weex calls it off the UI thread.
   */
  @JSMethod(uiThread = false)
  public void upload2FB(String params, final JSCallback callback) {
    uploadImage2FBForModule(params, callback, null);
  }

  @JSMethod(uiThread = false)
  public void upload2FB(String params, final JSCallback callback, final JSCallback progressCallback) {
    uploadImage2FBForModule(params, callback, progressCallback);
  }

  public static void uploadImage2FBForModule(String params, final JSCallback callback, final JSCallback progressCallback) {

    try {
      Log.d("IWBUploadModule", "开始上传：" + params);

      JSONObject paramsObj = JSONObject.parseObject(params);
      // The "file" value goes through FileUtils.getRealPath before a File is built from it.
      String file = FileUtils.getRealPath(paramsObj.getString("file"));
      paramsObj.getString("serverUrl");
      String bizCode = paramsObj.getString("bizCode");

      // One map is reused for every progress event, so each invoke receives the same map with
      // "progress" overwritten.
      final Map progressResp = new HashMap();

      FBUploadTask task = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
      task.setUploadFile(new File(file));
      task.setCallback(new FileCallback<File, FBUploadResult>() {
        @Override
        public void onStart(FileTask fileTask, File file) {

        }

        @Override
        public void onUpdate(FileTask fileTask, File file, long totalLength, long progress) {
          if (progressCallback == null) {
            return;
          }

          // Example: 512 of 2048 bytes gives 0.25. When totalLength is 0, the double division
          // yields NaN or Infinity instead of throwing.
          float percentage = ((float) (progress * 1.0 / totalLength));
          Log.d("QAPWXStreamModule", "percentage:" + percentage);
          progressResp.put("progress", percentage);
          progressCallback.invoke(progressResp);
        }

        @Override
        public void onSuccess(FileTask fileTask, File file, FBUploadResult result) {
          if (callback != null) {
            Map resp = new HashMap();
            resp.put("ok", true);
            resp.put("response", result);
            callback.invoke(resp);
          }
        }

        @Override
        public void onFailure(FileTask fileTask, File file, Throwable throwable) {
          if (callback != null) {
            Map resp = new HashMap();
            // A failure reports only ok false. The throwable is not passed to JS.
            resp.put("ok", false);
            callback.invoke(resp);
          }
        }
      });

      task.asyncStart();

    } catch (Exception e) {
      // Appending "" means a null exception message is logged as "null" rather than failing.
      IWBLogUtils.e(e.getMessage() + "", e);
      if (callback != null) {
        Map resp = new HashMap();
        resp.put("ok", false);
        callback.invoke(resp);
      }
    }
  }

}
