/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.trigger;

public class BaseConfigItem {
    public Object freq;
    public Object pageInfo;
    public String params;
    public String type;
    public UIParams uiParamConfigs;
    public String uri;
    public String url;
    public String uuid;
    /** Most times the pop may be shown; 0 or less means no limit. */
    public int times;
    public long startTimeStamp;
    public long endTimeStamp;

    public static class UIParams {
        public boolean uiHeight;
        public String uiLayout;
        public boolean uiWidth;
        public Object uiXOffset;
        public Object uiYOffset;
    }
}
