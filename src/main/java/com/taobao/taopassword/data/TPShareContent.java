/*
 * Describes what to share: ids, texts, link, picture, type, expiry, an optional custom name/value
 * pair and extra parameters, filled through plain setters.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class TPShareContent {
    public String bizId;
    public String templateId;
    public String sourceType;
    public String title;
    public String text;
    public String url;
    public String picUrl;
    public String type;
    public long expireTime;
    public TPShareCustom custom;
    public Map<String, String> extraParams;
    /**
     * Defaults to -1 and has no setter, so callers assign the field directly.
     */
    public int count = -1;

    static {
        ReportUtil.by(-1622443050);
    }

    public static class TPShareCustom {
        public String name;
        public String value;

        static {
            ReportUtil.by(-1019870266);
        }
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Builds a new holder on every call, replacing any earlier pair rather than editing it, so a
     * holder taken from an earlier call keeps its old values.
     */
    public void setCustom(String customName, String customValue) {
        this.custom = new TPShareCustom();
        this.custom.name = customName;
        this.custom.value = customValue;
    }

    /**
     * Copies into a fresh HashMap, so later changes to the caller's map do not show here; a null
     * or empty map is ignored and leaves any earlier value in place.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        if (extraParams != null && !extraParams.isEmpty()) {
            this.extraParams = new HashMap<>();
            this.extraParams.putAll(extraParams);
        }
    }
}
