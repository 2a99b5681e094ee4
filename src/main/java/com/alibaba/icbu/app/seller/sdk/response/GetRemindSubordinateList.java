/*
 * Serializable page of SubordinateRemind items paired with a cursor timestamp. Both fields are
 * null until set, and the boxed Long lets an absent cursor be told apart from zero.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;

import java.io.Serializable;
import java.util.List;

public class GetRemindSubordinateList implements Serializable {

    //游标， 表示当前游标位置(获取提醒列表的起始时间戳)
    private Long cutOffTimeStamp;

    /**
     * Holds whatever list reference was passed to the setter, or null if setRemindList was never
     * called.
     */
    private List<SubordinateRemind> remindList;

    public Long getCutOffTimeStamp() {
        return cutOffTimeStamp;
    }

    public void setCutOffTimeStamp(Long cutOffTimeStamp) {
        this.cutOffTimeStamp = cutOffTimeStamp;
    }

    public List<SubordinateRemind> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<SubordinateRemind> remindList) {
        this.remindList = remindList;
    }
}
