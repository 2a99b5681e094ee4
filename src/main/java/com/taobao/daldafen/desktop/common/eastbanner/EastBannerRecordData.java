/*
 * Response model with only a code and a message; isDataEmpty always returns false, so every parsed
 * response counts as having data.
 */
package com.taobao.daldafen.desktop.common.eastbanner;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

public class EastBannerRecordData extends IMtopData {

    @JSONField(name = "code")
    private Integer code;
    @JSONField(name = "message")
    private String message;

    @Override
    public boolean isDataEmpty() {
        return false;
    }
}
