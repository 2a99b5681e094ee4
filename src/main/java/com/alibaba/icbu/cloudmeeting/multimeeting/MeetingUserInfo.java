package com.alibaba.icbu.cloudmeeting.multimeeting;

import java.io.Serializable;

/**
 * A member invited to a group meeting, as the start page gets the members in its link.
 */
public class MeetingUserInfo implements Serializable {
    public String targetAliId;
    public String avatar;
    /* the initial shown when there is no avatar */
    public String targetNameInitial;
}
