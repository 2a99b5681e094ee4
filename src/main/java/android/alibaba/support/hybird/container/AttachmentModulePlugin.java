/*
 * Bridges hybrid-container calls to WXAttachmentModule. onMethodCall matches the method name,
 * remembers the caller's context, and forwards to one of four handlers. Each handler reads
 * optional keys from params and hands them to the module singleton. Each handler answers from the
 * module's callback with a payload holding a "result" entry; if the module throws while the call
 * starts, a failure Result is sent instead. Activity results go to the module using the context
 * stored by the latest onMethodCall, so nothing is forwarded before the first call.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.attach.weex.WXAttachmentModule;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class AttachmentModulePlugin extends BaseModulePlugin{

    public static final String TAG = "AttachmentModulePlugin";
    /**
     * Set on every callback-style onMethodCall, so it holds only the latest call's context, and
     * stays null until the first call.
     */
    protected Context mContext;

    /**
     * Sends a failure Result carrying str and then logs it; with no callback it does nothing, not
     * even the log line.
     */
    private void sendResultFail(String str, ResultCallback resultCallback) {
        if (resultCallback == null) return;

        resultCallback.sendResult(Result.setResultFail(str));
        LogUtil.i(TAG, str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is skipped until some call has stored a context; the stored context is cast
        // to Activity before it is handed to the module.
        if (mContext != null) {
            WXAttachmentModule.getInstance().onActivityResult((Activity)mContext, requestCode, resultCode, data);
        }
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        // The synchronous overload returns null for every method; this plugin answers only through
        // ResultCallback.
        return null;
    }

    public void openAttachment(Context context, JSONObject params, ResultCallback callback) {
        //////////////////////////////////////////Open Attachment///////////////////////////////////////////////
        String targetUrl = "";
        // targetUrl stays empty when params is null or lacks the key, and is still passed to the
        // module.
        if (params != null && params.containsKey("targetUrl")) {
            targetUrl = params.getString("targetUrl");
        }

        try {
            // The module's success flag is not inspected: both outcomes are reported as a
            // successful Result whose payload is {"result": result}.
            WXAttachmentModule.getInstance().openAttachment(context, targetUrl, ((success, result)->{
                if (callback != null) {
                    JSONObject pl = new JSONObject();
                    pl.put("result", result);
                    callback.sendResult(Result.setResultSuccess(pl));
                }
            }));
        } catch (Exception e) {
            // Only exceptions thrown while the call is being started land here; the lambda runs
            // later, when the module invokes it.
            sendResultFail("openAttachment fail:" + e.toString(), callback);
        }
    }

    public void pickUpVideo(Context context, JSONObject params, ResultCallback callback) {
        // Each limit defaults to 0 when its key is absent, and getIntValue also yields 0 for a key
        // present with a null value.
        int duration = 0;
        if (params != null && params.containsKey("maxDuration")) {
            duration = params.getIntValue("maxDuration");
        }
        int maxSize = 0;
        if (params != null && params.containsKey("maxSize")) {
            maxSize = params.getIntValue("maxSize");
        }
        int maxCount = 0;
        if (params != null && params.containsKey("maxCount")) {
            maxCount = params.getIntValue("maxCount");
        }

        try {
            WXAttachmentModule.getInstance().pickUpVideo(context, duration, maxSize, maxCount,  (videoInfo -> {
                if (callback != null) {
                    JSONObject pl = new JSONObject();
                    pl.put("result", videoInfo);
                    callback.sendResult(Result.setResultSuccess(pl));
                }
            }));
        } catch (Exception e) {
            sendResultFail("pickUpVideo fail:" + e.toString(), callback);
        }
    }

    public void uploadImages2FB(Context context, JSONObject params, ResultCallback callback) {
        try {
                String strParams = "";
                // The nested "params" value is passed through as a string, with no parsing in this
                // plugin.
                if (params != null && params.containsKey("params")) {
                    strParams = params.getString("params");
                }
                WXAttachmentModule.getInstance().uploadImages2FB(context, strParams, ((result -> {
                    if (callback != null) {
                        JSONObject pl = new JSONObject();
                        pl.put("result", result);
                        // Unlike openAttachment and pickUpVideo, success is built with the
                        // two-argument setResultSuccess and true.
                        callback.sendResult(Result.setResultSuccess(pl, true));
                    }
                })));
        } catch (Exception e) {
            sendResultFail("uploadImages2FB fail:" + e.toString(), callback);
        }
    }

    public void uploadVideo2FB(Context context, JSONObject params, ResultCallback callback) {
        try {
            String strParams = "";
            if (params != null && params.containsKey("params")) {
                strParams = params.getString("params");
            }
            WXAttachmentModule.getInstance().uploadVideo2FB(context, strParams, ((result -> {
                if (callback != null) {
                    JSONObject pl = new JSONObject();
                    pl.put("result", result);
                    callback.sendResult(Result.setResultSuccess(pl, true));
                }
            })));
        } catch (Exception e) {
            sendResultFail("uploadVideo2FB fail:" + e.toString(), callback);
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        // Stored before dispatch, so even names this plugin does not handle replace the remembered
        // context.
        mContext = context;
        if (method.equals("openAttachment")) {
            openAttachment(context, params, callback);
            return true;
        }
        if (method.equals("uploadImages2FB")) {
            uploadImages2FB(context, params, callback);
            return true;
        }
        if (method.equals("pickUpVideo")) {
            pickUpVideo(context, params, callback);
            return true;
        }
        if (method.equals("uploadVideo2FB")) {
            uploadVideo2FB(context, params, callback);
            return true;
        }
        // false tells the container that this plugin did not handle the method.
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        // Fixed registration token, the same string on every call.
        return "MacEs7PXceKvz8t9ad8UUIwH2SzX92TgE127VMaD1Jw=";
    }
}
