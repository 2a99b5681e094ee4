package android.alibaba.track.base;

import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.callback.business.ITrackAspectCallback;
import android.alibaba.track.base.model.TrackConfig;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * @description: Track业务代码Interface接口
 */

public abstract class BusinessTrackInterface extends BaseInterface {

    /**
     * Placeholder tokens are matched literally, braces included, so renaming them breaks existing
     * strings that contain them.
     */
    public static final String DURATION_REPLACE = "{{duration}}";
    public static final String NOW_REPLACE = "{{now}}";
    public static final String PAGE_NAME = "pageName";
    public static final String ARG_KEY_PAGE_ID = "pageId";


    /**
     * This is cached on first successful lookup. The check-then-set is not synchronized, so
     * concurrent first calls may each do the lookup. A null result is not cached and is looked up
     * again on the next call.
     */
    private static BusinessTrackInterface sInstance;

    public static BusinessTrackInterface getInstance() {
        if (sInstance == null) {
            sInstance = BaseInterface.getInterfaceInstance(BusinessTrackInterface.class);
        }
        return sInstance;
    }

    /**
     * flag = true means the values may be OR-ed together. CLASS retention keeps the annotation out
     * of runtime reflection; it only serves lint checks.
     */
    @IntDef(flag = true, value = {_VIEW_ALL, _VIEW_CLICK, _VIEW_EXPOSE})
    @Retention(RetentionPolicy.CLASS)
    public static @interface _VIEW_TRACK_LEVEL {
    }

    /**
     * 0 carries no bit and stands for all levels. Click (1) and expose (2) are separate bits, so 3
     * selects both.
     */
    public static final int _VIEW_ALL = 0;
    public static final int _VIEW_CLICK = 1;    // 点击
    public static final int _VIEW_EXPOSE = 2;   // 曝光

    @Deprecated
    public abstract void clear();

    @Deprecated
    public abstract int getStep();

    public abstract ITrackAspectCallback getTrackAspectCallback();

    public abstract ISPMIdCallback getSPMIdCallback();

    public abstract void setTrackAspectCallback(ITrackAspectCallback callback);

    public abstract void setSPMIdCallback(ISPMIdCallback callback);

    public abstract void setChannelChangeCallback(IChannelChangeCallback callback);

    public abstract IChannelChangeCallback getChannelChangeCallback();

    /**
     * @deprecated
     */
    public abstract IFirebaseLogEventCallback getFirebaseLogEventCallback();

    /**
     * 自定义事件，不会记录某个页面发生过多少次，只统计该事件的次数
     *
     * @param eventID
     */
    public abstract void onCustomEvent(String eventID, TrackMap trackMap);

    public abstract void trackScrollStart(String spm, String featureId, int start, int index, String... featureIds);

    public abstract void trackScrollEnd(String spm, String featureId, int end, int index, String... featureIds);

    /**
     * Only for Nav Tab
     * Set Step By This API When YOU Go BACK To Cart/Message/Profile/Product
     * And BACK TO Home Now.
     *
     * @param homeActivity
     */
    public abstract void onResumeAct(Object homeActivity, TrackPageInfo trackPageInfo, TrackMap trackMap);

    /**
     * 必须后台记录一些主动的通知, 如Push, Message
     */
    @Deprecated
    public void onPushAppLauncher() {

    }

    /**
     * @param userID
     */
    public abstract void onUserRegister(String userID);

    /**
     * @param userID
     * @param msg
     */
    public abstract void onUserUpdate(String userID, String msg);

    /**
     * @deprecated
     */
    public abstract void onCreateActWithFgs(Object mainHomeActivity);


    /**
     * use {@link #onPageAppear(Object, UTBaseContext, TrackMap)}
     *
     * @deprecated
     */
    @Deprecated
    public void onUpdateCurAct(Object homeActivity, TrackPageInfo trackPageInfo, TrackMap trackMap) {

    }

    /**
     * 设置发生点击事件后，处理的参数
     */
    public void updatePageName(Object page, UTBaseContext utBaseContext, TrackMap pageParams) {
    }

    /**
     * @param pageParams pageParams
     * @param page       pageObj，用于判断page是不是当前是否
     */
    public void onPageAppear(Object page, UTBaseContext utBaseContext, TrackMap pageParams) {

    }

    /**
     * appear的基础上，不允许随意变动pageid，即不走aop掉appear->disappear->appear流程
     */
    public void pageAppearDonotSkip(Object page) {
    }

    /**
     * Like most non-abstract methods here, this is a no-op by default. Nothing is recorded unless
     * the implementation overrides it.
     */
    public void skipPage(Object page) {
    }

    /**
     * 页面不可见了，如果上面没有appear就会返回跳转
     */
    public void pageDisAppear(Object page) {
    }

    /**
     * use {@link #onPageAppear(Object, UTBaseContext, TrackMap)}
     *
     * @deprecated
     */
    @Deprecated
    public abstract void onResumeActwithFgs(Object mainHomeActivity, TrackPageInfo trackPageInfo, TrackMap trackMap);

    /**
     * use {@link #skipPage(Object)}
     *
     * @deprecated
     */
    @Deprecated
    public abstract void onPauseActWithFgs(Object mainHomeActivity);

    /**
     * use {@link #pageDisAppear(Object)}
     */
    public abstract void onPauseAct(Object homePageActivity);


    /**
     * The map is dropped and the call forwards to the single-argument version. An implementation
     * that does not override this overload never sees obj.
     */
    public void onPauseAct(Object homePageActivity, HashMap<String, Object> obj) {
        onPauseAct(homePageActivity);
    }

    /**
     * Only for H5
     *
     * @param pageName
     */

    @Deprecated
    public void onPageRefresh(String pageName) {

    }

    /**
     * @param spm
     * @deprecated use {@link onClickEvent(TrackPageInfo,eventId)}
     */
    public abstract void onClickEvent(TrackPageInfo trackPageInfo, String spm);

    /**
     * use {@link #commitClickWithTagParam(View)}
     */
    public void onClickEvent(View view) {
    }

    /**
     * spm会用view的tag
     *
     * use {@link #commitClickWithTagParam(View)}
     */
    public void onClickEvent(View view, boolean updateSPM) {
    }

    /**
     * @param spm
     * @deprecated use {@link onClickEvent(TrackPageInfo,eventId,trackMap)}
     */

    @Deprecated
    public abstract void onClickEvent(TrackPageInfo trackPageInfo, String spm, TrackMap trackMap);

    /**
     * @param spm
     * @deprecated use {@link onClickEvent(TrackPageInfo,eventId,pageName,trackMap)}
     */

    @Deprecated
    public void onClickEvent(String spm, String eventName) {

    }

    /**
     * @param spm
     * @deprecated use {@link onClickEvent(TrackPageInfo,eventId,pageName,trackMap)}
     */
    @Deprecated
    public void onClickEvent(String spm, String eventName, TrackMap trackMap) {

    }

    /**
     * The default does nothing. Passing true for useCurrentPage has effect only in an overriding
     * implementation.
     */
    public void onClickEvent(UTBaseContext context, String arg1, String arg2, HashMap<String, String> arg3, boolean useCurrentPage) {

    }

    /**
     * @param arg1
     * @param arg2
     * @param arg3
     * @deprecated use {@link onClickEvent(TrackPageInfo,eventId,pageName,trackMap)}
     */
    @Deprecated
    public void onClickEventWithoutBehavix(String arg1, String arg2, TrackMap arg3) {
    }

    /**
     * 自定义事件，事件ID需在阿里云创建，并且声明每个页面下的哪些业务埋点
     * 本方法不会统计该页面发生过多少次，只统计该事件的次数，暂时没有提供API。
     *
     * @param actionID
     * @param pageName
     * @param Value    Bitmap中对应place，Value对应该place的值
     */
    @Deprecated
    public void onCustomEvent(String actionID, String pageName, TrackMap Value) {
    }

    /**
     * A no-op by default. It is not routed to onCustomEvent, so overriding only onCustomEvent
     * leaves this call silent.
     */
    public void onCustomEvent2901(String eventID, String pageName, TrackMap trackMap) {
    }

    /**
     * @param trackPageInfo
     * @param eventID
     * @param pageName
     * @param trackMap
     */
    public void onCustomUTEvent(TrackPageInfo trackPageInfo, String eventID, String pageName, HashMap<String, String> trackMap) {
    }

    /**
     * This overload has no pageName. It does not forward to the four-argument version by default.
     */
    public void onCustomUTEvent(TrackPageInfo trackPageInfo, String contrlName, HashMap<String, String> properties) {
    }

    /**
     * @param context
     * @param eventId
     * @param pageName
     * @param trackMap
     */
    public void onCustomUTEvent(UTBaseContext context, String eventId, String pageName, HashMap<String, String> trackMap) {

    }

    /**
     * This overload has no eventId or pageName and does not forward to the longer version.
     */
    public void onCustomUTEvent(UTBaseContext context, String contrlName, HashMap<String, String> properties) {

    }

    @Deprecated
    public void onExposureCustomEvent(TrackPageInfo trackPageInfo, String contrlName, String spm, TrackMap properties) {

    }

    /**
     * This overload takes an extra spmIndex. The two onExpoUTCustomEvent overloads do not call
     * each other, so each must be overridden separately.
     */
    public void onExpoUTCustomEvent(UTBaseContext context, String contrlName, String spm, String spmIndex, HashMap<String, String> properties) {

    }

    public void onExpoUTCustomEvent(UTBaseContext context, String contrlName, String spm, HashMap<String, String> properties) {

    }

    /**
     * 当需要发送修改过页面名字之后的点击事件，调用如下接口
     */
    public void onClickEvent(TrackPageInfo trackPageInfo, String spm, String eventId, HashMap<String, String> Value, boolean useCurrentPage) {

    }

    /**
     * 当需要发送修改过页面名字之后的eventid和eventname之后的曝光事件，调用如下接口
     */
    public void onExpoUTCustomEvent(TrackPageInfo trackPageInfo, String arg1, String arg2, String arg3, HashMap<String, String> Value) {

    }

    /**
     * use {@link #onClickEvent(TrackPageInfo, String)}
     *
     * @deprecated
     */
    @Deprecated
    public void commitClickEvent(String spm, HashMap<String, String> properties) {

    }

    /**
     * This is the replacement named by the onClickEvent(View) overloads, yet it is also a no-op by
     * default.
     */
    public void commitClickWithTagParam(View clickView) {

    }

    /**
     * @deprecated
     */
    @Deprecated
    public void commitExposureData() {

    }

    /**
     * 批量曝光，当曝光的View是Inflate新建的，而不是原Tree里面已经存在的，
     * 此接口需要再无滚动的情况xml初始化成功的情况下调用，一般是放到onWindowFocusChanged里面。
     */
    public void onRefreshExpoEvent(String viewId) {

    }

    /**
     * Both onRefreshExpoEvent overloads are independent no-ops by default.
     */
    public void onRefreshExpoEvent(View view) {

    }

    public void onAutoExpoEvent(View view) {

    }

    /**
     * @param view
     * @deprecated {@link View#setTag(Object)} 优先
     */
    public void onViewParamAutoExpoEvent(View view) {
    }

    /**
     * Does nothing unless overridden.
     */
    public void refreshExposureData() {
    }

    /**
     * @deprecated 区分点击和曝光优先
     */
    public void refreshExposureData(String viewId) {
    }

    /**
     * 延迟刷新，一般用在parentView AddView 后，parentView还没遍历到被添加的子view
     * #beginViewIgnore(View excludeRoot)#endViewIgnore()
     * 需要将业务添加View前start，添加View后stop
     *
     * @deprecated 区分点击和曝光优先
     */
    public void refreshExposureDataByViewId(String viewId, String sPageName) {
    }

    /**
     * The default false means exposure tracking was not started or stopped. It applies to all four
     * start and stop overloads.
     */
    public boolean startExpoTrack(Activity activity) {
        return false;
    }

    public boolean stopExpoTrack(Activity activity) {
        return false;
    }

    public boolean startExpoTrack(Object page) {
        return false;
    }

    public boolean stopExpoTrack(Object page) {
        return false;
    }

    /**
     * 绑定View
     *
     * @param view
     * @deprecated use {@link #bindUTTrack(View, TrackPageInfo, String, String, HashMap)}
     */
    public void setViewParam(@NonNull View view, @NonNull String viewId, @NonNull String viewName, @Nullable HashMap<String, String> extParams) {

    }

    /**
     * 绑定View
     *
     * @param view
     * @deprecated use {@link #bindUTTrack(View, TrackPageInfo, String, String, HashMap)}
     */
    @Deprecated
    public void setViewParam(@NonNull View view, @NonNull String viewId, @Nullable HashMap<String, String> extParams) {

    }

    /**
     * @param arg1
     * @param arg2
     * @param eventId
     * @param contrlBasicName
     * @param properties
     * @deprecated
     */
    @Deprecated
    public void bindViewParam4UTTrack(View arg1, UTBaseContext arg2, String eventId, String contrlBasicName, HashMap<String, String> properties) {

    }

    /**
     * 设置业务埋点参数信息
     *
     * @param view
     * @param contrlName
     * @param orderStr
     * @param properties 业务埋点参数
     */
    public void bindUTTrack(View view, TrackPageInfo trackPageInfo, String contrlName, String orderStr, HashMap<String, String> properties) {
    }

    /*
     * A UT page info is both a TrackPageInfo and a UTBaseContext; the overloads below take it as
     * a TrackPageInfo.
     */
    public void onCustomUTEvent(android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String eventID, String pageName, HashMap<String, String> trackMap) {
        onCustomUTEvent((TrackPageInfo) pageTrackInfo, eventID, pageName, trackMap);
    }

    public void onCustomUTEvent(android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String contrlName, HashMap<String, String> properties) {
        onCustomUTEvent((TrackPageInfo) pageTrackInfo, contrlName, properties);
    }

    public void onClickEvent(android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String spm, String eventId, HashMap<String, String> value, boolean useCurrentPage) {
        onClickEvent((TrackPageInfo) pageTrackInfo, spm, eventId, value, useCurrentPage);
    }

    public void onExpoUTCustomEvent(android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String arg1, String arg2, String arg3, HashMap<String, String> value) {
        onExpoUTCustomEvent((TrackPageInfo) pageTrackInfo, arg1, arg2, arg3, value);
    }

    public void onResponseEvent(android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String interactControlName, HashMap<String, String> params) {
        onResponseEvent((TrackPageInfo) pageTrackInfo, interactControlName, params);
    }

    public void onResponseEvent(android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String spmID, String spmName, HashMap<String, String> properties) {
        onResponseEvent((TrackPageInfo) pageTrackInfo, spmID, spmName, properties);
    }

    /**
     * A UT page info is both a TrackPageInfo and a UTBaseContext; it is bound as a TrackPageInfo.
     */
    public void bindUTTrack(View view, android.alibaba.support.analytics.UTPageTrackInfo pageTrackInfo, String contrlName, String orderStr, HashMap<String, String> properties) {
        bindUTTrack(view, (TrackPageInfo) pageTrackInfo, contrlName, orderStr, properties);
    }

    /**
     * 设置业务埋点参数信息
     *
     * @param view
     * @param context    获取pageinfo,如果为null，使用当前page
     * @param contrlName 埋点互动名称
     * @param orderStr   order
     * @param properties 业务埋点传入扩展参数  key -> trackInfo   value:index=0&abbucket=abc&resp=xx
     */
    public void bindUTTrack(View view, UTBaseContext context, String contrlName, String orderStr, HashMap<String, String> properties) {
    }

    /**
     * The shorter bindUTTrack overloads do nothing by default and do not forward to the longer
     * ones. Overriding only the five-argument form leaves these calls silent.
     */
    public void bindUTTrack(View view, UTBaseContext context, String contrlName, String orderStr) {
    }

    public void bindUTTrack(View view, UTBaseContext context, String contrlName) {
    }

    /**
     * 设置业务埋点参数信息
     *
     * @param view
     * @param properties 业务埋点传入扩展参数   key -> trackInfo   value:index=0&abbucket=abc&resp=xx
     */
    public void bindUTTrack(View view, TrackConfig properties) {

    }


    /**
     * By default this returns null rather than an empty map, so callers must check for null.
     */
    @Deprecated
    public TrackMap getGlobalExtra() {
        return null;
    }

    @Deprecated
    public void setGlobalExtra(String key, String value) {
    }

    /**
     * Returns null by default, even for keys set through setGlobalExtra.
     */
    public String getGlobalExtraValue(String key) {
        return null;
    }

    @Deprecated
    public void removeGlobalExtra(String key) {
    }


    @Deprecated
    public HashMap<String, String> getPageParamsCopy() {
        // Returns null by default, not an empty copy.
        return null;
    }

    @Deprecated
    public void onAppLinkAppLauncher() {
    }

    /**
     * @param linkType
     * @deprecated
     */
    @Deprecated
    public void onAppLinkAppLauncher(String linkType) {
    }


    /**
     * use {@link #getRandomSpm2001(String pageName)}
     *
     * @deprecated
     */
    @Deprecated
    public String getTrackSid() {
        // Returns null by default; callers building ids from it must check for null.
        return null;
    }

    @Deprecated
    public void onNormalLinkAppLauncher() {
    }

    /**
     * This is the TrackPageInfo variant without an spm id. None of the onResponseEvent overloads
     * forward to another by default.
     */
    public void onResponseEvent(TrackPageInfo pg, String interactControlName, HashMap<String, String> params) {
    }

    /**
     * @param spmID   view id
     * @param spmName view contrl name 点击事件是xx
     * @param params  参数
     */

    public void onResponseEvent(UTBaseContext context, String spmID, String spmName, HashMap<String, String> params) {

    }

    /**
     * @param context
     * @param spmName eventname
     * @param params  参数
     */

    public void onResponseEvent(UTBaseContext context, String spmName, HashMap<String, String> params) {

    }

    /**
     * @param pg         pageInfo
     * @param spmID      eventId
     * @param spmName    eventName
     * @param properties 当前参数
     */
    public void onResponseEvent(TrackPageInfo pg, String spmID, String spmName, HashMap<String, String> properties) {

    }

    /**
     * Page-route hooks are no-ops here, and getPageRoute returns null until overridden.
     */
    public void initPageRoute() {

    }

    public void nextPageResumeParam(String key, String arg) {
    }

    public String getPageRoute() {
        return null;
    }

    /**
     * The industry JSON hooks are no-ops by default, so a value set here is not kept.
     */
    public void autoUpdateIndustryJson() {

    }

    public void setIndustryJson(String json) {

    }

    public void clearIndustryJson() {

    }


    /**
     * The activity-id setters are all no-ops by default.
     */
    @Deprecated
    public void cleanActivityIds() {

    }

    /**
     * .be use  setActivityId(String site) or setActivityIdSplit
     *
     * @param site
     */
    @Deprecated
    public void setActivityId(@Nullable String site) {

    }

    /**
     * 为了和之前的拼法一致
     *
     * @param site
     * @deprecated
     */
    @Deprecated
    public void setActivityIdSplit(@NonNull String site) {

    }

    /**
     * 为了和旧有的功能保持一致
     *
     * @param childId
     * @deprecated
     */
    @Deprecated
    public void setActivityAppendId(@Nullable String childId) {
    }

    /**
     * @param sUrl
     * @param params
     * @deprecated
     */
    @Deprecated
    public void setOnResumePageParams(@NonNull String sUrl, @Nullable HashMap<String, String> params) {

    }


    /**
     * 为并行事件打点而服务
     *
     * @param eventId
     * @param params
     */
    public void trackDp(String eventId, HashMap<String, String> params) {
    }

    /**
     * The playCnt parameter is a map of properties, not a number.
     */
    public void videoLoadFailed(String resId, HashMap<String, String> playCnt) {
    }

    public void videoEffectiveStart(String resId, HashMap<String, String> playCnt) {
    }

    public void videoEnd(String resId, HashMap<String, String> playCnt) {
    }

    /**
     * The method name is kept as it stands. By default the callback is dropped, while the abstract
     * getter must still be supplied by the implementation.
     */
    public void setFirebaseLogEventBallback(IFirebaseLogEventCallback callback) {

    }

    /**
     * Returns null by default.
     */
    public String getSpmCnt() {
        return null;
    }


    /**
     * The parameter is a String despite its name. The method returns null by default.
     */
    public String getRandomSpm2001(String utBaseContext) {
        return null;
    }
}
