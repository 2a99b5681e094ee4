package com.alibaba.im.common.api.pojo;

/**
 * The ids of one account: its ali id, login id and member id.
 */
public class IdPojo {
    public String aliId;
    public String loginId;
    public String aliMemberId;
}
