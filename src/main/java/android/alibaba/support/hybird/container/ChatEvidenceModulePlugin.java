/*
 * Lets hybrid pages open the chat-record page and get back a chosen evidence item.
 * startChatEvidence packs the member id and remaining file count into a Bundle, stores the page's
 * callback, and routes to the page for a result with request code 101. onActivityResult later
 * answers that stored callback. Both steps share mJsCallback, so only the most recent call's
 * callback receives an outcome.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class ChatEvidenceModulePlugin extends BaseModulePlugin{

    public static final String TAG = "ChatEvidenceModulePlugin";
    /**
     * Ties the routed page's result back to this plugin; results with any other request code are
     * ignored.
     */
    private final static int REQUEST_CODE_CHAT_EVIDENCE = 101;

    /**
     * Overwritten by each startChatEvidence call and never cleared.
     */
    private ResultCallback mJsCallback;

    private void sendResultFail(String str, ResultCallback resultCallback) {
        if (resultCallback == null) return;

        resultCallback.sendResult(Result.setResultFail(str));
        LogUtil.i(TAG, str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHAT_EVIDENCE) {
            // RESULT_OK with data sends {"item": evidence}; a cancel or missing data sends the
            // failure "cancel".
            if (resultCode == Activity.RESULT_OK && data != null) {
                try{
                    // getStringExtra gives null when the extra is absent, and that null is still
                    // sent as the item.
                    String item = data.getStringExtra("evidence");
                    JSONObject pl = new JSONObject();
                    pl.put("item", item);
                    if (mJsCallback != null) {
                        mJsCallback.sendResult(Result.setResultSuccess(pl));
                    }
                } catch (Exception e){
                }

            } else {
                sendResultFail("cancel", mJsCallback);
            }
        }
    }


    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    public void startChatEvidence(Context context, JSONObject params, ResultCallback callback) {
        // The "key" param reaches the page as _member_id; absent keys leave an empty id and a
        // count of 0.
        String memberId = "";
        if (params != null && params.containsKey("key")) {
            memberId = params.getString("key");
        }

        int leftFileNums = 0;
        if (params != null && params.containsKey("leftFileNums")) {
            leftFileNums = params.getIntValue("leftFileNums");
        }

        Bundle bundle = new Bundle();
        bundle.putString("_member_id", memberId);
        bundle.putInt("_ext_record_left_count", leftFileNums);

        mJsCallback = callback;
        // Routing needs an Activity. For any other context the callback is stored but no page
        // opens, so nothing answers it.
        if (context instanceof Activity) {
            Router.getInstance().getRouteApi().jumpPageForResult(((Activity)context), "enalibaba://im_record", bundle, REQUEST_CODE_CHAT_EVIDENCE);
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        if (method.equals("startChatEvidence")) {
            startChatEvidence(context, params, callback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "7WWGcy+iYti5LJx/5k7W6nd1gjo/qgj+U0mkU5WHhmQ=";
    }
}
