/*
 * Plain public holder for a meeting member's aliId, full name and avatar.
 */
package com.alibaba.icbu.cloudmeeting.core.label;

public class MeetingMemberShowInfo {
    public String aliId;
    public String fullName;
    public String avatar;
}
