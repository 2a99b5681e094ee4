package com.alibaba.icbu.privetec.inner.mtop.bean;

import java.io.Serializable;

/**
 * When and whether a member takes video calls. Flags come as the text "true" or "false".
 */
public class VideoSettingImInfo implements Serializable {
    public String open;
    public String black;
    /* whether the member's local time now lies within the reception time */
    public String existTimeInner;
    /* the member's local time, for display */
    public String localeTime;
    public String receptionTimeRange;
    public String weekReceptionTimeRange;
    /* whether the member is in the trial of the new call tips */
    public String grayUser;
}
