package com.alibaba.icbu.app.seller.accs;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;

/**
 * 推送track工具
 * 分为在线和离线推送
 */
public class PushTrackUtils {

    /**
     * Event name, page name and the two values used as the event argument to tell online from
     * offline clicks.
     */
    private static final String KEY_PUSH_EVENT = "as_push_click";
    private static final String KEY_PUSH_PAGE_NAME = "notification";
    private static final String KEY_PUSH_ONLINE = "online";
    private static final String KEY_PUSH_OFFLINE = "offline";
    private static final String KEY_AGOO_FIXED_ID = "agooFixedId";

    /**
     * Builds the online click map from Intent extras: title, the nttag extra as tag and the Agoo
     * message id, then merges key_push_params over them, so that map wins on key clashes. The bdt
     * extra supplies the url. Any exception, such as a failed cast of key_push_params, silently
     * drops the event.
     */
    public static void trackOnlinePushMsg(Intent msgIntent) {
        if(msgIntent == null) {
            return;
        }
        try{
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("title", msgIntent.getStringExtra("title"));
            msgMap.put("tag", msgIntent.getStringExtra("nttag"));
            // agoo的真实msgid
            msgMap.put(KEY_AGOO_FIXED_ID, msgIntent.getStringExtra("AliAgooMsgID"));
            if(msgIntent.getSerializableExtra("key_push_params") != null){
                msgMap.putAll((HashMap<String, String>)msgIntent.getSerializableExtra("key_push_params"));
            }

            addPushTargetUrl(msgIntent.getStringExtra("bdt"), msgMap);

            encodeTrackMap(msgMap);
            TrackMap trackMap = new TrackMap(msgMap);
            BusinessTrackInterface.getInstance()
                    .onClickEvent(new UTPageTrackInfo(KEY_PUSH_PAGE_NAME),
                            KEY_PUSH_EVENT, KEY_PUSH_ONLINE, trackMap, false);
        } catch (Exception e) {
        }
    }

    /**
     * Same map shape as the online case but read from a PushMsg, with topic, msgType as subtopic
     * and bizId as messageid. There is no catch here, so exceptions reach the caller.
     */
    public static void trackOfflinePushMsg(PushMsg pushMessage, String agooFixedId) {
        if(pushMessage == null) {
            return;
        }
        HashMap<String, String> msgMap = new HashMap<>();
        msgMap.put("topic", pushMessage.getTopic());
        msgMap.put("subtopic", pushMessage.getMsgType());
        msgMap.put("messageid", pushMessage.getBizId());
        msgMap.put("title", pushMessage.getTitle());

        msgMap.put("tag", pushMessage.getTag());
        msgMap.put(KEY_AGOO_FIXED_ID, agooFixedId);

        addPushTargetUrl(pushMessage.getBizData(), msgMap);

        encodeTrackMap(msgMap);
        TrackMap trackMap = new TrackMap(msgMap);
        BusinessTrackInterface.getInstance()
                .onClickEvent(new UTPageTrackInfo(KEY_PUSH_PAGE_NAME),
                        KEY_PUSH_EVENT, KEY_PUSH_OFFLINE, trackMap, false);
    }


    /**
     * Adds "url" only when bizData parses as a JSON object: empty input or a parse failure adds
     * nothing, and an object without url adds "". Example: {"url":"a?b=1"} stores "a?b=1", later
     * encoded to "a%3Fb%3D1".
     */
    public static void addPushTargetUrl(String bizData, HashMap<String, String> msgMap){
        if(TextUtils.isEmpty(bizData)) {
            return;
        }
        try{
            JSONObject jObj = JSON.parseObject(bizData);
            String url = jObj.getString("url");
            msgMap.put("url", url == null? "" : url);
        }catch(Exception ee){
            // json格式异常
        }
    }


    /**
     * The alarm payload uses short keys m and t for module and topic, with error code "0" and the
     * exception's message, so e must be non-null.
     */
    public static void appMonitorPushFail(String module,String topic,String msgid, Exception e){
        JSONObject object = new JSONObject();
        object.put("type","push");
        object.put("subType","goto");
        object.put("m",module);
        object.put("t",topic);
        object.put("msgid",msgid);
        AppMonitor.Alarm.commitFail("ASApp", "External", object.toJSONString() , "0", e.getMessage());
    }

    public static void appMonitorPushSuccess(){
        JSONObject object = new JSONObject();
        object.put("type","push");
        object.put("subType","goto");
        AppMonitor.Alarm.commitSuccess("ASApp", "External", object.toJSONString());
    }


    /**
     * Each non-empty value is URL-encoded in place; empty or null values stay as they are. Putting
     * to an existing key while iterating keySet does not structurally modify a HashMap, so no
     * ConcurrentModificationException occurs.
     */
    private static void encodeTrackMap(HashMap<String, String> msgMap) {
        if(msgMap == null) {
            return;
        }
        for(String key : msgMap.keySet()) {
            String value = msgMap.get(key);
            if(TextUtils.isEmpty(value)) {
                continue;
            }
            // 防止URL中的标示符被解析
            msgMap.put(key, Uri.encode(value));
        }
    }
}
