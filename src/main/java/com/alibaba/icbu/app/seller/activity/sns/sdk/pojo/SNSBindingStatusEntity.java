/*
 * Wraps the list of per-platform binding records, each of which SNSAuthModel can wrap. The list is
 * null until it is set.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class SNSBindingStatusEntity implements Serializable{

    private List<SNSBindingStatusData> bindingStatus;

    public List<SNSBindingStatusData> getBindingStatus() {
        return bindingStatus;
    }

    public void setBindingStatus(List<SNSBindingStatusData> bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

}
