/*
 * Network quality grades zero to five; clients default to GRADE_ZERO.
 */
package com.obravex.meeting.api;

public enum AMSDKNetworkQuality {
    GRADE_ZERO,
    GRADE_ONE,
    GRADE_TWO,
    GRADE_THREE,
    GRADE_FOUR,
    GRADE_FIVE
}
