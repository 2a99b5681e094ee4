/*
 * Holds one push message that fastjson fills from short JSON keys (the @JSONField names such as
 * "c" for topic and "u" for userId) and that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same 22 fields in the same order,
 * because the parcel carries no field names. imageInfo is not among them. The extraData string is
 * the shared input for the urgency logic: isUrgent reads its "urgent" key and getUrgentMessage
 * turns the whole object into an UrgentModel. genTrackParams flattens the routing fields into a
 * tracking map.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields map to compact JSON keys so push payloads stay small; the Java names are what the rest of
 * the code uses.
 */
public class PushMsg implements Parcelable {
    /**
     * getPushType compares notifyMode against this value to pick its tracking type.
     */
    public static final int NOTIFY_TYPE_CLIENT_PUSH = 1;
    @JSONField(name = "c")
    private String     topic;
    @JSONField(name = "u")
    private long       userId;
    @JSONField(name = "b")
    private String     bizId;
    @JSONField(name = "t")
    private int        bizType;
    @JSONField(name = "s")
    private String     msgType;
    @JSONField(name = "sd")
    private int        notifyMode;
    @JSONField(name = "a")
    private String     notifyContent;
    @JSONField(name = "e")
    private String     eventName;
    @JSONField(name = "bd")
    private String     bizData;
    @JSONField(name = "m")
    private long       timestamp;
    @JSONField(name = "n")
    private int        unreadNum;
    @JSONField(name = "i")
    private String     fbId;

    @JSONField(name = "bu")
    private String     buyerNick;

    @JSONField(name = "st")
    private String     soundTopic;                // 声音topic
    @JSONField(name = "urgent")
    private int        urgent;
    @JSONField(name = "extraData")
    private String     extraData;                 // 存放扩展数据
    /**
     * Has no JSON key annotation and is set through setFrom or restored from a parcel.
     */
    private String     from         = null;       // 消息来源
    private String     tag          = null;
    /**
     * Starts as "tpn-push"; the Parcel constructor replaces it with whatever was written, which
     * may be null.
     */
    private String     pushMsgType  = "tpn-push";
    @JSONField(name = "title")
    private String     title;

    //图片url
    @JSONField(name = "imageInfo")
    public ArrayList<String> imageInfo;

    private String     accountId;

    private String     conversationId;

    /**
     * Yields the tracking type: any non-zero bizType gives 1; with bizType 0, notifyMode 1 gives 2
     * and any other mode gives 0. For example, bizType 0 and notifyMode 3 give 0.
     */
    private int getPushType() {
        return getBizType() == 0 ? (getNotifyMode() == NOTIFY_TYPE_CLIENT_PUSH ? 2 : 0)
                : 1;
    }

    /**
     * Builds a fresh map each call; values come straight from the getters, so a missing topic,
     * msgType, bizId or tag is stored as a null value rather than left out.
     */
    public HashMap<String, String> genTrackParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(getPushType()));
        map.put("topic", getTopic());
        map.put("subtopic", getMsgType());
        map.put("messageid", getBizId());
        map.put("bizTag",getTag());
        return map;
    }

    /**
     * The userId argument, not this message's own userId field, is the one stored in the model.
     */
    public UrgentModel getUrgentMessage(long userId) {
        try{
            if (extraData == null)
                return null;

            // new JSONObject throws JSONException when extraData is not a JSON object, which lands
            // in the catch and yields null.
            UrgentModel urgentModel = UrgentModel.parseJson(userId, new JSONObject(extraData));
            // Replaces any action that parseJson built from the nested "protocol" JSON with one
            // built from this message's eventName and bizData, tagged with source "qn.urgent.msg".
            urgentModel.setAction(UniformUri.buildProtocolUri(eventName, bizData, "qn.urgent.msg").toString());
            return urgentModel;
        } catch (JSONException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The "urgent" key in extraData wins over the field and is copied into it, so getUrgent
     * afterwards reflects the extraData value. For example, extraData {"urgent":1} returns true
     * even if the field was 0; with no such key the stored field decides.
     */
    public boolean isUrgent() {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(extraData);
        // When parsing yields no object or the key is absent, the current field value is kept.
        if (jsonObject != null && jsonObject.containsKey("urgent")) {
            urgent = jsonObject.getIntValue("urgent");
        }
        return urgent == 1;
    }

    @Override
    public String toString() {
        return "PushMsg{" +
            "topic='" + topic + '\'' +
            ", userId=" + userId +
            ", buyerNick='" + buyerNick + '\'' +
            ", bizId='" + bizId + '\'' +
            ", fbId='" + fbId + '\'' +
            ", bizType=" + bizType +
            ", msgType='" + msgType + '\'' +
            ", notifyMode=" + notifyMode +
            ", notifyContent='" + notifyContent + '\'' +
            ", eventName='" + eventName + '\'' +
            ", bizData='" + bizData + '\'' +
            ", timestamp=" + timestamp +
            ", unreadNum=" + unreadNum +
            ", soundTopic='" + soundTopic + '\'' +
            ", urgent=" + urgent +
            ", extraData='" + extraData + '\'' +
            ", accountId='" + accountId + '\'' +
            ", conversationId='" + conversationId + '\'' +
            ", from='" + from + '\'' +
            ", tag='" + tag + '\'' +
            ", pushMsgType='" + pushMsgType + '\'' +
            ", title='" + title + '\'' +
            '}';
    }

    /**
     * Leaves every field at its default; fastjson or the setters fill them afterwards.
     */
    public PushMsg() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(topic);
        dest.writeLong(userId);
        dest.writeString(buyerNick);
        dest.writeString(bizId);
        dest.writeString(fbId);
        dest.writeInt(bizType);
        dest.writeString(msgType);
        dest.writeInt(notifyMode);
        dest.writeString(notifyContent);
        dest.writeString(eventName);
        dest.writeString(bizData);
        dest.writeLong(timestamp);
        dest.writeInt(unreadNum);
        dest.writeString(accountId);
        dest.writeString(conversationId);
        dest.writeString(soundTopic);
        dest.writeInt(urgent);
        dest.writeString(extraData);
        dest.writeString(from);
        dest.writeString(tag);
        dest.writeString(pushMsgType);
        dest.writeString(title);
    }

    public PushMsg(String topic) {
        this.topic = topic;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; reordering either side shifts every
     * later value into the wrong field.
     */
    public PushMsg(Parcel in) {
        this.topic = in.readString();
        this.userId = in.readLong();
        this.buyerNick = in.readString();
        this.bizId = in.readString();
        this.fbId = in.readString();
        this.bizType = in.readInt();
        this.msgType = in.readString();
        this.notifyMode = in.readInt();
        this.notifyContent = in.readString();
        this.eventName = in.readString();
        this.bizData = in.readString();
        this.timestamp = in.readLong();
        this.unreadNum = in.readInt();
        this.accountId = in.readString();
        this.conversationId = in.readString();
        this.soundTopic = in.readString();
        this.urgent = in.readInt();
        this.extraData = in.readString();
        this.from = in.readString();
        this.tag = in.readString();
        this.pushMsgType = in.readString();
        this.title = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild PushMsg instances and arrays of
     * them from a parcel.
     */
    public static final Creator<PushMsg> CREATOR = new Creator<PushMsg>() {

        @Override
        public PushMsg createFromParcel(Parcel source) {
            return new PushMsg(source);
        }

        @Override
        public PushMsg[] newArray(int size) {
            return new PushMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBizData() {
        return bizData;
    }

    public String getBizId() {
        return bizId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFrom() {
        return from;
    }

    public ArrayList<String> getImageInfo() {
        return imageInfo;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public int getNotifyMode() {
        return notifyMode;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public String getSoundTopic() {
        return soundTopic;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public int getUrgent() {
        return urgent;
    }

    public long getUserId() {
        return userId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageInfo(ArrayList<String> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public void setNotifyMode(int notifyMode) {
        this.notifyMode = notifyMode;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setSoundTopic(String soundTopic) {
        this.soundTopic = soundTopic;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
