/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.trigger;

public class BaseConfigItem {
    public FreqConfig freq;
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
    /** Share of the screen, 0 to 1, below which touches go through the pop to the page. */
    public double modalThreshold = 0.8;
    public boolean showCloseBtn;
    /** Whether the pop sits in the page instead of over it. */
    public boolean embed;
    /** The config as it came, in JSON. */
    public String json;

    public static class UIParams {
        public double uiHeight;
        public String uiLayout;
        public double uiWidth;
        public double uiXOffset;
        public double uiYOffset;
    }

    /** How often the pop may be shown in each frequency period. */
    public static class FreqConfig {
        public int freqMaxCount;
    }
}
