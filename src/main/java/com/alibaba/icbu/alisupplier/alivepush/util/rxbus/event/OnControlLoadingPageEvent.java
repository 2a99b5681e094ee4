/*
 * Fields left out by a shorter constructor keep Java defaults. For example, new
 * OnControlLoadingPageEvent(true) gives isShow true, tips null and autoDismiss false.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

public class OnControlLoadingPageEvent {
    public String tips;
    public boolean isShow;
    public boolean autoDismiss;

    public OnControlLoadingPageEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public OnControlLoadingPageEvent(boolean isShow, String tips) {
        this.tips = tips;
        this.isShow = isShow;
    }

    public OnControlLoadingPageEvent(boolean isShow, String tips, boolean autoDismiss) {
        this.tips = tips;
        this.isShow = isShow;
        this.autoDismiss = autoDismiss;
    }

}
