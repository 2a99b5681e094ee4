package com.obravex.meeting.impl;

/**
 * How a member joined: innerCode is the memberType number the server reports (1 inner, 2 meeting room,
 * anything else outer).
 */
public enum AMSDKMemberType {
    MEMBER_OUTER(0),
    MEMBER_INNER(1),
    MEMBER_MEETING_ROOM(2);

    private final int innerCode;

    AMSDKMemberType(int innerCode) {
        this.innerCode = innerCode;
    }

    public int getInnerCode() {
        return innerCode;
    }
}
