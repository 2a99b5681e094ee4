/*
 * Wraps one platform's binding-status record together with its resolved SNSAuthType. The record's
 * fields are copied in the constructor.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

//sns绑定的基础信息
public class SNSAuthModel extends SNSBindingStatusData implements Serializable{
    /**
     * Stays NONE when the constructor receives null or an unknown platform name.
     */
    public SNSAuthType type = SNSAuthType.NONE;

    public SNSAuthModel(SNSBindingStatusData authData){
        // With null input every inherited field keeps its default, null or false.
        if(authData != null){
            this.snsPlatform = authData.snsPlatform;
            this.binding = authData.binding;
            this.support = authData.support;
            this.snsMember = authData.snsMember;
            this.type = SNSAuthType.getType(this.snsPlatform);
            this.vpn = authData.vpn;
        }
    }

    public SNSAuthType getType() {
        return type;
    }

    public void setType(SNSAuthType type) {
        this.type = type;
    }
}
