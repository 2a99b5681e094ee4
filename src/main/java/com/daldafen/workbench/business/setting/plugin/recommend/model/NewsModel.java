/*
 * Holds one news item from the resource_banner list, which fastjson fills by mapping snake_case
 * JSON keys to fields through @JSONField. The attachment field is itself a JSON string. The
 * source, read count and comment count getters parse it on every call and fall back to an empty
 * string or 0 when it is null or lacks the key.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.List;

public class NewsModel implements Serializable {
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "attachment")
    private String attachment;
    @JSONField(name = "pic_links")
    private List<String> picList;
    @JSONField(name = "biz_data")
    private String bizData;
    @JSONField(name = "from")
    private String from;
    @JSONField(name = "event_name")
    private String eventName;

    static {
        ReportUtil.by(-1767042697);
        ReportUtil.by(1028243835);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getAttachmentJson re-parses the string each time, so this getter parses the attachment up to
     * three times. For example, attachment {"fm_name":"X"} returns "X", while a null attachment
     * returns "".
     */
    public String getSource() {
        if(getAttachmentJson() != null && getAttachmentJson().containsKey("fm_name")){
            return getAttachmentJson().getString("fm_name");
        }
        return "";
    }

    /**
     * Builds a new JSONObject on every call and returns null when attachment is null, which is why
     * each getter checks for null first.
     */
    public JSONObject getAttachmentJson(){
        return JSON.parseObject(attachment);
    }

    public int getReadCount() {
        if(getAttachmentJson() != null && getAttachmentJson().containsKey("read_count")){
            // getIntValue converts the stored value to an int, so both 12 and "12" under
            // read_count give 12.
            return getAttachmentJson().getIntValue("read_count");
        }
        return 0;
    }

    public int getCommentCount() {
        if(getAttachmentJson() != null && getAttachmentJson().containsKey("comment_count")){
            return getAttachmentJson().getIntValue("comment_count");
        }
        return 0;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
