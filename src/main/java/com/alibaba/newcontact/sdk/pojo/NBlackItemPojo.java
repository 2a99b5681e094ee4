package com.alibaba.newcontact.sdk.pojo;

/**
 * One black list entry; status 1 means blacked.
 */
public class NBlackItemPojo extends NCBaseItem {

    public String contactAliId;
    public Integer status;
    public Long modifiedTimeStamp;
    public String chatToken;

    @Override
    public String getId() {
        return contactAliId;
    }
}
