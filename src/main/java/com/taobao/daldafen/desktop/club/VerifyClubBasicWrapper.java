/*
 * Envelope whose result field carries the club basic info.
 */
package com.taobao.daldafen.desktop.club;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyClubBasicWrapper {

    @JSONField(name = "result")
    public VerifyClubBasicInfo verifyClubBasicInfo;
}
