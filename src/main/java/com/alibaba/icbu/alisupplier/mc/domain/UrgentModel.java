/*
 * Builds an urgent-message record from a JSON object, turning its nested "protocol" JSON into an
 * action URI, and flattens the stored columns into ContentValues for a database row. parseJson is
 * the only place that reads JSON; getContentValues writes back under the same key names it read.
 * userId and action are kept on the object but are not among the written columns.
 * PushMsg.getUrgentMessage calls parseJson and then sets its own action.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import android.content.ContentValues;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so the whole record, including userId and action, can be passed where ContentValues
 * would drop them.
 */
public class UrgentModel implements Serializable {

    private long msgId;
    private long userId;
    private long bizId;
    private String topic;
    private String topicName;
    private String icon;
    private String title;
    private String summary;
    private String protocol;
    private String action;
    private long gmtCreate;

    /**
     * Returns null only for a null input. Missing numeric keys become 0 through optLong and
     * missing string keys become "" through optString.
     */
    public static UrgentModel parseJson(long userId, JSONObject result) {
        if (result == null)
            return null;

        UrgentModel urgentModel = new UrgentModel();
        urgentModel.setUserId(userId);
        urgentModel.setMsgId(result.optLong("msg_id"));
        urgentModel.setBizId(result.optLong("biz_id"));
        urgentModel.setTopic(result.optString("topic"));
        urgentModel.setTopicName(result.optString("topic_name"));
        urgentModel.setIcon(result.optString("icon"));
        urgentModel.setTitle(result.optString("title"));
        urgentModel.setSummary(result.optString("summary"));
        // optString returns "" for a missing key, so this string is not null; an empty or
        // non-object value makes the JSONObject constructor throw, leaving protocol null.
        String protocolStr = result.optString("protocol");
        urgentModel.setProtocol(protocolStr);

        JSONObject protocol = null;
        if (protocolStr != null) {
            try {
                protocol = new JSONObject(protocolStr);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Action is set only when protocol parses, "event_name" is not blank and the builder
        // returns a URI; otherwise it stays null. The source defaults to "qn.urgent.msg" when
        // "from" is absent.
        if (protocol != null){
            String eventName = protocol.optString("event_name");
            if (StringUtils.isNotBlank(eventName)){
                Uri action = UniformUri.buildProtocolUri(eventName,protocol.optString("biz_data"),protocol.optString("from","qn.urgent.msg"));
                if (action != null){
                    urgentModel.setAction(action.toString());
                }
            }
        }
        urgentModel.setGmtCreate(result.optLong("gmt_create"));
        return urgentModel;
    }


    /**
     * Column names match the JSON keys parseJson reads, so a stored row can be read back with the
     * same names; userId and action are not written.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("msg_id", msgId);
        values.put("biz_id", bizId);
        values.put("topic", topic);
        values.put("topic_name", topicName);
        values.put("icon", icon);
        values.put("title", title);
        values.put("summary", summary);
        values.put("protocol", protocol);
        values.put("gmt_create", gmtCreate);

        return values;
    }

    public String getAction() {
        return action;
    }

    public long getBizId() {
        return bizId;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public String getIcon() {
        return icon;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getUserId() {
        return userId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UrgentModel{" +
                "userId=" + userId +
                ", msgId=" + msgId +
                ", bizId=" + bizId +
                ", topic='" + topic + '\'' +
                ", topicName='" + topicName + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", action='" + action + '\'' +
                ", gmtCreate=" + gmtCreate +
                '}';
    }
}
