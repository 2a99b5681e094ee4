/*
 * Pairs each guide with a string id and the Guide class that GuideManager instantiates
 * reflectively, so every listed class needs an accessible no-arg constructor.
 */
package com.taobao.daldafen.desktop.guide;

public enum GuideID {

    SLIDE_MENU_ONLINE_V2("sm_online_v2",SlideMenuOnlineGuideV2.class),
    WORK_STATION_ONLINE("work_station_online", WorkStationOnlineGuide.class);


    public String id;

    public Class<? extends Guide> guideClass;

    GuideID(String id, Class<? extends Guide> guideClass) {
        this.id = id;
        this.guideClass = guideClass;
    }
}
