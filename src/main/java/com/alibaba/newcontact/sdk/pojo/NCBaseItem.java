package com.alibaba.newcontact.sdk.pojo;

/**
 * One row of a contact sync page; the id is the key the row is stored under locally.
 */
public abstract class NCBaseItem {

    public abstract String getId();
}
