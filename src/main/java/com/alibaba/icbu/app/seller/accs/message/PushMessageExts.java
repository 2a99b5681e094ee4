/*
 * Maps the short JSON keys of a push message's extension data onto readable fields through
 * fastjson @JSONField names, with plain getters and setters. getOpenPluginJsonData is the one
 * method with logic. It combines bizData's "url" entry with eventName and returns one of three
 * things: a JSON string that opens a plugin, a JSON string that opens a website, or a meeting deep
 * link passed through unchanged. Every other case returns null.
 */
package com.alibaba.icbu.app.seller.accs.message;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PushMessageExts implements Serializable {

    /**
     * The wire uses short keys that fastjson maps to these fields. For example, "bd" fills bizData
     * and "bt" fills bizType.
     */
    @JSONField(name = "id")
    public String bizId;

    @JSONField(name = "uid")
    public String userId;

    @JSONField(name = "m")
    public long timestamp;

    @JSONField(name = "bd")
    public Map<String, String> bizData;

    @JSONField(name = "bt")
    public int bizType;

    @JSONField(name = "mt")
    public String msgType;

    @JSONField(name = "en")
    public String eventName;

    @JSONField(name = "tp")
    public String topic;

    @JSONField(name = "from")
    public String from;

    /**
     * A nested AGOO_EXTINFO object is read into its own wrapper, so its tag is separate from the
     * top-level "tag" field.
     */
    @JSONField(name = "AGOO_EXTINFO")
    public AgooExtInfoWrapper agooExtinfo;

    @JSONField(name = "tag")
    public String tag;

    /**
     * 图片墙协议路由的图片地址列表
     */
    @JSONField(name = "imageInfo")
    public ArrayList<String> imageInfo;

    public PushMessageExts() {
    }

    //消息来源的会话id
    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    //当前登录用户的id
    public String getUserId() {
        return userId;
    }

    /**
     * Returns 0L when userId is null, empty or not a valid long. For example, "12a" prints a stack
     * trace and then gives 0.
     */
    public Long getLongUserId() {
        if (!TextUtils.isEmpty(userId)) {
            try {
                return Long.parseLong(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    //消息到达时的时间戳
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    //路由数据
    public Map<String, String> getBizData() {
        return bizData;
    }

    public void setBizData(Map<String, String> bizData) {
        this.bizData = bizData;
    }

    //业务的类型
    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    //每条消息的类型
    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    //消息事件的名称
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    //主题
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<String> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ArrayList<String> imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * Returns null when bizData is missing or has no non-empty "url". Only after that does
     * eventName decide the result. The meeting-link test runs only when eventName is neither
     * "openPlugin" nor "openWebsite".
     */
    public String getOpenPluginJsonData() {
        Map<String, String> bizData = getBizData();
        if (bizData == null) {
            return null;
        }

        String url = bizData.get("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String eventName = getEventName();

        // Example: appkey "k" and url "u" build {"appkey":"k","page":{"url":"u","default":true}}.
        // A missing appkey returns null, and no website fallback is tried.
        if ("openPlugin".equals(eventName)) {
            String appkey = bizData.get("appkey");
            if (TextUtils.isEmpty(appkey)) {
                return null;
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("appkey", appkey);
                JSONObject page = new JSONObject();
                page.put("url", url);
                page.put("default", true);
                obj.put("page", page);
                return obj.toString();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else if ("openWebsite".equals(eventName)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("url", url);
                return obj.toString();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else if (url.contains("enalibaba://aliyunMeeting") || url.contains("enalibaba://multiMeeting")) {
            return url;
        }
        // Any other eventName with a non-meeting url returns null.
        return null;
    }
}
