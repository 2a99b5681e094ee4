/*
 * Holds one chat-history message as parsed from the server and interprets two of its fields:
 * sendType marks the direction, and extInfo is a JSON object string turned into a string map on
 * demand.
 */
package com.alibaba.mobileim.ui.chathistory.messagemodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChatHistoryItem {
    private static final String SEND = "send";
    public String id;
    public String loginId;
    public String contactLoginId;
    public String sendType;
    public int msgType;
    public int viewType;
    public long gmtChatLong;
    public String content;
    public long uuid;
    public String mimeType;
    public int fileSize;

    public String previewUrl;
    public int width;
    public int height;
    public int playTime;


    public String extInfo;

    public long vaccountId;
    public long accountId;
    public long contactAccountId;
    public long contactVaccountId;

    /**
     * True only for the exact value "send"; any other value, including null, counts as received.
     */
    public boolean isSend() {
        return SEND.equals(sendType);
    }

    /**
     * Never returns null: empty extInfo or any parse failure gives a new empty map, so callers can
     * read keys directly.
     */
    public Map<String,String> getExtInfo() {
        if(TextUtils.isEmpty(extInfo)) {
            return new HashMap<String, String>();
        } else {
            try {
                return json2HashMap(extInfo);
            } catch (Exception e) {
                e.printStackTrace();
                return new HashMap<String, String>();
            }
        }
    }

    /**
     * Parses with fastjson into a HashMap; returns null for null or empty input, a case getExtInfo
     * screens out beforehand.
     */
    public static HashMap<String,String> json2HashMap(String jsonContent)
            throws IOException {
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        } else {
            HashMap<String,String> map = JSONObject.parseObject(jsonContent, HashMap.class);
            return map;
        }
    }




}
