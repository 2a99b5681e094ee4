package com.alibaba.icbu.app.seller.model;

import java.io.Serializable;

/**
 * The newest version the server offers: its code and name, what it brings, whether the update is
 * forced ("1") and whether the user is told of it ("0" means not), and where to download it.
 */
public class AppUpdateInfo implements Serializable {

    private String verCode;

    private String verName;

    private String newFeature;

    private String forceUpdate;

    private String noticeFlag;

    private String url;

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getNewFeature() {
        return newFeature;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(String noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
