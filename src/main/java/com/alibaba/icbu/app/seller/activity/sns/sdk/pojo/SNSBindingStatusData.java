/*
 * Carries one platform's binding state as the server reports it: platform name, binding and
 * support flags, member details kept as a single string, and a VPN flag. The fields are protected,
 * so the subclass SNSAuthModel copies them directly rather than through the accessors.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

public class SNSBindingStatusData implements Serializable {
    //sns的类型(FACEBOOK, GOOGLE……)
    protected String snsPlatform;
    //绑定状态，建议UI根据该状态对入口进行隐藏或其他处理
    protected boolean binding;
    //支持状态，该状态为true时候，才能够发起分享
    protected boolean support;
    //sns member的具体信息（比如 avatar，name……）
    protected String snsMember;
    //VPN状态，为true说明此allson环境不支持socialShare,建议UI显示文案：请到VPN外使用该功能
    protected boolean vpn;

    /**
     * Returns the raw name; SNSAuthType.getType turns it into a constant, case-insensitively.
     */
    public String getSnsPlatform() {
        return snsPlatform;
    }

    public void setSnsPlatform(String snsPlatform) {
        this.snsPlatform = snsPlatform;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getSnsMember() {
        return snsMember;
    }

    public void setSnsMember(String snsMember) {
        this.snsMember = snsMember;
    }

    public boolean isVpn() {
        return vpn;
    }

    public void setVpn(boolean vpn) {
        this.vpn = vpn;
    }
}
