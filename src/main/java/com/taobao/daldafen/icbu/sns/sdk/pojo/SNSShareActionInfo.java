package com.taobao.daldafen.icbu.sns.sdk.pojo;

import java.io.Serializable;

/**
 * The share state of one SNS platform on the share screen: its auth model, whether it is bound,
 * whether a share was checked and whether its result came back.
 */
public class SNSShareActionInfo implements Serializable {

    public SNSAuthModel authModel;
    public boolean isShareGetResult;
    public String snsPlatform;
    public boolean isBinding;
    public boolean isDoShareCheck;

    /**
     * authModel must be non-null; snsPlatform is its type value.
     */
    public SNSShareActionInfo(SNSAuthModel authModel, boolean isBinding) {
        this.authModel = authModel;
        this.snsPlatform = authModel.getType().value;
        this.isBinding = isBinding;
    }
}
