// Stand-in for the OpenIM (mobileim) SDK: YWAppContactImpl, a contact named by its user id within an app.
package com.alibaba.mobileim.contact;

public class YWAppContactImpl implements IYWContact {
    private final String mUserId;
    private final String mAppKey;

    public YWAppContactImpl(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    @Override
    public String getAppKey() { return mAppKey; }

    @Override
    public String getUserId() { return mUserId; }
}
