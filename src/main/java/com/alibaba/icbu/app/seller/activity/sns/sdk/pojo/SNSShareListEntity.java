/*
 * Holds a list of share records and a success flag. BizSnsPopularize.getSnsShareList unwraps this
 * as the response body.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class SNSShareListEntity implements Serializable {

    //分享记录
    public List<SNSShareListData> snsShareList;

    /**
     * Defaults to false; isSuccess and setSuccess read and write this same public field.
     */
    public boolean isSuccess;

    public List<SNSShareListData> getSnsShareList() {
        return snsShareList;
    }

    public void setSnsShareList(List<SNSShareListData> snsShareList) {
        this.snsShareList = snsShareList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
