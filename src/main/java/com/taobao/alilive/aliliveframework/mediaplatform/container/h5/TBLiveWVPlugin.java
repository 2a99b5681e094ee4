/*
 * Exposes live-room functions to page JavaScript as a WindVane plugin: execute matches the action
 * name against a fixed list and passes the work to an ILiveApi backed by LiveApiImpl. Each reply
 * goes through a TBLiveWVCallbackContextProxy built per call from the action, the params and the
 * callback context. Most actions take one of three shapes: getters that succeed with the returned
 * string when it is not empty, commands that succeed when the API returns true, and container
 * commands that first look up the AbsContainer holding the calling web view through getContainer.
 * The JSON params are turned into string maps by JsonUtils.convertToMap before most API calls.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.h5;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.alilive.aliliveframework.mediaplatform.ILiveApi;
import com.taobao.alilive.aliliveframework.mediaplatform.LiveApiImpl;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.TBLiveContainerManager;
import com.taobao.alilive.aliliveframework.mediaplatform.service.monitor.TBLiveWVCallbackContextProxy;
import com.taobao.alilive.aliliveframework.utils.JsonUtils;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;

import java.util.Map;

public class TBLiveWVPlugin extends WVApiPlugin {

    /**
     * One LiveApiImpl per plugin instance, shared by every action it serves.
     */
    private ILiveApi mApi = new LiveApiImpl();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // The proxy is given the action and the params as well as the callback, and every reply
        // below goes through it.
        TBLiveWVCallbackContextProxy proxy = new TBLiveWVCallbackContextProxy(action, params, callbackContext);

        // Getter shape, also used for activity data, fans level, video URL, app info and login
        // info: TextUtils.isEmpty treats both null and "" as failure, so only a non-empty string
        // is sent back as the success payload.
        if ("getLiveDetailData".equals(action)) {
            String data = mApi.getLiveDetailData();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }

        } else if ("getActivityBizData".equals(action)) {
            String data = mApi.getActivityBizData();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;

            } else {
                proxy.error();
                return false;

            }
        }else if ("getFansLevelInfo".equals(action)) {
            String data = mApi.getFansLevelInfo();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;

            } else {
                proxy.error();
                return false;

            }
        } else if ("openWebViewLayer".equals(action)) {
            // An empty params string fails here without calling the API or parsing; otherwise the
            // layer is opened for the container found by getContainer.
            if (!TextUtils.isEmpty(params) && mApi.openWebViewLayer(getContainer(), JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("bringToFront".equals(action)) {
            // bringToFront, closeWebViewLayer, hideWebViewLayer, setPenetrateAlpha and
            // updateDrawingCache hand the result of getContainer to the API as it is, including
            // null when the web view has no matching parent.
            if (mApi.bringToFront(getContainer())) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("closeWebViewLayer".equals(action)) {
            if (mApi.closeWebViewLayer(getContainer())) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }
        } else if ("hideWebViewLayer".equals(action)) {
            if (mApi.hideWebViewLayer(getContainer())) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }
        } else if ("setPenetrateAlpha".equals(action)) {
            if (mApi.setPenetrateAlpha(getContainer(), JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }
        } else if ("isLandscape".equals(action)) {


            // isLandscape, getVirtualBarHeight, getScreenOrientation and getAppInfo read from
            // mContext rather than from params, and use the getter shape.
            String data = mApi.isLandscape(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;

            } else {
                proxy.error();
                return false;

            }
        }
        else if ("updateDrawingCache".equals(action)) {
            if (mApi.updateDrawingCache(getContainer())) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        }else if ("getVirtualBarHeight".equals(action)) {
            String data = mApi.getVirtualBarHeight(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("navToURL".equals(action)) {
            // navToURL, switchRoom, closeRoom and the orientation switches act without a
            // container, so they give the same result whatever layout hosts the page.
            if (mApi.navToURL(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }

        } else if ("renderSuccess".equals(action)) {
            // Unlike the other container actions, renderSuccess checks the container itself and
            // replies with the message "container is null" instead of calling the API.
            AbsContainer container = getContainer();
            if (container == null) {
                proxy.error("container is null");
                return false;
            } else if (mApi.renderSuccess(container)) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }

        } else if ("switchToLandscape".equals(action)) {
            if (mApi.switchToLandscape()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }

        } else if ("switchToPortrait".equals(action)) {
            if (mApi.switchToPortrait()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }
        } else if ("getScreenOrientation".equals(action)) {
            String data = mApi.getScreenOrientation(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;

            } else {
                proxy.error();
                return false;

            }

        } else if ("switchRoom".equals(action)) {
            if (mApi.switchRoom(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }

        } else if ("closeRoom".equals(action)) {
            if (mApi.closeRoom()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;

            }

        } else if ("startVideo".equals(action) || "pauseVideo".equals(action) ||
                "resumeVideo".equals(action)) {
            // The three video actions share one reply path; result stays false unless the matching
            // call returns true, and only startVideo parses params.
            boolean result = false;
            if ("startVideo".equals(action)) {
                Map<String, String> startParams = JsonUtils.convertToMap(params);
                result = mApi.startVideo(startParams);
            } else if ("pauseVideo".equals(action)) {
                result = mApi.pauseVideo();
            } else if ("resumeVideo".equals(action)) {
                result = mApi.resumeVideo();
            }
            if (result) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getMediaPlayerVideoUrl".equals(action)) {
            String data = mApi.getMediaPlayerVideoUrl();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("showWidget".equals(action)) {
             if (mApi.showWidget(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                return false;
            }

        } else if ("hideWidget".equals(action)) {
            if (mApi.hideWidget(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;

            } else {
                return false;
            }
        } else if ("invokeEditor".equals(action)) {
            // invokeEditor takes parsed params, while closeEditor below takes none.
            if (mApi.invokeEditor(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("closeEditor".equals(action)) {
            if (mApi.closeEditor()){
                proxy.success();
                return true;
            } else {
                proxy.error();
                return true;
            }
        } else if ("updateFavorImage".equals(action)) {
            if (mApi.updateFavorImage(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return true;
            }
        } else if ("commitAlarm".equals(action)) {
            // Lets page scripts commit a monitoring alarm, with the alarm fields taken from the
            // parsed params.
            if (mApi.commitAlarm(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if("enableUpDownSwitch".equals(action)){
            if (mApi.enableUpDownSwitch(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("sendMessage".equals(action)) {
            // sendMessage and postEvent pass the parsed map straight to the API and reply with its
            // boolean result.
            if (mApi.sendMessage(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getAppInfo".equals(action)) {
            String data = mApi.getAppInfo(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getUserLoginInfo".equals(action)) {
            String data = mApi.getUserLoginInfo();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("addCart".equals(action)) {
            // addCart, gotoDetail and gotoShop need mContext in addition to the parsed params.
            if (mApi.addCart(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;

            }
        } else if ("gotoDetail".equals(action)) {
            if (mApi.gotoDetail(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("gotoShop".equals(action)) {
            if (mApi.gotoShop(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("follow".equals(action)) {
            if (mApi.follow(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("isFollow".equals(action)) {
            // isFollow checks only for null, so an empty string still goes back as a success
            // payload.
            String data = mApi.isFollow(JsonUtils.convertToMap(params));
            if (data != null) {
                proxy.success(data);
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("openFansRightsLayer".equals(action)) {
            // The fans rights layer, share panel, goods package and addFavor actions take no
            // params and succeed only when the API returns true.
            if (mApi.openFansRightsLayer()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("closeFansRightsLayer".equals(action)) {
            if (mApi.closeFansRightsLayer()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("showSharePanel".equals(action)) {
            if (mApi.showSharePanel()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("showGoodsPackage".equals(action)) {
            if (mApi.showGoodsPackage()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("addFavor".equals(action)) {
            if (mApi.addFavor()) {
                proxy.success();
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("playAudio".equals(action)) {
             if (mApi.playAudio(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;

            } else {
                 proxy.error();
                 return false;

             }
        } else if ("updateLifeNumber".equals(action)) {
            // Both number updates take parsed params and follow the plain command shape.
            if (mApi.updateLifeNumber(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;

            }
        } else if ("updateUnlimitNumber".equals(action)) {
            if (mApi.updateUnlimitNumber(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;

            }
        } else if ("registerEvent".equals(action)) {
            // registerEvent needs a container; if params do not parse to a map it still replies
            // success without registering, and a missing eventType key passes null on.
            AbsContainer container = getContainer();
            if (container != null) {
                Map<String, String> param = JsonUtils.convertToMap(params);
                if (param != null) {
                    container.registerEvent(param.get("eventType"));
                }
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("unRegisterEvent".equals(action)) {
            AbsContainer container = getContainer();
            if (container != null) {
                // Same rules as registerEvent: no container is an error, unparsable params still
                // succeed without unregistering anything.
                Map<String, String> param = JsonUtils.convertToMap(params);
                if (param != null) {
                    container.unRegisterEvent(param.get("eventType"));
                }
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
            } else if ("postEvent".equals(action)) {
                if(mApi.postEvent(JsonUtils.convertToMap(params))){
                    proxy.success();
                    return true;
                }else{
                    proxy.error();
                    return false;
                }
        } else if("getWebViewFrame".equals(action)){
            String frame = mApi.getWebViewFrame();
            // Getter shape with the branches reversed: an empty or null frame is an error.
            if (TextUtils.isEmpty(frame)) {
                proxy.error();
                return false;
            } else {
                proxy.success(frame);
                return true;
            }
        } else if ("setWebViewFrame".equals(action)){
            // The frame set here is given as a parsed map, while getWebViewFrame reads one back as
            // a string.
            if(mApi.setWebViewFrame(JsonUtils.convertToMap(params))){
                proxy.success();
                return true;
            }else{
                proxy.error();
                return false;
            }
        }
        // An action matched by none of the branches falls through to here: the proxy gets no reply
        // and the call returns false.
        return false;
    }


    /**
     * Finds the container hosting the calling web view: its parent must be a
     * DWPenetrateFrameLayout, which TBLiveContainerManager looks up; any other parent, or none,
     * gives null.
     */
    private AbsContainer getContainer() {
        ViewGroup parent = (ViewGroup)((TBLiveWebView)mWebView).getParent();
        if (parent != null && parent instanceof DWPenetrateFrameLayout) {
            return TBLiveContainerManager.getInstance().findContainer((DWPenetrateFrameLayout)parent);
        }
        return null;
    }


}
