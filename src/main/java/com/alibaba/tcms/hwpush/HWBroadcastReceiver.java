/*
 * Handles push broadcasts for two actions. A token broadcast has its token saved per app key in a
 * private preferences file. A message broadcast has its JSON payload unpacked; for
 * notification-type messages, the payload is turned into a PushMessage and shown through the
 * notification manager. A null intent or any other action is ignored.
 */
package com.alibaba.tcms.hwpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.utils.XPushMsgManager;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HWBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "HWBroadcastReceiver";

    static {
        ReportUtil.by(-961315116);
    }

    public HWBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null) {
            // The action strings and extra names must match what the sender uses; anything else
            // falls through silently.
            if("com.alibaba.hwpush.action_token".equals(intent.getAction())) {
                // 获取token
                Bundle extraBundle = intent.getBundleExtra("push_bundle");
                String token = intent.getStringExtra("push_token");
                onToken (context,token,extraBundle);

            } else if ("com.alibaba.hwpush.action_msg".equals(intent.getAction())) {
                // 判断消息类型
                String appMsg = intent.getStringExtra("push_msg");
                // A payload that is not valid JSON is logged and dropped, so no notification
                // appears.
                try {
                    JSONObject jsonObject = new JSONObject(appMsg);

                    if(jsonObject.has("data")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only type 1 with a nested "data2" object is shown, e.g.
                        // {"data":{"type":1,"data2":{...}}}; other types are ignored here.
                        if(data.has("type") && data.getInt("type") == 1){
                            if(data.has("data2")){
                                data = data.getJSONObject("data2");
                                onPushNotificationMessage(context,data);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onToken(Context context,String token,Bundle extraBundle){
        SharedPreferences sharedPreferences = IMPrefsTools.getPreferences(context, "push_sp");
        // The key includes XPushManager.appKey, so each app key keeps its own token. On first use
        // the empty default differs from the token, so the token is stored.
        String pushToken = sharedPreferences.getString("push_token_key_" + XPushManager.appKey, "");
        if(!pushToken.equals(token)){
            // token发生变化，保存新token
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("push_token_key_" + XPushManager.appKey, token);
            editor.apply();
        }
    }

    private void onPushNotificationMessage(Context context,JSONObject data){

            PushMessage pushMessage=XPushMsgManager.convertJSON2Notice(data);
            // A null conversion result shows nothing.
            if(pushMessage != null){
                PushNotificationManager.getInstance(context).showNotification(pushMessage);
            }
    }

    private void onPushPassThroughMessage(Context context,String message){
    }

}
