/*
 * Handles two container method calls, "preload" and "preRender", by validating their JSON
 * parameters and forwarding them to `SSRPageManager`. Each check that fails sends a failure result
 * carrying a message and stops further processing. If the manager call returns normally, the
 * result is a JSON object whose "success" value is the string "true". `onMethodCall` reports
 * whether it recognised the method name.
 */
package android.alibaba.support.hybird.ssrpage.core.plugin;

import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.core.SSRPageManager;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.concurrent.TimeUnit;

public class PreloadSSRPagePlugin extends BaseModulePlugin {
    public static final String TAG = "PreloadSSRPagePlugin";


    /**
     * With a null callback, nothing is sent and nothing is logged.
     */
    private void sendResultFail(String msg, ResultCallback callback) {
        if(callback == null) {
            return;
        }
        callback.sendResult(Result.setResultFail(msg));
        SSRPageLogUtil.i(TAG, msg);
    }

    /**
     * Checks run in order (url, then keepAliveDuration, then scene), and the first failure ends
     * the call.
     */
    public void preRender(Context context, JSONObject params, ResultCallback callback) {
        if (params != null) {
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                sendResultFail("url can not be empty", callback);
                return;
            }

            long keepAliveDuration = 0;
            try {
                // fastjson's `getLongValue` yields 0 for a missing key, so that case is rejected
                // below; a value that cannot be read as a long throws and is reported as invalid.
                keepAliveDuration = params.getLongValue("keepAliveDuration");
            } catch (Exception e) {
                sendResultFail("keepAliveDuration is invalid", callback);
                return;
            }
            // Accepts 1 to 300000 ms. For example, 300000 passes, while 300001 or 0 fails.
            if(keepAliveDuration <= 0 || keepAliveDuration > TimeUnit.MINUTES.toMillis(5)) {
                sendResultFail("keepAliveDuration must be greater that 0 or less than 5 minutes", callback);
                return;
            }

            String scene = params.getString("scene");
            if (TextUtils.isEmpty(scene)) {
                sendResultFail("scene can not be empty", callback);
                return;
            }
            try {
                // Any exception from the manager is caught below and reported as "PreRender
                // Error".
                SSRPageManager.getInstance().preRender(url, keepAliveDuration, scene);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", String.valueOf(true));
                callback.sendResult(Result.setResultSuccess(jsonObject));
            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
                sendResultFail("PreRender Error", callback);
            }
        } else {
            sendResultFail("params can not be null", callback);
        }
    }


    public void preload(Context context, JSONObject params, ResultCallback callback) {
        if (params != null) {
            // The pages value is passed to the manager as a single unparsed string.
            String pages = params.getString("pages");
            if (TextUtils.isEmpty(pages)) {
                sendResultFail("pages can not be empty", callback);
                return;
            }
            String scene = params.getString("scene");
            if (TextUtils.isEmpty(scene)) {
                sendResultFail("scene can not be empty", callback);
                return;
            }
            try {
                SSRPageManager.getInstance().preload(pages, scene);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", String.valueOf(true));
                callback.sendResult(Result.setResultSuccess(jsonObject));
            } catch (Exception e) {
                SSRPageLogUtil.e(TAG, e.toString());
                sendResultFail("preload error", callback);
            }
        } else {
            sendResultFail("params can not be null", callback);
        }
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback) {
        // Method names are matched case-sensitively; any other name returns false so the container
        // can route the call elsewhere.
        if (methodName.equals("preload")) {
            preload(context, params, callback);
            return true;
        } else if(methodName.equals("preRender")) {
            preRender(context, params, callback);
            return true;
        }
        return false;
    }

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public String getRegisterPluginToken() {
        return "jwWQX4RBB1yFvGUxZXUeEQGPlXWswCKS6sksS3m7zMo=";
    }
}
