package com.alibaba.hermes.im.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * One message of a chat history page, as the history service returns it.
 */
public class ChatHistoryItem {

    private static final String SEND = "send";

    public String id;
    public String aliId; //当前用户aliId
    public String loginId; //当前登录名
    public String contactAliId; //对方aliId
    public String contactLoginId; //对方登录名
    public long accountId;
    public long vaccountId;
    public long contactAccountId;
    public long contactVaccountId;
    public String uuid; //消息id
    public long gmtChatLong; //发送时间
    public int playTime;
    public String content;
    public String mimeType;
    public int msgType;
    public int viewType;
    public int width; //image origin width
    public int height; //image origin height
    public int fileSize; //file's origin size
    public String previewUrl; // image's thumbnail url
    public String sendType; // send or receive
    public String extInfo;

    /**
     * True only when sendType is exactly "send". A null or any other value counts as not sent.
     */
    public boolean isSend() {
        return SEND.equals(sendType);
    }

    /**
     * Parses extInfo as a String-to-String JSON map on each call. Empty or unparseable text gives
     * a new empty map, never null.
     */
    public Map<String, String> getExtInfo() {
        if (TextUtils.isEmpty(extInfo)) {
            return new HashMap<>();
        }
        try {
            return JsonMapper.json2HashMap(extInfo, String.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }
}
