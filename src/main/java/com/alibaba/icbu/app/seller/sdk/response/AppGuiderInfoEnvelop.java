/*
 * Mutable holder for an integer id, an activity name, a target URL and a list of AppGuiderInfo
 * items, read and written through plain getters and setters with no checks. Each setter stores the
 * reference it is given, and every field stays null or 0 until set.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import com.alibaba.icbu.app.seller.sdk.pojo.AppGuiderInfo;

import java.util.ArrayList;

public class AppGuiderInfoEnvelop {
    /**
     * The fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    int id;
    ArrayList<AppGuiderInfo> guideImgList;
    String activityName;
    String targetUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<AppGuiderInfo> getGuideImgList() {
        return guideImgList;
    }

    public void setGuideImgList(ArrayList<AppGuiderInfo> guideImgList) {
        this.guideImgList = guideImgList;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
