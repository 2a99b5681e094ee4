/*
 * Serializable holder for a share-list result: a success flag plus a list of SNSShareListData
 * entries, reachable both as public fields and through getters and setters.
 */
package com.taobao.daldafen.icbu.sns.sdk.pojo;

import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListData;

import java.io.Serializable;
import java.util.List;

public class SNSShareListEntity implements Serializable {
    public boolean isSuccess;
    public List<SNSShareListData> snsShareList;

    public List<SNSShareListData> getSnsShareList() {
        return snsShareList;
    }

    public void setSnsShareList(List<SNSShareListData> snsShareList) {
        this.snsShareList = snsShareList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
