/*
 * Handles broadcasts carrying MI_PUSH_ACTION and acts on the kind of push that a plugin-supplied
 * IMiPushManager reads from the intent. A pass-through message is rewritten as a small JSON
 * payload and started as a service intent aimed at ListenerService in the app's package. A
 * notification click opens the app's launcher activity. A register result saves the returned reg
 * id in shared preferences. A plain notification and any unknown type do nothing.
 */
package com.alibaba.tcms.mipush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.mipush.interfacex.IMiPushManager;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG="MiPushBroadcastReceiver";
    /**
     * Compared with the "retCode" value of the register result JSON; only this value leads to the
     * reg id being stored.
     */
    public static final int SUCCESS = 0;

    static {
        ReportUtil.by(-1068778150);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return ;
        }
        String action = intent.getAction();
        // Any other action is dropped before the plugin manager is created.
        if(!MiPushConstants.MI_PUSH_ACTION.equals(action)){
            return ;
        }
        IMiPushManager manager = MiPushPluginFactoryManager.getInstance().getPluginFactory().createMiPushManager();
        switch (manager.getPushType(intent)){
            case MiPushConstants.MI_PUSH_NOTIFICATION_TYPE:
                break;
            case MiPushConstants.MI_PUSH_PASSTHROUGH_TYPE:{
                MiPushMessage message = manager.getPushMessage(intent);
                if(message == null || TextUtils.isEmpty(message.getContent())){
                    return ;
                }
                Map<String,String> map = message.getExtra();
                if(map == null || map.size()==0){
                    return ;
                }
                // A missing key gives null here, so both eventId and xpushData can be null before
                // the overrides below.
                String eventId = map.containsKey("event_id")?map.get("event_id"):null;
                String xpushData = map.containsKey("data")?map.get("data"):null;
                // An event id of "1" forces the payload to "activeim" whatever the "data" extra
                // holds. For example, extras {event_id: "1"} with no data entry still go on to be
                // forwarded.
                if("1".equals(eventId)){
                    xpushData="activeim";
                }
                // An event id of "activeim" overrides the payload only when the message content is
                // also exactly "activeim".
                if("activeim".equals(eventId)&&message.getContent().equals("activeim")){
                    xpushData="activeim";
                }

                // Without a payload from "data" or from one of the overrides, nothing is
                // forwarded.
                if(TextUtils.isEmpty(xpushData)){
                    return ;
                }

                // Defaults to an empty string, so the service always receives a non-null message
                // id.
                String msgId = map.containsKey("msg_id")?map.get("msg_id"):"";

                // Builds {"data": ..., "type": 0, "eventid": ...}. When eventId is null,
                // org.json's put leaves the "eventid" key out.
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("data",xpushData);
                    jsonObject.put("type",0);
                    jsonObject.put("eventid",eventId);
                }catch(JSONException e){
                    e.printStackTrace();
                }
                Intent i = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                // The explicit component means only ListenerService in the package of SysUtil.sApp
                // receives this intent.
                i.setComponent(new ComponentName(SysUtil.sApp.getPackageName(), "com.alibaba.tcms.service.ListenerService"));
                i.putExtra("xpush_data", jsonObject.toString());
                i.putExtra("xpush_type", "NOTICE_TYPE");
                i.putExtra("xpush_msg_id", msgId);
                i.putExtra("xpush_msg_sign", "");
                context.startService(i);
            }
            break;


            case MiPushConstants.MI_PUSH_NOTIFICATION_CLICK_TYPE:{
                Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launcherIntent);
            }
            break;
            case MiPushConstants.MI_PUSH_COMMAND_REGISTER_TYPE:{
                String jsonString = manager.getPushString(intent);
                try{
                    if(!TextUtils.isEmpty(jsonString)){
                        JSONObject registerJson = new JSONObject(jsonString);
                        // getInt throws JSONException when "retCode" is absent or not numeric; the
                        // catch below handles it and nothing is saved.
                        int retCode = registerJson.getInt("retCode");
                        if(retCode == SUCCESS){
                            if(registerJson.has("miPushRegId")) {
                                String miPushToken = registerJson.getString("miPushRegId");
                                SharedPreferences.Editor editor = IMPrefsTools.getPreferences(context, MiPushConstants.MI_PUSH_SP).edit();
                                // The key is "miPush_regId_key_" followed by the app key, so each
                                // app key keeps its own reg id. apply() writes to disk
                                // asynchronously.
                                editor.putString(MiPushConstants.MI_PUSH_REG_ID_KEY+"_"+ XPushManager.appKey, miPushToken);
                                editor.apply();
                            }
                        }
                    }
                }catch (JSONException e){
                    // A parse failure is logged only in debug builds and is otherwise ignored.
                    if(SysUtil.isDebug()){
                        PushLog.w(TAG,"注册结果json解析错误:"+e.toString());
                    }
                    //ignore
                }
            }
            break;
            default:
        }
    }
}
