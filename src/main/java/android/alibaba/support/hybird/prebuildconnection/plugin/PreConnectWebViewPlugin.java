/*
 * Exposes two hybrid-container calls, connect and connectForMTop, that check a JSON request, ask
 * HybridPreBuildConnection to pre-build connections, and report back through the ResultCallback.
 * The asynchronous onMethodCall routes by method name. Each handler checks its parameters in order
 * and sends the first failure message it meets; if all checks pass, it wraps the returned message
 * as a success.
 */
package android.alibaba.support.hybird.prebuildconnection.plugin;

import android.alibaba.support.hybird.prebuildconnection.HybridPreBuildConnection;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PreConnectWebViewPlugin extends BaseModulePlugin {

    public static final String TAG = "PreConnectWebViewPlugin";

    /**
     * Sends a failure result carrying the message, then logs it; with a null callback nothing is
     * sent and nothing is logged.
     */
    private void sendResultFail(String resultMsg, ResultCallback resultCallback) {
        if (resultCallback == null) {
            return;
        }
        resultCallback.sendResult(Result.setResultFail(resultMsg));

        LogUtil.i(TAG, resultMsg);
    }

    public void connect(Context context, JSONObject params, ResultCallback choiceCallback) {
        if (params == null) {
            sendResultFail("params can not be null", choiceCallback);
            return;
        }

        // hosts must be a non-empty JSON array; a missing key or [] fails here, before scene is
        // checked.
        JSONArray hostsJO = params.getJSONArray("hosts");
        if (hostsJO == null || hostsJO.size() == 0) {
            sendResultFail("hosts can not be empty", choiceCallback);
            return;
        }

        String scene = params.getString("scene");
        if (TextUtils.isEmpty(scene)) {
            sendResultFail("scene can not be empty", choiceCallback);
            return;
        }


        try {
            // Blank entries are dropped, so ["a.com", ""] becomes ["a.com"]; if every entry is
            // blank the list ends up empty and is still passed on.
            List<String> hosts = new ArrayList<>();
            for (int i = 0; i < hostsJO.size(); ++i) {
                String it = hostsJO.getString(i);
                if (!TextUtils.isEmpty(it)) {
                    hosts.add(it);
                }
            }
            // The returned message goes unchanged into the success payload under resultMsg.
            String resultMsg = HybridPreBuildConnection.preBuildConnectionLimit2(hosts, scene);

            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("resultMsg", resultMsg);
            choiceCallback.sendResult(Result.setResultSuccess(resultJsonObject));
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            sendResultFail("preconnect error", choiceCallback);
        }
    }

    public void connectForMTop(Context context, JSONObject params, ResultCallback choiceCallback) {
        if (params == null) {
            sendResultFail("params can not be null", choiceCallback);
            return;
        }
        String type = params.getString("type");
        if (TextUtils.isEmpty(type)) {
            sendResultFail("type can not be empty", choiceCallback);
            return;
        }
        // Only the exact, case-sensitive values "default" and "trade" pass; "Trade" fails here.
        if (!type.equals("default") && !type.equals("trade")) {
            sendResultFail("type value only be default or trade", choiceCallback);
            return;
        }

        String scene = params.getString("scene");
        if (TextUtils.isEmpty(scene)) {
            sendResultFail("scene can not be empty", choiceCallback);
            return;
        }
        try {
            String resultMsg = HybridPreBuildConnection.preBuildConnectionLimit2ForMTop(type, scene);

            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("resultMsg", resultMsg);
            choiceCallback.sendResult(Result.setResultSuccess(resultJsonObject));
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            sendResultFail("preconnect error", choiceCallback);
        }
    }


    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject jsonObject, ResultCallback iSrCallback) {
        if (method.equals("connect")) {
            connect(context, jsonObject, iSrCallback);
            return true;
        } else if (method.equals("connectForMTop")) {
            connectForMTop(context, jsonObject, iSrCallback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "/7nye1g/xEwOwcuK1s0lKg/sM30fiGiHEL1dWrggXp8=";
    }
}
