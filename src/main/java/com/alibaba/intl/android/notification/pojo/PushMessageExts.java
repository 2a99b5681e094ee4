package com.alibaba.intl.android.notification.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;

import com.daldafen.mc.bussiness.push.PushAgooExitInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The extension part of a push message, with the short keys the push channel uses: MT message
 * type, SC the page (scheme) it opens, surl a page url, tag the tracking tag, id/bid/uuid the
 * message ids, tid/encryId the business ids, sid/clid the sender and chat ids, ts the time,
 * re the reply flag, AL "1" to log in first, LLD the local dispatch values handed on to the page it
 * opens; and the style of its notification.
 */
public class PushMessageExts implements Serializable {
    public String MT;
    public String SC;
    public String surl;
    public String tag;
    public String id;
    public String bid;
    public String uuid;
    public String tid;
    public String encryId;
    public String sid;
    public String clid;
    public Long ts;
    public int re;
    public String AL;
    public String LLD;
    public String sender_image;
    public PushAgooExitInfo AGOO_EXTINFO;

    private String style;
    private String styleType;
    private StyleComponents styleComponents;
    private List<ImageInfo> imageInfo;
    private String headup;
    private String bizMode;
    private String msgGroupId;
    private Map<String, String> abTestParams;
    private FullScreenParams fullScreenParams;
    private String trackTag;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public StyleComponents getStyleComponents() {
        return styleComponents;
    }

    public void setStyleComponents(StyleComponents styleComponents) {
        this.styleComponents = styleComponents;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(List<ImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getHeadup() {
        return headup;
    }

    public void setHeadup(String headup) {
        this.headup = headup;
    }

    public String getBizMode() {
        return bizMode;
    }

    public void setBizMode(String bizMode) {
        this.bizMode = bizMode;
    }

    public String getMsgGroupId() {
        return msgGroupId;
    }

    public void setMsgGroupId(String msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public Map<String, String> getAbTestParams() {
        return abTestParams;
    }

    public void setAbTestParams(Map<String, String> abTestParams) {
        this.abTestParams = abTestParams;
    }

    public FullScreenParams getFullScreenParams() {
        return fullScreenParams;
    }

    public void setFullScreenParams(FullScreenParams fullScreenParams) {
        this.fullScreenParams = fullScreenParams;
    }

    /**
     * The tag the app tracks the message under, set when the app builds the notification itself.
     */
    public String getTrackTag() {
        return trackTag;
    }

    public void setTrackTag(String trackTag) {
        this.trackTag = trackTag;
    }
}
