/*
 * Collects performance timings for one app launch in a concurrent map of named long values, plus a
 * list of message costs. setPerfLog records a stage as milliseconds elapsed since a base uptime
 * taken at construction or by setInitTime, while the other setters store the caller's value as is.
 * getTrackerData serializes the whole map to JSON, and getAvgMessageCostTime averages the recorded
 * message costs. The string fields hold identity and status of the app and are kept out of the
 * map.
 */
package com.taobao.windmill.bridge;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WMLPerfLog {

    /**
     * Map key used by setInteractionTime; several constants below serve as map keys for the
     * setters further down.
     */
    public static final String INTERACTABLE = "interactable";

    public static final String WMLID = "wmlId";
    public static final String WMLURL = "url";
    public static final String WMLVERSION = "wmlVersion";
    public static final String WMLSTATUS = "status";
    public static final String WMLTEMPLATEID = "wmlTemplateId";
    public static final String WMLERRORMESSAGE = "errorMsg";
    public static final String WMLPAGEID = "wmlPageId";

    public static final String WMLLAUNCHID =  "wmlLaunchId";


    public static final String APPLAUNCHTIME = "appLaunchTime";

    public static final String DOMLOADED = "domLoaded";

    public static final String RUNTIMEREADY = "runtimeReady";

    public static final String LAUNCHSTART = "launchStart";


    public static final String ALLFINISHED = "allFinished";

    public static final String INITTIME = "initTime";

    public static final String INITTIME_CURRENT = "initTimeCurrent";

    public static final String PAGESTART = "pageStart";

    public static final String APPJSLOADED = "appJSLoaded";

    public static final String APPLOADED = "appLoaded";

    public static final String STORAGELOADED = "storageLoaded";

    public static final String PAGEFILELOADEDFROMFILE = "pageFileLoadedFromFile";

    public static final String PAGEFILELOADEDLAUNCH_READY = "pageFileLoadedLaunchReady";

    public static final String PAGEFILELOADED = "pageFileLoaded";

    public static final String CREATEPAGESTART = "createPageStart";

    public static final String CREATEPAGEEND = "createPageEnd";

    public static final String CREATEVIEWSTART = "createViewStart";

    public static final String CREATEVIEWEND = "createViewEnd";

    public static final String DOMLOADING = "domLoading";

    public static final String PAGELOADED = "pageLoaded";

    public static final String PAGECLOSED = "pageClosed";

    public static final String APPACTIVATED = "appActivated";

    public static final String APPACTIVATING = "appActivating";

    public static final String PAGESHOWN = "pageShown";

    public static final String WORKERLOADED = "workerLoaded";

    public static final String WORKERREADY = "workerReady";

    public static final String WORKERCOMPLETE = "workerComplete";

    public static final String AVG_FPS = "avgFPS";

    public static final String OVERSIZEIMG = "oversizeImg";

    public static final String STORAGELOADING = "storageLoading";

    //最大DOM深度
    public static final String MAX_DOM_DEEP = "maxDOMDeep";

    public static final String UP_STREAM = "upStream";
    public static final String DOWN_STREAM = "downStream";
    public static final String MSG_COST = "messageCost";
    public static final String RENDERER = "renderer";
    public static final String STORAGE_SOURCE = "storage";
    public static final String UCT2 = "uct2";


    private String mWmlId;
    private String mWmlStatus;
    private String mWmlErrorMessage;
    private String mWmlTemplateId;
    private String mWmlVersion;
    private String mWmlUrl;

    /**
     * ConcurrentHashMap lets stages be recorded from several threads, but it rejects null keys and
     * values.
     */
    private Map<String, Long> perfMap = new ConcurrentHashMap<>();
    /**
     * Plain list, so every access goes through the two synchronized methods.
     */
    private List<Long> messageTime = new ArrayList<>();

    /**
     * Base on the SystemClock.uptimeMillis clock for setPerfLog; mInitTime2 holds wall-clock time
     * and is set only by the no-argument constructor.
     */
    private long mInitTime=0;
    private long mInitTime2=0;


    /**
     * The caller's base must be on the uptime clock for setPerfLog deltas to make sense;
     * mInitTime2 stays 0 and INITTIME_CURRENT is not recorded.
     */
    public WMLPerfLog(long initTime) {
        mInitTime = initTime;
    }

    public WMLPerfLog(){
        mInitTime = SystemClock.uptimeMillis();
        mInitTime2=System.currentTimeMillis();
        perfMap.put(INITTIME_CURRENT,System.currentTimeMillis());

    }

    /**
     * Integer mean, truncated: costs 10 and 15 give 25 / 2 = 12. With nothing recorded it returns
     * 0 instead of dividing by zero.
     */
    public synchronized long getAvgMessageCostTime(){
        if (messageTime==null || messageTime.size()==0) return 0;
        long sumMessageCostTime=0;
        for (Long i : messageTime){
            sumMessageCostTime += i;
        }
        return sumMessageCostTime/(long)messageTime.size();
    }

    /**
     * Missing keys read as 0, so an unrecorded stage looks the same as a zero value.
     */
    public long getValueInPerfLogMap(String key){
        if (perfMap.containsKey(key)) {
            if (perfMap.get(key)!=null){
                return perfMap.get(key);
            }
        }
        return 0;
    }

    public long getInitTime(){
        return mInitTime;
    }
    public long getInitTime2(){return mInitTime2;}
    /**
     * Returns the live map, so callers see later updates and their own changes alter the tracker
     * data.
     */
    public Map<String,Long> getPerfLogMap(){

        return perfMap;
    }


    /**
     * An empty string is returned instead of JSON when serialization fails.
     */
    public String getTrackerData() {
        try {
            return JSON.toJSONString(perfMap);
        } catch (Exception e) {

        }

        return "";
    }

    public void setDomDeep(long deep){
        perfMap.put(MAX_DOM_DEEP,deep);
    }

    /**
     * Moves the base for later setPerfLog calls and records the raw time under INITTIME; values
     * already recorded keep their old base.
     */
    public void setInitTime(long time){
        mInitTime=time;

        perfMap.put(INITTIME,time);
    }

    /**
     * Only the difference is stored; a start after the end gives a negative cost that lowers the
     * average.
     */
    public synchronized void setMessageCostTime(long startTime,long endTime){
        messageTime.add(endTime-startTime);
    }

    public void setPerfLog(String key) {
        if (TextUtils.isEmpty(key)){
            return;
        }

        // Example: base 1000 and uptime 1250 store 250. A reading not past the base, such as with
        // a base taken on another clock, records nothing and leaves any earlier value in place.
        long currentTime=SystemClock.uptimeMillis();
        if (currentTime > 0 && currentTime > mInitTime) {
            perfMap.put(key, currentTime - mInitTime);
        }

    }


    /**
     * Unlike setPerfLog, this and the setters below store the given value unchanged, not measured
     * against the base.
     */
    public void setInteractionTime(long time){
        perfMap.put(INTERACTABLE,time);
    }

    public void setPageloaded(long time){
        perfMap.put(PAGELOADED,time);
    }

    public void setFps(long fps){
        perfMap.put(AVG_FPS,fps);
    }

    public void setOversizeimgSize(long oversizeimgSize){
        perfMap.put(OVERSIZEIMG,oversizeimgSize);
    }



    public String getWmlId() {
        return mWmlId;
    }

    public String getWmlurl() {
        return mWmlUrl;
    }

    public String getWmlversion() {
        return mWmlVersion;
    }
    public String getWmlstatus() {
        return mWmlStatus;
    }

    public String getWmltemplateid() {
        return mWmlTemplateId;
    }

    public String getWmlerrormessage() {
        return mWmlErrorMessage;
    }

    public void setWmlid(String wmlid) {
        mWmlId = wmlid;
    }

    public void setWmlUrl(String wmlUrl) {
        mWmlUrl = wmlUrl;
    }

    public void setWmlVersion(String wmlVersion) {
        mWmlVersion = wmlVersion;
    }

    public void setWmlStatus(String wmlStatus) {
        mWmlStatus = wmlStatus;
    }

    public void setWmlTemplateId(String wmlTemplateId) {
        mWmlTemplateId = wmlTemplateId;
    }

    public void setWmlErrorMessage(String wmlErrorMessage) {
        mWmlErrorMessage = wmlErrorMessage;
    }
}
