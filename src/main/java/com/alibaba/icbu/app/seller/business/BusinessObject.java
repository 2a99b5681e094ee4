/*
 * Holds an optional title and an "exts" string of JSON whose keys are named by the EXTS_
 * constants. Every accessor parses exts again with fastjson on each call; nothing is cached, so a
 * later setExts is always seen. The string and long readers return null rather than empty or zero
 * values, and the type, tag and auto-login checks are built on them.
 */
package com.alibaba.icbu.app.seller.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 业务对象
 */

public class BusinessObject implements Serializable {
    private static final long serialVersionUID = -5259020985598278441L;

    public final static String EXTS_ID = "id";
    public final static String EXTS_URL = "surl";
    public final static String EXTS_TAG = "tag";
    public final static String EXTS_TS = "ts";
    public final static String EXTS_TID = "tid";
    public final static String EXTS_TYPE = "MT";
    public final static String EXTS_AUTO_LOGIN = "AL";
    public final static String EXTS_LOCAL_DISPATCH_DIC = "LDD";

    /**
     * 业务标题,可选
     */
    private String title;

    private String exts; //扩展字段

    public BusinessObject() {
    }

    public BusinessObject(String exts) {
        this.exts = exts;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExts() {
        return exts;
    }

    public void setExts(String exts) {
        this.exts = exts;
    }

    /**
     * Returns null when exts is null or empty, when parsing yields null, or when the key's value
     * is missing or an empty string.
     */
    public String getExtsString(String key) {
        String result = null;
        if (!TextUtils.isEmpty(exts)) {
            JSONObject jsonObject = JSON.parseObject(exts);
            if (null != jsonObject && !TextUtils.isEmpty(jsonObject.getString(key)))
                result = jsonObject.getString(key);
        }

        return result;
    }

    /**
     * getLongValue gives 0 for a missing key, so a stored 0 also counts as absent: {"AL":0} and {}
     * both return null.
     */
    public Long getExtsLong(String key) {
        Long result = null;
        if (!TextUtils.isEmpty(exts)) {
            JSONObject jsonObject = JSON.parseObject(exts);
            if (null != jsonObject && jsonObject.getLongValue(key) != 0)
                result = jsonObject.getLongValue(key);
        }

        return result;
    }

    public boolean hasType() {
        return !TextUtils.isEmpty(getExtsString(EXTS_TYPE));
    }

    /**
     * exts is parsed twice here, once in hasType and once for the value; getExtsTag does the same.
     */
    public String getExtsType() {
        return hasType() ? getExtsString(EXTS_TYPE) : null;
    }

    /**
     * 是否有TAG
     */
    public boolean hasTag() {
        return !TextUtils.isEmpty(getExtsString(EXTS_TAG));
    }

    public String getExtsTag() {
        return hasTag() ? getExtsString(EXTS_TAG) : null;
    }

    /**
     * True only when the AL value is exactly 1; a missing key or 0 yields null, and any other
     * number yields false.
     */
    public boolean isAutoLogin() {
        Long result = getExtsLong(EXTS_AUTO_LOGIN);
        return result != null && result == 1;
    }

    @Override
    public String toString() {
        return "BusinessObject{" +
                "title='" + title + '\'' +
                ", exts=" + exts +
                '}';
    }
}
