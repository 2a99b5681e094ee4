/*
 * Turns one generic live message into an IcbuMsgWrapper named from the message's name field, using
 * the data object of its first component. Without an origin it wraps the standard map. Otherwise
 * it keeps the original nick under unencryptedNick, translates an object content with the
 * message's mcmsMap, adds the device id and wraps origin's map. Because getInnerMap exposes the
 * backing map, these edits also change the caller's JSON.
 */
package com.alibaba.android.powermsgbridge;

import android.alibaba.support.util.ApplicationUtil;
import android.text.TextUtils;

import com.alibaba.android.powermsgbridge.utils.MultilingualUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MessageUtils {

    /**
     * A null message gives the name "error" with no data; missing components or data gives the
     * message name with a null map. A first component that is not a JSONObject throws
     * ClassCastException, which dealData catches.
     */
    public static IcbuMsgWrapper replaceNickName(JSONObject message){
        if (message == null) {
            return new IcbuMsgWrapper("error", null);
        }
        JSONArray jsonComponents = message.getJSONArray("components");
        if (jsonComponents == null || jsonComponents.size() == 0) {
            return new IcbuMsgWrapper(message.getString("name"), null);
        }
        Object objectData = ((JSONObject)jsonComponents.get(0)).getJSONObject("data");
        if (objectData == null) {
            return new IcbuMsgWrapper(message.getString("name"), null);
        }
        JSONObject data = (JSONObject)objectData;
        JSONObject origin = data.getJSONObject("origin");
        if (origin == null || origin.size() == 0) {

            // A data object without standard yields an empty map rather than null.
            Map structure = (Map)(data.containsKey("standard") ? data.getJSONObject("standard").getInnerMap() : new HashMap());
            return new IcbuMsgWrapper(message.getString("name"), structure);
        } else {
            String nick = origin.getString("nick");
            String noticeBizType = origin.getString("noticeBizType");
            if (nick != null) {
                // If nick is absent, neither nick nor unencryptedNick is written.
                origin.put("nick", encryptName(nick));
                origin.put("unencryptedNick",nick);
            }

            // Content that is a string or absent is neither translated nor nick-processed; only
            // the device id is added.
            if (!(origin.get("content") instanceof JSONObject)) {
                String deviceId = ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
                if (!TextUtils.isEmpty(deviceId)) {
                    origin.put("deviceIdL", deviceId);
                }

                return new IcbuMsgWrapper(message.getString("name"), (origin).getInnerMap());
            } else {
                JSONObject content = origin.getJSONObject("content");
                String innerNick;
                if (content != null) {
                     innerNick = content.getString("nick");
                    if (innerNick != null) {
                        content.put("nick", encryptName(innerNick));
                        content.put("unencryptedNick",innerNick);
                    }
                }
                // Passes origin's noticeBizType and false, whereas dealData's type 2 path passes
                // null and true.
                MultilingualUtils.replaceObject(content,message.getJSONObject("mcmsMap"),noticeBizType, false);
                origin.put("content", content);
                // deviceIdL is added only when the device id is non-empty.
                String deviceId = ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
                if (!TextUtils.isEmpty(deviceId)) {
                    origin.put("deviceIdL", deviceId);
                }

                return new IcbuMsgWrapper(message.getString("name"), (origin).getInnerMap());
            }
        }
    }

    /**
     * Entry point used by dealData; it delegates directly.
     */
    public static IcbuMsgWrapper convertToMsgWrapper(JSONObject jsonObject) {
        return replaceNickName(jsonObject);
    }

    private static String encryptName(String name) {
        return name;
    }
}
