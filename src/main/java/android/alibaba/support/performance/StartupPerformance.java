/*
 * Collects cold-start timestamps from the application, main activity and main fragment into one
 * process-wide instance and reports them once as performance and business tracking events.
 * Lifecycle hooks each store SystemClock.elapsedRealtime into their own field, where 0 means not
 * yet recorded. publishStartupPerfData then checks the application marks and, on a background
 * task, commits the full startup breakdown, the home page load event and per-module time costs.
 * Extra module costs added through addTimeCostExtra are sent with that publish and then dropped.
 */
package android.alibaba.support.performance;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StartupPerformance {
    private static final String TAG = "StartupPerformance";

    /**
     * String values for the request type dimension; Cache is chosen whenever any type was recorded
     * before the network request starts.
     */
    public class MainPageRequestType {
        public static final String Cache = "Cache";
        public static final String Net = "Net";
    }

    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static StartupPerformance mInstance;

    /**
     * Gates the debug log output of each committed metric; both the per-call checks and Loge read
     * it.
     */
    private static boolean isLog = true;
    /**
     * Set by the first publishStartupPerfData call, so later calls return at once, even if that
     * first call stopped on missing application marks.
     */
    private boolean isPublish = false;

    private long appAttachBaseContextStartTime = 0;
    private long appAttachBaseContextEndTime = 0;
    private long appCreateStartTime = 0;
    private long appCreateBeforeTasksTime = 0;
    private long appCreateEndTime = 0;
    private boolean isDisplayAd = false;
    private long mainActivityCreateStartTime = 0;
    private long mainActivityCreateEndTime = 0;
    private long mainFragmentCreateStartTime = 0;
    private long mainFragmentCreateEndTime = 0;
    private long mainCacheStartTime = 0;
    private long mainCacheEndTime = 0;
    private long mainRequestStartTime = 0;
    private long mainRequestEndTime = 0;
    private long mainFragmentRenderEndTime = 0;
    /**
     * Null until the cache or request hooks run or a caller sets it; reported as the string null
     * when still unset.
     */
    private String mainPageRequestType = null;
    private long shareLibrariesCost = 0;
    /**
     * Pending per-module costs from addTimeCostExtra, merged across calls and cleared once
     * published.
     */
    private Map<String, Long> extraTimeCost = null;

    private StartupPerformance(){}

    public static StartupPerformance getInstance(){
        if(mInstance == null){
            synchronized (StartupPerformance.class){
                if(mInstance == null){
                    mInstance = new StartupPerformance();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each timing hook overwrites its field on every call, so the last call before publishing
     * wins, unlike onMainFragmentRenderEnd.
     */
    public void onAppCreateStart(){
        appCreateStartTime = SystemClock.elapsedRealtime();
    }

    public void onAppCreateBeforeTasks(){
        appCreateBeforeTasksTime = SystemClock.elapsedRealtime();
    }

    public void onAppCreateEnd(){
        appCreateEndTime = SystemClock.elapsedRealtime();
    }

    public void onAttachBaseContextStart(){
        appAttachBaseContextStartTime = SystemClock.elapsedRealtime();
    }

    public void onAttachBaseContextEnd(){
        appAttachBaseContextEndTime = SystemClock.elapsedRealtime();
    }

    public void setDisplayAd(boolean isDisplayAd){
        this.isDisplayAd = isDisplayAd;
    }


    public void onMainActivityCreateStart(){
        mainActivityCreateStartTime = SystemClock.elapsedRealtime();
    }

    public void onMainActivityCreateEnd(){
        mainActivityCreateEndTime = SystemClock.elapsedRealtime();
    }

    public void onMainFragmentCreateStart(){
        mainFragmentCreateStartTime = SystemClock.elapsedRealtime();
    }

    public void onMainFragmentCreateEnd(){
        mainFragmentCreateEndTime = SystemClock.elapsedRealtime();
    }

    public void onMainCacheStart(){
        mainCacheStartTime = SystemClock.elapsedRealtime();
    }

    public void onMainCacheEnd(){
        mainCacheEndTime = SystemClock.elapsedRealtime();
        // A cache hit marks the page as cache-backed, overriding any earlier value.
        mainPageRequestType = MainPageRequestType.Cache;
    }

    public void onMainRequestStart(){
        mainRequestStartTime = SystemClock.elapsedRealtime();
        // Net only when nothing was recorded yet; any earlier value, such as Cache from
        // onMainCacheEnd, becomes Cache.
        mainPageRequestType = mainPageRequestType == null ? MainPageRequestType.Net : MainPageRequestType.Cache;
    }

    public void onMainRequestEnd(){
        mainRequestEndTime = SystemClock.elapsedRealtime();
    }

    public void onMainFragmentRenderEnd(){
        // Keeps the first render time only, so later re-renders do not stretch the measured page
        // load.
        if(mainFragmentRenderEndTime <= 0){
            mainFragmentRenderEndTime = SystemClock.elapsedRealtime();
        }
    }

    public void setMainPageRequestType(String type){
        this.mainPageRequestType = type;
    }

    public void setShareLibrariesElpase(long shareLibrariesCost){
        this.shareLibrariesCost = shareLibrariesCost;
    }

    /**
     * Publishes at most once per process; the timing fields are read later on the background task,
     * so hooks that fire after this call can still change what is sent.
     */
    public void publishStartupPerfData(){
        if(isPublish){
            return;
        }else{
            isPublish = true;
        }

        // Only the four application marks are required; activity, fragment, cache and request
        // marks still at 0 go into the differences unchanged.
        if(appCreateEndTime <= 0
                || appAttachBaseContextEndTime <= 0
                || appCreateStartTime <= 0
                || appAttachBaseContextStartTime <= 0){
            return;
        }

        // The reporting work runs off the caller's thread through Async.
        Async.on(()->{
            //获取追踪实例
            PerformanceTrackInterface pti = PerformanceTrackInterface.getInstance();
            // Without a tracker instance nothing is sent, yet the single publish is already used
            // up.
            if(null == pti){
                return null;
            }

            //获取是否第一次启动
            boolean isFirstLaunch = AppCacheSharedPreferences.getCacheBoolean(
                    SourcingBase.getInstance().getApplicationContext(),
                    "StartupPerformance",
                    "isFirstLaunch",
                    true);
            // The first-launch flag defaults to true and is written false right after reading, so
            // only the first publish with no stored value reports true.
            if(isFirstLaunch){
                AppCacheSharedPreferences.putCacheBoolean(
                        SourcingBase.getInstance().getApplicationContext(),
                        "StartupPerformance",
                        "isFirstLaunch",
                        false);
            }

            //启动性能数据
            commitStartupPerf(pti, isFirstLaunch);

            //主页数据初始化
            trackHomeMainLoadTime(isFirstLaunch);

            //onApplicationCreate
            commitTimeCost(pti,
                    "onApplicationCreate",
                    "appmodulestartuptime");

            //额外统计点对齐
            if(extraTimeCost != null){
                // Extra costs are reported under the same perf name as the onApplicationCreate
                // records, then cleared.
                commitTimeCost(pti, "appmodulestartuptime", extraTimeCost);
                extraTimeCost = null;
            }

            //onApplicationCreateFinished
            commitTimeCost(pti,
                    "onApplicationCreateFinished",
                    "appmodulestartupfinishedtime");

            return null;
        }).fireAsync();
    }

    /**
     * Merges the given costs into the pending map and records the current shareLibrariesCost under
     * handleShareLibraries, so setShareLibrariesElpase must run before this for its value to be
     * sent; later calls overwrite duplicate keys.
     */
    public void addTimeCostExtra(Map<String, Long> extra){
        //handleShareLibraries
        Map<String, Long> temp = this.extraTimeCost == null ? new HashMap<>(extra) : this.extraTimeCost;
        temp.putAll(extra);
        temp.put("handleShareLibraries", shareLibrariesCost);
        this.extraTimeCost = temp;
    }

    /**
     * Sends one fullStartupPerf stat with dimensions and the gaps between consecutive marks.
     * Example with attach 1000-1100, create 1150-1600, activity start 1700 and render end 3200:
     * totalApplicationTime 600, totalMainPageTime 1500, totalTime 2200, totalTimeAmend 2100.
     */
    private void commitStartupPerf(PerformanceTrackInterface pti, boolean isFirstLaunch){
        /*
         *  参数列表
         */

        //维度
        HashMap<String , String> params = new HashMap<>();
        //这是否是安装后第一次启动
        params.put("isFirstLaunch", String.valueOf(isFirstLaunch));
        //应用版本号
        params.put("versionName", SourcingBase.getInstance().getRuntimeContext().getVersionName());
        //国家信息
        params.put("bizCountry", LanguageInterface.getInstance().getSelectedCountryModel(SourcingBase.getInstance().getApplicationContext()).code);
        //闪屏时广告是否展示
        params.put("isDisplayAd", String.valueOf(isDisplayAd));
        //首页请求类型(Cache/Net)
        params.put("mainPageRequestType", mainPageRequestType == null ? "null" : mainPageRequestType);

        //耗时指标
        HashMap<String, String> logs = new HashMap<>();
        //appOnAttachBaseContext耗时
        logs.put("attachBaseContext", String.valueOf(appAttachBaseContextEndTime - appAttachBaseContextStartTime));
        //appOnAttach到appOnCreate的加载启动耗时
        logs.put("attachE2CreateS", String.valueOf(appCreateStartTime - appAttachBaseContextEndTime));
        //appOnCreate开始到开启任务线程的准备耗时
        logs.put("appOnCreateBeforeT", String.valueOf(appCreateBeforeTasksTime - appCreateStartTime));
        //appOnCreate耗时
        logs.put("appOnCreate", String.valueOf(appCreateEndTime - appCreateStartTime));
        //appOnCreate结束到MainACT启动的耗时
        logs.put("appE2SplashS", String.valueOf(mainActivityCreateStartTime - appCreateEndTime));
        //MainACT启动耗时
        logs.put("mainCreate", String.valueOf(mainActivityCreateEndTime - mainActivityCreateStartTime));
        //MainACT到MainFRG启动的加载启动耗时
        logs.put("mainCreateS2FCreateS", String.valueOf(mainFragmentCreateStartTime - mainActivityCreateStartTime));
        //MainFRG启动耗时
        logs.put("fCreateS2ViewE", String.valueOf(mainFragmentCreateEndTime - mainFragmentCreateStartTime));
        //MainFRG的缓存获取耗时(有缓存链路才会有)
        if(mainCacheEndTime > 0 && mainCacheStartTime > 0){
            logs.put("fCreateS2CacheS", String.valueOf(mainCacheStartTime - mainFragmentCreateStartTime));
            logs.put("mainCache", String.valueOf(mainCacheEndTime - mainCacheStartTime));
        }
        //MainFRG的请求准备启动耗时
        logs.put("fCreateS2RequestS", String.valueOf(mainRequestStartTime - mainFragmentCreateStartTime));
        //MainFRG的请求获取耗时
        logs.put("mainRequest", String.valueOf(mainRequestEndTime - mainRequestStartTime));

        //APP启动到进入首页耗时
        long totalApplicationTime = appCreateEndTime - appAttachBaseContextStartTime;
        //首页业务耗时
        long totalMainPageTime = mainFragmentRenderEndTime - mainActivityCreateStartTime;
        //冷启动总耗时
        logs.put("totalApplicationTime", String.valueOf(totalApplicationTime));
        logs.put("totalMainPageTime", String.valueOf(totalMainPageTime));
        // totalTime covers every stage from attach start to first render, including the gap
        // between application create end and activity start that totalTimeAmend leaves out.
        logs.put("totalTime", String.valueOf(mainFragmentRenderEndTime - appAttachBaseContextStartTime));
        logs.put("totalTimeAmend", String.valueOf(totalApplicationTime + totalMainPageTime));
        //数据提交，事件追踪
        pti.commitStat("ASCApp", "fullStartupPerf", params, logs);

        // Map.forEach with a lambda needs API level 24, hence the SDK check; logging is skipped on
        // older devices.
        if(isLog && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logs.forEach((key, value) -> {
                Loge(key + " " + value);
            });
        }
    }

    /**
     * Sends the PageResponse business event for the home page, choosing cache or network timings
     * for the request and render stages.
     */
    private void trackHomeMainLoadTime(boolean isFirstLaunch){

        //埋点参数
        TrackMap trackMap = new TrackMap();
        // Carries the same first-launch flag read in the publish task.
        trackMap.put("isInstallLaunch", String.valueOf(isFirstLaunch));
        trackMap.put("page", "Home");

        // Both cache marks set means the page was first filled from cache, so render is measured
        // from cache end; otherwise it is measured from the network request end, e.g. request end
        // 2500 and render end 3200 give render 700.
        if(mainCacheEndTime > 0 && mainCacheStartTime > 0){
            trackMap.put("requestReadyTime", String.valueOf(mainCacheStartTime - mainFragmentCreateStartTime));
            trackMap.put("requestTime", String.valueOf(mainCacheEndTime - mainCacheStartTime));
            trackMap.put("render", String.valueOf(mainFragmentRenderEndTime - mainCacheEndTime));
            trackMap.put("dataFromCache", "true");
        }else{
            trackMap.put("requestReadyTime", String.valueOf(mainRequestStartTime - mainFragmentCreateStartTime));
            trackMap.put("requestTime", String.valueOf(mainRequestEndTime - mainRequestStartTime));
            trackMap.put("render", String.valueOf(mainFragmentRenderEndTime - mainRequestEndTime));
            trackMap.put("dataFromCache", "false");
        }
        //冷启动总耗时
        trackMap.put("loadTime", String.valueOf(mainFragmentRenderEndTime - appAttachBaseContextStartTime));
        //页面展示耗时(和取值冷启动总耗时相同)
        trackMap.put("displayTime", String.valueOf(mainFragmentRenderEndTime - appAttachBaseContextStartTime));
        //MainACT下Home的FRG
        trackMap.addMap("activity", "HomeFragment");
        //APP的加载耗时
        long initializingTime = appCreateEndTime - appAttachBaseContextStartTime;
        //mainACT启动到Home显示的耗时
        long pageLoadTime = mainFragmentRenderEndTime - mainActivityCreateStartTime;
        //冷启动APP加载总耗时
        trackMap.put("totalTimeAmend", String.valueOf(initializingTime + pageLoadTime));
        //首页加载耗时(和取值冷启动总耗时相同)
        trackMap.put("launchTime", String.valueOf(mainFragmentRenderEndTime - appAttachBaseContextStartTime));
        //APP加载耗时
        trackMap.put("initializingTime", String.valueOf(initializingTime));
        //APP加载好后到启动第一个页面的耗时
        trackMap.put("launchingTime", String.valueOf(mainActivityCreateStartTime - appCreateEndTime));
        //首页加载耗时
        trackMap.put("pageLoadTime", String.valueOf(pageLoadTime));

        //数据提交，事件追踪
        BusinessTrackInterface.getInstance().onCustomEvent("PageResponse", trackMap);

        if(isLog && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            trackMap.forEach((key, value) -> {
                Loge(key + " " + value);
            });
        }
    }

    /**
     * Looks up the module time records that SourcingBase holds for moduleFlag and reports them
     * under perfName.
     */
    private void commitTimeCost(PerformanceTrackInterface pti, String moduleFlag, String perfName) {
        commitTimeCost(pti,
                perfName,
                SourcingBase.getInstance().getTimeCostForModuleRecords(moduleFlag));
    }

    /**
     * Sends one stat per module, skipping empty names and null or zero costs; dots in a module
     * name become underscores, so a.b.c is sent as a_b_c.
     */
    private void commitTimeCost(PerformanceTrackInterface pti, String perfName, Map<String, Long> records) {
        if (null == pti) {
            return;
        }

        if (perfName == null || records == null || records.size() <= 0) {
            return;
        }

        Iterator iter = records.keySet().iterator();
        while (iter.hasNext()) {
            String moduleName = (String) iter.next();
            if (TextUtils.isEmpty(moduleName)) {
                continue;
            }

            Long timeCost = records.get(moduleName);
            if (null == timeCost || timeCost == 0) {
                continue;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("moduleName", moduleName.replace('.', '_'));

            HashMap<String, String> logs = new HashMap<String, String>();
            logs.put("timeCost", timeCost.toString());

            pti.commitStat("ASCApp", perfName, params, logs);
        }
    }

    /**
     * Logs at error level with a fixed prefix, only when isLog is on.
     */
    private void Loge(String message){
        if(isLog) {
            Log.e(TAG, "sdlu launch performance " + message);
        }
    }
}
