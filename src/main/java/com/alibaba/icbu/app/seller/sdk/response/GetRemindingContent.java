/*
 * Serializable wrapper around a single SubordinateRemind, set and read through plain accessors. It
 * holds null until setRemindInfo is called.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;

import java.io.Serializable;

public class GetRemindingContent implements Serializable {

    /**
     * 提醒详情
     */
    private SubordinateRemind remindInfo;

    public SubordinateRemind getRemindInfo() {
        return remindInfo;
    }

    public void setRemindInfo(SubordinateRemind remindInfo) {
        this.remindInfo = remindInfo;
    }
}
