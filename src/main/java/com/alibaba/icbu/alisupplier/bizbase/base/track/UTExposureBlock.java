package com.alibaba.icbu.alisupplier.bizbase.base.track;

/**
 * 曝光点位集合
 */
public class UTExposureBlock {

    /**
     * 首页-中部banner区
     */
    public final static String HOME_MID_BANNER = "exposure_midBanner";

    /**
     * 首页-顶部banner区
     */
    public final static String HOME_TOP_BANNER = "exposure_topBanner";

    /**
     * 消息-已读消息区
     */
    public static final String MCLIST_ITEM_READ = "exposure_read";
}
