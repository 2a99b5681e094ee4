/*
 * Response model extending BaseOceanHttpResponse that carries a list of HotZoneTime entries. The
 * public field and its getter and setter all reach the same list reference.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.sdk.pojo.HotZoneTime;

import java.util.List;

public class HotZoneTimeEntity extends BaseOceanHttpResponse {
    public List<HotZoneTime> hotZoneTimes;

    public List<HotZoneTime> getHotZoneTimes() {
        return hotZoneTimes;
    }

    public void setHotZoneTimes(List<HotZoneTime> hotZoneTimes) {
        this.hotZoneTimes = hotZoneTimes;
    }
}
