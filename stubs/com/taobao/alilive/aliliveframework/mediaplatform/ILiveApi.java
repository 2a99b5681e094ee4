/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform;

import android.content.Context;
import java.util.Map;

/**
 * Each method in this stub has an empty body that returns false, or null for the String ones. So
 * no room, layer, video, share or cart action happens, and no live data comes back. The live
 * framework's API carries these actions out.
 */
public class ILiveApi {
    private Object mWebViewFrame;

    public String getLiveDetailData() {
        return null;
    }

    public String getActivityBizData() {
        return null;
    }

    public String getFansLevelInfo() {
        return null;
    }

    public boolean bringToFront(Object p0) {
        return false;
    }

    public boolean closeWebViewLayer(Object p0) {
        return false;
    }

    public boolean hideWebViewLayer(Object p0) {
        return false;
    }

    public boolean updateDrawingCache(Object p0) {
        return false;
    }

    public boolean renderSuccess(Object p0) {
        return false;
    }

    public boolean switchToLandscape() {
        return false;
    }

    public boolean switchToPortrait() {
        return false;
    }

    public boolean closeRoom() {
        return false;
    }

    public boolean startVideo(Map<String,String> p0) {
        return false;
    }

    public boolean pauseVideo() {
        return false;
    }

    public boolean resumeVideo() {
        return false;
    }

    public String getMediaPlayerVideoUrl() {
        return null;
    }

    public boolean closeEditor() {
        return false;
    }

    public String getUserLoginInfo() {
        return null;
    }

    public boolean openFansRightsLayer() {
        return false;
    }

    public boolean closeFansRightsLayer() {
        return false;
    }

    public boolean showSharePanel() {
        return false;
    }

    public boolean showGoodsPackage() {
        return false;
    }

    public boolean addFavor() {
        return false;
    }

    public String getWebViewFrame() {
        return null;
    }

    public boolean follow(Object p0) {
        return false;
    }

    public boolean setPenetrateAlpha(Object p0, Object p1) {
        return false;
    }

    public boolean playAudio(Object p0) {
        return false;
    }

    public String isFollow(Object p0) {
        return null;
    }

    public boolean navToURL(Object p0) {
        return false;
    }

    public boolean openWebViewLayer(Object p0, Object p1) {
        return false;
    }

    /**
     * The frame is stored here, but getWebViewFrame in this stub still returns null.
     */
    public boolean setWebViewFrame(Object p0) {
        this.mWebViewFrame = p0;
        return false;
    }

    public boolean updateFavorImage(Object p0) {
        return false;
    }

    public boolean enableUpDownSwitch(Object p0) {
        return false;
    }

    public boolean postEvent(Object p0) {
        return false;
    }

    public boolean invokeEditor(Object p0) {
        return false;
    }

    public boolean updateLifeNumber(Object p0) {
        return false;
    }

    public boolean switchRoom(Object p0) {
        return false;
    }

    public boolean hideWidget(Object p0) {
        return false;
    }

    public boolean showWidget(Object p0) {
        return false;
    }

    public boolean sendMessage(Object p0) {
        return false;
    }

    public boolean updateUnlimitNumber(Object p0) {
        return false;
    }

    public boolean commitAlarm(Object p0) {
        return false;
    }

    public String isLandscape(Context p0) {
        return null;
    }

    public String getVirtualBarHeight(Object p0) {
        return null;
    }

    public String getScreenOrientation(Object p0) {
        return null;
    }

    public String getAppInfo(Object p0) {
        return null;
    }

    public boolean addCart(Object p0, Object p1) {
        return false;
    }

    public boolean gotoDetail(Object p0, Object p1) {
        return false;
    }

    public boolean gotoShop(Object p0, Object p1) {
        return false;
    }
}
