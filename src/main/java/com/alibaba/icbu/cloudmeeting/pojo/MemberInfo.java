package com.alibaba.icbu.cloudmeeting.pojo;

import java.io.Serializable;

/**
 * A call partner's member profile as the member info query answers it: the badges shown on the
 * call pages and the partner's video call settings. Flags come as the text "true" or "false".
 */
public class MemberInfo implements Serializable {

    public String verified;
    public String verifiedIcon;
    public String countryCode;
    public String countryIcon;
    public String displayAssurance;
    public String joiningYears;
    /* hours from UTC, as text */
    public String currentTimeZone;
    public String supportVideo;
    public VideoSettingImInfo videoSettingImInfo;

    /**
     * When and whether the member takes video calls.
     */
    public static class VideoSettingImInfo implements Serializable {
        public String open;
        public String black;
        /* whether the member's local time now lies within the reception time */
        public String existTimeInner;
        /* the member's local time, for display */
        public String localeTime;
        public String receptionTimeRange;
        public String weekReceptionTimeRange;
    }
}
