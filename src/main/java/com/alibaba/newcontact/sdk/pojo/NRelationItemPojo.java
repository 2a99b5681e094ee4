package com.alibaba.newcontact.sdk.pojo;

/**
 * One contact relation: friend status, remark and group of the contact.
 */
public class NRelationItemPojo extends NCBaseItem {

    public String contactAliId;
    public Integer status;
    public String type;
    public String remarkInfo;
    public String displayName;
    public String groupId;
    public Long modifiedTimeStamp;
    public String chatToken;

    @Override
    public String getId() {
        return contactAliId;
    }
}
