/*
 * A process-wide singleton that keeps a map from feature tags to JSON strings for the IM chat.
 * While a "knock" entry is registered, every finished message send calls onSendMessageIMService.
 * That call parses the knock JSON and submits a reply-knock request. The entry is not removed
 * after it is submitted, so each later send submits again until onChatClose or unregisterTag
 * removes it. Callers register a tag with registerTag and clear all tags with clearTags.
 */
package com.taobao.daldafen.icbu.im;

import android.text.TextUtils;

import com.taobao.qianniu.icbu.im.apiController.IcbuImBusinessController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IcbuImBusinessHelper {

    private static final IcbuImBusinessHelper instance = new IcbuImBusinessHelper();

    public static final String IM_TAG_KNOCK = "knock";


    /**
     * Holds at most one JSON string per tag, and registering the same tag again replaces the
     * earlier string.
     */
    HashMap<String, String> sHashMap = new HashMap<>();

    public static IcbuImBusinessHelper getInstance() {
        return instance;
    }

    public void registerTag(String tag, String cJson) {
        sHashMap.put(tag, cJson);
    }

    public void unregisterTag(String tag) {
        sHashMap.remove(tag);
    }

    public void clearTags() {
        sHashMap.clear();
    }

    /**
     *关闭聊天框之后的相应的功能销毁工作
     */
    public void onChatClose() {

        if(!sHashMap.isEmpty() && sHashMap.containsKey(IM_TAG_KNOCK)){
            unregisterTag(IM_TAG_KNOCK);
        }
    }

    /**
     *  IM的普通消息发送完成之后，执行ReplyKnock
     */
    public void onSendMessageIMService(){
        if(!sHashMap.isEmpty() && sHashMap.containsKey(IM_TAG_KNOCK)){
            onSendMessageKnockService();
        }
    }

    /**
     * All four fields must be present. A missing field makes getString throw JSONException, which
     * is printed, and nothing is submitted. A null or empty JSON value returns early.
     */
    private void onSendMessageKnockService( ){
        String kexJson = sHashMap.get(IM_TAG_KNOCK);
        if( TextUtils.isEmpty(kexJson)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(kexJson);
            String knockId = jsonObject.getString("knockId");
            String cLoginId = jsonObject.getString("cLoginId");
            String appkey = jsonObject.getString("appkey");
            String versionCode = jsonObject.getString("versionCode");
            IcbuImBusinessController controller = new IcbuImBusinessController();
            controller.sumbitReplyKnock(knockId ,cLoginId , appkey ,versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
