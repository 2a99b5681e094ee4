package com.alibaba.information.channel.sdk.pojo.subscribe;

import com.alibaba.information.channel.sdk.pojo.base.BaseInfo;

/**
 * Answer to following or unfollowing a category: isSuccess is 1 on success, 0 on failure.
 */
public class SubscribeResult extends BaseInfo {

    private int isSuccess;

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }
}
