/*
 * Fastjson model of the club basic-info result; the JSON key bubble fills bubbleText.
 */
package com.taobao.daldafen.desktop.club;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyClubBasicInfo {

    @JSONField(name = "isAb")
    public String isAb;

    @JSONField(name = "mbrType")
    public String mbrType;

    @JSONField(name = "bubble")
    public String bubbleText;

    @JSONField(name = "bubbleTime")
    public long bubbleTime;

    @JSONField(name = "admin")
    public String admin;

    /**
     * Kept out of JSON in both directions; it is set after parsing to record which account the
     * result belongs to.
     */
    @JSONField(name = "aliId", serialize = false, deserialize = false)
    public String aliId;
}
