/*
 * Carries the P4P widget's figures: click, exposure and cost counts, a jump link, and flags for
 * whether the widget shows, whether the user has permission and whether the API call succeeded. It
 * does not extend Card, so its flags start false rather than true.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 橙展数据实体类
 * 
 */
public class P4PWidgetEntity implements Serializable {
    /**
     * Starts false, unlike Card's display, so the widget stays hidden until setDisplay(true) is
     * called.
     */
    private boolean display; // 没开通橙展，返回false

    private boolean hasPermissions; // 没有橙展权限

    private boolean isApiSuccess; // API调用是否成功

    private String link; // 跳转链接

    /**
     * Primitive ints read 0 when unset, so a missing value cannot be told from a real zero.
     */
    private int clickNum; // 橙展点击数

    private int exposureNum;// 橙展曝光数

    /**
     * Boxed Double, so unlike the two int counts it can be null when no cost was set.
     */
    private Double costNum;// 橙展消耗数

    static {
        ReportUtil.by(-1921546243);
        ReportUtil.by(1028243835);
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isHasPermissions() {
        return hasPermissions;
    }

    public void setHasPermissions(boolean hasPermissions) {
        this.hasPermissions = hasPermissions;
    }

    public boolean isApiSuccess() {
        return isApiSuccess;
    }

    public void setApiSuccess(boolean isApiSuccess) {
        this.isApiSuccess = isApiSuccess;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public int getExposureNum() {
        return exposureNum;
    }

    public void setExposureNum(int exposureNum) {
        this.exposureNum = exposureNum;
    }

    public Double getCostNum() {
        return costNum;
    }

    public void setCostNum(Double costNum) {
        this.costNum = costNum;
    }

}
