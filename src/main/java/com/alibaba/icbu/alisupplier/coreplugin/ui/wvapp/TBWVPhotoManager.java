/*
 * Handles "takePhotoAndUpload" in two asynchronous stages. First it launches the "selectFiles"
 * protocol limited to one file. When exactly one path comes back, it uploads that file to the CDN
 * under the page's bizCode and answers the callback with a status JSON. The callback is answered
 * either by the selection listener, on failure, or later by the upload callback. As in the sibling
 * plugins, initialize binds the executor to a ProtocolObserver, onActivityResult feeds that
 * observer, and onDestroy releases it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TBWVPhotoManager extends WVApiPlugin {
    static final String sTAG = "TBWVPhotoManager";
    /**
     * These are the keys of the JSON the page receives: status "1" with imageUrl on success, or
     * status "-1" with msg on failure.
     */
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String IMAGE_URL = "imageUrl";
    public static final String LOCAL_PATH = "localPath";
    /**
     * If a selected path contains this prefix, only the text after it is kept and URL-decoded
     * before upload.
     */
    public static final String FILE_LOCALPATH = "file://localpath=";

    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
    ProtocolObserver protocolObserver = new ProtocolObserver();
    /**
     * The account source is taken at construction and supplies the foreground user id for each
     * protocol call.
     */
    private IAccountBehalf accountManager;

    static {
        ReportUtil.by(820960921);
    }

    public TBWVPhotoManager() {
        this.accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    @Override
    public void initialize(final Context context, final IWVWebView view, Object value) {
        super.initialize(context, view, value);

        //2. 绑定要监控的 protocol
        protocolObserver.register(context, null);
        // This binding is what routes the selectFiles result to the listener created in
        // takePhotoAndUpload.
        uniformUriExecuteHelper.bind(protocolObserver);
    }

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callBackContext) {
        // Any other action returns false and is left to other plugins.
        boolean handleResult = true;
        if (StringUtils.equals("takePhotoAndUpload", action)) {
            takePhotoAndUpload(params, callBackContext);
        } else {
            handleResult = false;
        }
        return handleResult;
    }

    private void takePhotoAndUpload(String params, final WVCallBackContext callBackContext) {
        //1. 参数解析
        JSONObject object = JSONObject.parseObject(params);
        // bizCode is later passed to the upload as its subdirectory.
        final String bizCode = object.getString("bizCode");

        //2. 处理回调
        OnProtocolResultListener listener = new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean success, int resultCode, String scheme, Intent intent) {
                if (intent != null) {
                    String respString = intent.getStringExtra("RESPONSE");
                    JSONObject data = JSONObject.parseObject(respString);
                    JSONObject succObj = data.getJSONObject("success");
                    if (succObj != null) {
                        JSONArray array = succObj.getJSONArray("res");
                        // Exactly one entry is required, matching the limit of 1 sent to
                        // selectFiles; an empty or larger array is reported as RET_FAIL.
                        if (array != null && array.size() == 1) {
                            String filePath = array.getString(0);
                            // The callback is not answered here; the upload callbacks answer it
                            // once the upload ends.
                            uploadFilesToCDN(bizCode, filePath, callBackContext);
                        } else {
                            LogUtil.e(sTAG, "selectFiles failed,no result");
                            callBackContext.error(WVResult.RET_FAIL);
                        }
                    } else {
                        LogUtil.e(sTAG, "selectFiles failed,%s", respString);
                        // The "fail" value is read as a string and returned as msg with status
                        // "-1".
                        String error = data.getString("fail");
                        JSONObject resp = new JSONObject();
                        resp.put(STATUS, "-1");
                        resp.put(MSG, error);
                        callBackContext.error(resp.toJSONString());
                    }
                } else {
                    LogUtil.e(sTAG, "selectFiles exception");
                    callBackContext.error(WVResult.RET_FAIL);
                }
            }
        };

        //3. 调用protocol
        JSONObject dataObj = new JSONObject();
        dataObj.put("actions", "0,1");
        // A limit of 1 keeps the single-result check above consistent with what is requested.
        dataObj.put("limit", 1);

        Activity activity = null;
        String appKey = null;
        // Only a QAP web view supplies an app key and host Activity; otherwise both stay null.
        if (mWebView instanceof IQAPWebView) {
            appKey = ((IQAPWebView) mWebView).getPageContext().getAppKey();
            dataObj.put("source_app_key", appKey);
            activity = (Activity) ((IQAPWebView) mWebView).getRealContext();
        }

        Uri uri = UniformUri.buildProtocolUri("selectFiles", dataObj.toJSONString(), "qn.mobileCommon.0.0");

        // With an app key the call is attributed to H5_PLUGIN and carries the key; without one it
        // uses the QN origin.
        if (!TextUtils.isEmpty(appKey)) {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.H5_PLUGIN, appKey, accountManager.getForeAccountUserId(), listener);
        } else {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN, accountManager.getForeAccountUserId(), listener);
        }
    }

    private void uploadFilesToCDN(String subDir, String filePath, final WVCallBackContext callBackContext) {
        if (StringUtils.contains(filePath, FILE_LOCALPATH)) {
            filePath = Uri.decode(StringUtils.substringAfter(filePath, FILE_LOCALPATH));
        }

        TaskUploadToCdn utask = new TaskUploadToCdn();
        utask.uploadToCdn(filePath, subDir, null, new TaskUploadToCdn.UploadToCdnCallBack() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String errorcode, String message) {
                // Only the message is returned; the upload's errorcode is not passed on.
                JSONObject resp = new JSONObject();
                resp.put(STATUS, "-1");
                resp.put(MSG, message);
                callBackContext.error(resp.toJSONString());
            }

            @Override
            public void onFinish(String fileUrl) {
                // The page receives {"status":"1","imageUrl":fileUrl} as a JSON string.
                JSONObject resp = new JSONObject();
                resp.put(STATUS, "1");
                resp.put(IMAGE_URL, fileUrl);
                callBackContext.success(resp.toJSONString());
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the observer can reach the pending selectFiles listener.
        protocolObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The observer is released before the base teardown.
        protocolObserver.release();
        super.onDestroy();
    }
}
