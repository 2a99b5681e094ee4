/*
 * Bundles the state of one share action: the chosen platform model, its binding flag and result
 * flags.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

public class SNSShareActionInfo implements Serializable{

    //0, 记录分享的sns对象
    public SNSAuthModel authModel;
    //3, 分享结果
    public boolean isShareGetResult;
    //4, 分享的sns平台
    public String snsPlatform;
    //5, 是否是绑定状态
    public boolean isBinding;
    //6, socialShare share时检测的内容（针对SingleShare）
    public boolean isDoShareCheck;

    /**
     * authModel must not be null, because its type is read here at once.
     */
    public SNSShareActionInfo(SNSAuthModel authModel, boolean isBinding){
        this.authModel = authModel;
        // Taken from the resolved type, not from the raw platform name, so an unrecognized
        // platform gives "NONE".
        this.snsPlatform = authModel.getType().value;
        this.isBinding = isBinding;
    }
}
