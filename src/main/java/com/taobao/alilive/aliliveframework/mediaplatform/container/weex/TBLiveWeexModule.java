/*
 * Exposes live-room actions to Weex JavaScript through a module tied to the Weex instance in
 * mWXSDKInstance. Most methods pass their arguments straight to an ILiveApi. Methods that act on a
 * particular container first find it with getContainer, which climbs the view tree from the
 * instance's container view. Query methods turn a JSON string from the API into a map and return
 * it through a WXSDKManager callback, or pass null data when the string is empty. Another group
 * reaches native code through local broadcasts keyed by the ACTION_ constants, and openWeex and
 * closeAction act on the TBLiveWeexContainer of a TBLiveWeexInstance.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alilive.adapter.AliLiveAdapters;
import com.alilive.adapter.utils.IWeexModuleAdapter;
import com.taobao.alilive.aliliveframework.mediaplatform.ILiveApi;
import com.taobao.alilive.aliliveframework.mediaplatform.LiveApiImpl;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.TBLiveContainerManager;
import com.taobao.alilive.aliliveframework.utils.JsonUtils;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;
import com.taobao.alilive.aliliveframework.weex.TBLiveWeexInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class TBLiveWeexModule extends WXModule{

    private static final String TAG = TBLiveWeexModule.class.getSimpleName();

    /**
     * Every forwarding method below calls this single ILiveApi, which is created along with the
     * module.
     */
    private ILiveApi mApi = new LiveApiImpl();

    /**
     * Action strings for the LocalBroadcastManager intents sent below; receivers must register for
     * the exact string, and these broadcasts stay inside the app process. ACTION_TO_NATIVE carries
     * a "name" extra and ACTION_TO_WEEX carries "name" and "url". ACTION_EDIT_ITEM carries
     * "params" as JSON, and the rest carry no extras.
     */
    public static final String ACTION_LINK_LIVE = "com.taobao.taolive.ui.weex.LinkLive";
    public static final String ACTION_PUBLISH_NOTICE = "com.taobao.taolive.ui.weex.PublishNotice";
    public static final String ACTION_ADD_ITEM = "com.taobao.taolive.ui.weex.AddItem";
    public static final String ACTION_EDIT_ITEM = "com.taobao.taolive.ui.weex.EditItem";
    public static final String ACTION_TO_WEEX = "com.taobao.taolive.ui.weex.toWeex";
    public static final String ACTION_TO_NATIVE = "com.taobao.taolive.ui.weex.toNative";

    /**
     * Runs off the UI thread and returns its answer synchronously as the string "true" or "false",
     * not as a boolean. It gives "true" only when the context is an Activity whose requested
     * orientation equals SCREEN_ORIENTATION_LANDSCAPE exactly. Sensor or reverse landscape, an
     * unspecified request, or a non-Activity context all give "false".
     */
    @JSMethod(uiThread = false)
    public String isLandscape(){
        String isLandscape = "false";
        Context context = mWXSDKInstance.getContext();
        if(context != null && context instanceof Activity){
            Activity activity = (Activity) context;
            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                isLandscape = "true";
            }
        }
        return isLandscape;
    }

    // Walks up from the instance's view to the enclosing penetrate layout and looks up its container
    private AbsContainer getContainer(){
        View view = mWXSDKInstance.getContainerView();
        // Example: a view inside a FrameLayout inside a DWPenetrateFrameLayout takes two parent
        // steps. If the walk reaches a parent that is not a View, such as the view root, view
        // becomes null and the method returns null.
        while (view == null || !(view instanceof DWPenetrateFrameLayout)){
            if(view == null){
                return null;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // The container is looked up by the layout object itself in the singleton
        // TBLiveContainerManager.
        return TBLiveContainerManager.getInstance().findContainer((DWPenetrateFrameLayout) view);
    }

    /**
     * This method and setPenetrateAlpha, closeWebViewLayer, openWebViewLayer, hideWebViewLayer,
     * updateDrawingCache and renderSuccess pass the getContainer result as it is, which is null
     * when no enclosing penetrate layout exists.
     */
    @JSMethod(uiThread = true)
    public void bringToFront(){
        mApi.bringToFront(getContainer());
    }

    @JSMethod(uiThread = true)
    public void follow(final Map<String, String> params) {
        mApi.follow(params);
    }

    @WXModuleAnno
    public void goToSlice(final String url) {
    }

    /**
     * The API returns JSON text, which is converted to a map for the JS callback; a null or empty
     * string sends the callback with null data, so the callback is invoked in both branches.
     * getVirtualBarHeight, isFollow, getAppInfo, getMediaPlayerVideoUrl, getLiveDetailData,
     * getActivityBizData and getFansLevelInfo use the same pattern.
     */
    @JSMethod(uiThread = true)
    public void getScreenOrientation(final String callback){
        String orientation = mApi.getScreenOrientation(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(orientation)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(orientation));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback,null);
        }
    }

    /**
     * Unlike getScreenOrientation, this runs off the UI thread, though it answers through the same
     * callback path.
     */
    @JSMethod(uiThread = false)
    public void getVirtualBarHeight(final String callback){
        String bar = mApi.getVirtualBarHeight(mWXSDKInstance.getContext());
        if(!TextUtils.isEmpty(bar)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(bar));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void setPenetrateAlpha(Map<String,String> param){
        mApi.setPenetrateAlpha(getContainer(),param);
    }

    @JSMethod(uiThread = true)
    public void playAudio(Map<String,String> param){
        mApi.playAudio(param);
    }

    @JSMethod(uiThread = true)
    public void isFollow(final Map<String,String> param, final String callback){
        String result = mApi.isFollow(param);
        if(!TextUtils.isEmpty(result)){
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(result));
        }else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback,null);
        }
    }

    /**
     * addCart, gotoDetail and gotoShop pass the instance's context together with the map.
     */
    @JSMethod(uiThread = true)
    public void addCart(Map<String, String> param){
        mApi.addCart(mWXSDKInstance.getContext(),param);
    }

    @JSMethod(uiThread = true)
    public void addFavor(){
        mApi.addFavor();
    }

    /**
     * Synchronous form that returns the API's string directly to JS off the UI thread. The
     * overload taking a callbackId answers through the adapter instead.
     */
    @JSMethod(uiThread = false)
    public String getUserLoginInfo(){
        return mApi.getUserLoginInfo();
    }

    /**
     * 跳转到指定的URL
     */
    @JSMethod(uiThread = true)
    public void navToURL(Map<String,String> map){
        mApi.navToURL(map);
    }

    @JSMethod(uiThread = true)
    public void closeWebViewLayer(){
        mApi.closeWebViewLayer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void openWebViewLayer(Map<String,String> params){
        mApi.openWebViewLayer(getContainer(),params);
    }

    @JSMethod(uiThread = true)
    public void hideWebViewLayer(){
        mApi.hideWebViewLayer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void getWebViewFrame(){
        mApi.getWebViewFrame();
    }

    @JSMethod(uiThread = true)
    public void setWebViewFrame(Map<String,String> params){
        mApi.setWebViewFrame(params);
    }

    @JSMethod(uiThread = true)
    public void updateDrawingCache(){
        mApi.updateDrawingCache(getContainer());
    }

    @JSMethod(uiThread = true)
    public void updateFavorImage(Map<String,String> param){
        mApi.updateFavorImage(param);
    }

    @JSMethod(uiThread = true)
    public void enableUpDownSwitch(Map<String,String> param){
        mApi.enableUpDownSwitch(param);
    }

    @JSMethod(uiThread = true)
    public void renderSuccess(){
        mApi.renderSuccess(getContainer());
    }

    @JSMethod(uiThread = true)
    public void getAppInfo(final String callbackId){
        String appInfo = mApi.getAppInfo(mWXSDKInstance.getContext());
        if(!TextUtils.isEmpty(appInfo)){
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(appInfo));
        }else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,null);
        }
    }

    @JSMethod(uiThread = true)
    public void postEvent(Map<String,String> param){
        mApi.postEvent(param);
    }

    @JSMethod(uiThread = true)
    public void invokeEditor(Map<String,String> param){
        mApi.invokeEditor(param);
    }

    @JSMethod(uiThread = true)
    public void closeEditor(){
        mApi.closeEditor();
    }

    @JSMethod(uiThread = true)
    public void gotoDetail(Map<String,String> param){
        mApi.gotoDetail(mWXSDKInstance.getContext(),param);
    }

    @JSMethod(uiThread = true)
    public void gotoShop(Map<String,String> param){
        mApi.gotoShop(mWXSDKInstance.getContext(),param);
    }

    @JSMethod(uiThread = true)
    public void resumeVideo(){
        mApi.resumeVideo();
    }

    @JSMethod(uiThread = true)
    public void pauseVideo(){
        mApi.pauseVideo();
    }

    @JSMethod(uiThread = true)
    public void startVideo(Map<String,String> param){
        mApi.startVideo(param);
    }

    @JSMethod(uiThread = true)
    public void updateLifeNumber(Map<String,String> param){
        mApi.updateLifeNumber(param);
    }

    @JSMethod(uiThread = true)
    public void getMediaPlayerVideoUrl(final String callbackId){
        String videoUrl = mApi.getMediaPlayerVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(videoUrl));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,null);
        }
    }

    @JSMethod(uiThread = true)
    public void closeRoom(){
        mApi.closeRoom();
    }

    @JSMethod(uiThread = true)
    public void switchRoom(Map<String,String> param){
        mApi.switchRoom(param);
    }

    @JSMethod(uiThread = true)
    public void switchToLandscape(){
        mApi.switchToLandscape();
    }

    @JSMethod(uiThread = true)
    public void switchToPortrait(){
        mApi.switchToPortrait();
    }

    /**
     * Declared with WXModuleAnno instead of JSMethod, but it answers the same way as the other
     * callback queries.
     */
    @WXModuleAnno
    public void getLiveDetailData(final String callbackId){
        String liveDetail = mApi.getLiveDetailData();
        if (!TextUtils.isEmpty(liveDetail)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetail));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,null);
        }
    }

    @JSMethod(uiThread = true)
    public void getActivityBizData(final String callbackId){
        String bizData = mApi.getActivityBizData();
        if (!TextUtils.isEmpty(bizData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(bizData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,null);
        }
    }

    /**
     * Hands the instance and the callbackId to the registered IWeexModuleAdapter. When no adapter
     * is registered, nothing runs here and the JS callback is never invoked.
     */
    @JSMethod(uiThread = true)
    public void getUserLoginInfo(final String callbackId) {
        IWeexModuleAdapter adapter = AliLiveAdapters.getWeexModuleAdapter();
        if(adapter != null){
            adapter.getUserLoginInfo(mWXSDKInstance,callbackId);
        }
    }

    @JSMethod(uiThread = true)
    public void hideWidget(Map<String,String> param){
        mApi.hideWidget(param);
    }

    @JSMethod(uiThread = true)
    public void showWidget(Map<String,String> param){
        mApi.showWidget(param);
    }

    @JSMethod(uiThread = true)
    public void sendMessage(Map<String,String> param){
        mApi.sendMessage(param);
    }

    @JSMethod(uiThread = true)
    public void openFansRightsLayer(){
        mApi.openFansRightsLayer();
    }

    @JSMethod(uiThread = true)
    public void closeFansRightsLayer(){
        mApi.closeFansRightsLayer();
    }

    @JSMethod(uiThread = true)
    public void showGoodsPackage(){
        mApi.showGoodsPackage();
    }

    @JSMethod(uiThread = true)
    public void updateUnlimitNumber(Map<String,String> param){
        mApi.updateUnlimitNumber(param);
    }

    @JSMethod(uiThread = true)
    public void commitAlarm(Map<String,String> param){
        mApi.commitAlarm(param);
    }

    @JSMethod(uiThread = true)
    public void showSharePanel(){
        mApi.showSharePanel();
    }

    @WXModuleAnno
    public void getFansLevelInfo(final String callback) {
        String info = mApi.getFansLevelInfo();
        if(!TextUtils.isEmpty(info)){
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(info));
        }else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback,null);
        }
    }

    /**
     * Broadcasts ACTION_TO_NATIVE locally with the given name as the "name" extra. Nothing is
     * returned to JS, and without a registered receiver the broadcast has no effect.
     */
    @WXModuleAnno
    public void openNativeInteractive(String name) {
        Intent intent = new Intent(ACTION_TO_NATIVE);
        intent.putExtra("name", name);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    /**
     * Acts only when the url is non-empty and the instance is a TBLiveWeexInstance that has a
     * container; otherwise it returns without reporting anything. The ut map reaches the container
     * unchanged.
     */
    @WXModuleAnno
    public void openWeex(String url,HashMap<String,String> ut) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(!(mWXSDKInstance instanceof TBLiveWeexInstance) ){
            return;
        }
        TBLiveWeexInstance tbLiveWeexInstance = (TBLiveWeexInstance) mWXSDKInstance;
        if (tbLiveWeexInstance.getTBLiveWeexContainer() != null) {
            tbLiveWeexInstance.getTBLiveWeexContainer().openWeex(url, ut);
        }
    }

    /**
     * Same as openNativeInteractive, but it sends ACTION_TO_WEEX with both "name" and "url"
     * extras; neither argument is checked for null or empty.
     */
    @WXModuleAnno
    public void openWeexInteractive(String name,String url) {
        Intent intent = new Intent(ACTION_TO_WEEX);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }


    /**
     * This method and pubAnnouncement send local broadcasts with no extras, so receivers get only
     * the action string.
     */
    @WXModuleAnno
    public void liveLink() {
        Intent intent = new Intent(ACTION_LINK_LIVE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void pubAnnouncement() {
        Intent intent = new Intent(ACTION_PUBLISH_NOTICE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }


    @WXModuleAnno
    public void shareItem(Map<String,String> params) {
        Intent intent = new Intent(ACTION_ADD_ITEM);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    /**
     * Null params sends nothing. Otherwise fastjson serialises the whole map into one JSON string
     * in the "params" extra, e.g. {itemId=1} becomes {"itemId":"1"}.
     */
    @WXModuleAnno
    public void startEditItem(Map<String,String> params) {
        if(params == null){
            return;
        }
        Intent intent = new Intent(ACTION_EDIT_ITEM);
        intent.putExtra("params", JSON.toJSONString(params));
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void goToDetail(long itemId, String params) {
    }

    @WXModuleAnno
    public void goToCommonDetail(Map<String, String> param) {
    }

    /**
     * Destroys the hosting TBLiveWeexContainer, but only when the instance is a TBLiveWeexInstance
     * that has one; otherwise it does nothing.
     */
    @WXModuleAnno
    public void closeAction() {
        if(!(mWXSDKInstance instanceof TBLiveWeexInstance)){
            return;
        }
        TBLiveWeexInstance tbLiveWeexInstance = (TBLiveWeexInstance) mWXSDKInstance;
        if(tbLiveWeexInstance.getTBLiveWeexContainer() != null) {
            tbLiveWeexInstance.getTBLiveWeexContainer().destroy();
        }
    }

    /**
     * Like the callback form of getUserLoginInfo: the adapter gets the instance and callback, and
     * no adapter means no answer.
     */
    @WXModuleAnno
    public void getAnchorInfo(final String callback) {
        IWeexModuleAdapter adapter = AliLiveAdapters.getWeexModuleAdapter();
        if(adapter != null){
            adapter.getAnchorInfo(mWXSDKInstance,callback);
        }
    }

    @JSMethod(uiThread = true)
    public void registerEvent(final Map<String,String> param){
        AbsContainer container = getContainer();
        // Needs a container, a non-null map and a non-null "eventType" value, and skips silently
        // otherwise; unRegisterEvent applies the same checks.
        if(container != null && param != null && param.get("eventType") != null){
            String eventType = param.get("eventType");
            container.registerEvent(eventType);
        }
    }

    @JSMethod(uiThread = true)
    public void unRegisterEvent(final Map<String,String> param){
        AbsContainer container = getContainer();
        if(container != null && param != null && param.get("eventType") != null){
            String eventType = param.get("eventType");
            container.unRegisterEvent(eventType);
        }
    }
}
