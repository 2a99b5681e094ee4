/*
 * Times one page load in stages and reports it as a single custom tracking event. Callers move it
 * through onPageLoadStart, onPageNetworkDataLoadStart, onPageNetworkDataLoadFinished and
 * onPageLoadFinished, and each step records System.nanoTime and a stage string. onPageLoadFinished
 * splits the elapsed time into preparation, request and render milliseconds and commits.
 * onPageDestroyed instead commits an unfinished load as interrupted, and
 * submitSelfStatisticPageData lets the page report figures it set itself. The hasStop and
 * hasCommitPageData flags gate later calls, and commitPageData sets hasCommitPageData before any
 * check, so each instance sends at most one event.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.android.intl.device.NirvanaDevice;

import java.io.Serializable;
import java.util.HashMap;

/**
 *
 * 用于页面统计的类，原则上是不负责内容区域的统计的。在自己的业务逻辑中通过如下方式使用：
 * <pre>
 *      PageResponse.buildPagResponse("VP_0000002", "AActivity", "label")
 *             .onPageLoadStart()
 *             ... // do you things
 * </pre>
 * 
 *
 */
public class PageResponse implements Serializable {


	/** 页面统计的总开关. */
	public static boolean PAGE_DATA_ON = true;
	
	private static final boolean DEBUG = false;
	/**
	 * Limit in milliseconds (30000). A normal, non-interrupted commit whose loadTime is 0 or
	 * below, or above this limit, is dropped without upload.
	 */
	private static final int LOAD_COST_TIME_THRESHOLD = 30 * 1000;// 对于统计信息最大的超过时间.
	
	
	/**
	 * Stage names are reported as loadStage. STAGE_FINISH also blocks a second onPageLoadFinished
	 * and stops onPageDestroyed from committing.
	 */
	private static final String STAGE_INIT = "Init";
	private static final String STAGE_START = "Start";
	private static final String STAGE_NET_START = "NetStart";
	private static final String STAGE_NET_FINISH = "NetFinish";
	private static final String STAGE_FINISH = "Finish";
	
	public final String activityName;
    public final String pageLabel;
	public final String pageName;
	String spmCnt;
	/**
	 * These durations are in milliseconds. They are filled by onPageLoadFinished or preset by the
	 * seven-argument factory, and uploaded as they are.
	 */
	long requestReadyTime;
	long requestTime;
	long renderTime;
	long loadTime;
	boolean isSuccess = true;
	private long hostReadyTime = 0;
	
	/** 页面初始化的时间，方便统计之后的加载的时间 */
	public long pageStartTimestampNano = -1;
	/** 开始取数的时间 */
	long networkDataStartTimestampNano = -1;
	/** 获得数据的时间. */
	long networkDataFinishTimestampNano = -1L;
	
	String pageStage = STAGE_INIT;
	
	private HashMap<String, String> extraDatas = null;// 额外的条目.
	/**
	 * Once true, the lifecycle methods return early. commitPageData and
	 * submitSelfStatisticPageData do not read it.
	 */
	private boolean hasStop = false;// 是否已经停止加载数据，如果是，则之后的数据，可以认为统计都是无效的.
	boolean hasCommitPageData = false;// 是否已经通知统计数据.
	
	public static final PageResponse buildPagResponse(String pageName, String activityName, String pageLabel){
		return new PageResponse(pageName, activityName, pageLabel);
	}
	
	/**
	 * Presets the durations so that submitSelfStatisticPageData can report them directly. A later
	 * onPageLoadFinished would overwrite them.
	 */
	public static final PageResponse buildPagResponse(String pageName, String activityName, String pageLabel, long requestReadyTime, long requestTime, long renderTime, long loadTime){
		PageResponse ret = new PageResponse(pageName, activityName, pageLabel);
		ret.requestReadyTime = requestReadyTime;
		ret.requestTime = requestTime;
		ret.renderTime = renderTime;
		ret.loadTime = loadTime;
		return ret;
	}
	
	/**
	 * 立即停止之后页面的统计准备。只有在PageResponse创建出来之后才算作有效.
	 * */
	public final void stop(){
		hasStop = true;
	}
	
	/**
	 * 需要外部提供真实的页面的名称
	 * @param pageName 真实的页面的名称
	 * @param acName   这个页面所属的activity的名称
	 * @param pageLabel 这个页面的页面的label
	 */
	public PageResponse(String pageName, String acName, String pageLabel){
		this.pageName = pageName;
		this.activityName = acName;
		this.pageLabel = pageLabel;
		// An empty pageName or activity name leaves the instance stopped from the start.
		hasStop = TextUtils.isEmpty(pageName) || TextUtils.isEmpty(acName);
	}
	
	/**
	 * 表明页面开始加载的方法
	 */
	public final void onPageLoadStart(){
		if(hasStop){
			return;
		}
		// Only hasStop is checked here, so PAGE_DATA_ON does not block it, and calling it again
		// moves the start time.
		pageStartTimestampNano = System.nanoTime();
		setPageStage(STAGE_START);
	}
	
	/**
	 * 表明开始加载网络数据的函数.
	 */
	public final void onPageNetworkDataLoadStart(){
		if(!isContinueToProccess()){
			return;
		}
		setPageStage(STAGE_NET_START);
		this.networkDataStartTimestampNano = System.nanoTime();
	}
	
	/**
	 * 表明取数已经完成
	 * @param isSuccess 最终请求数据的结果.
	 */
	public final void onPageNetworkDataLoadFinished(boolean isSuccess){
		if(!isContinueToProccess()){
			return;
		}
		setPageStage(STAGE_NET_FINISH);
		this.isSuccess = isSuccess;
		this.networkDataFinishTimestampNano = System.nanoTime();
	}
	
	/**
	 * 页面加载完成时调用，计算各阶段的耗时并提交统计数据，之后停止统计。
	 * 如果由嵌套的子页面负责统计，需要调用{@link #onPageLoadNestContentAndStopSelfStat()}
	 */
	public final void onPageLoadFinished(){
		if(!isContinueToProccess()){
			return;
		}
		// Guards against a second finish call.
		if(STAGE_FINISH.equals(pageStage)){
			return;
		}
		setPageStage(STAGE_FINISH);
		// 计算加载的时间。核心在于加载的时间mLoadTime=renderTime+requestTime+requestReadyTime.
		long finishData = System.nanoTime();
		// Example: start at 0, network start at 200 ms, network finish at 700 ms, finish at 1000
		// ms. That gives requestReadyTime 200, requestTime 500, renderTime 300 and loadTime 1000.
		// Without valid network stamps, the whole span goes into requestReadyTime.
		if(this.networkDataStartTimestampNano != -1 && this.networkDataFinishTimestampNano != -1
				&& this.networkDataFinishTimestampNano >= this.networkDataStartTimestampNano){// 确保网络取数的时间有效
			renderTime = estimatedTimeToMillis(finishData - this.networkDataFinishTimestampNano);
			requestTime = estimatedTimeToMillis(this.networkDataFinishTimestampNano - this.networkDataStartTimestampNano);
			requestReadyTime = estimatedTimeToMillis(this.networkDataStartTimestampNano - pageStartTimestampNano);
		}else{
			renderTime = requestTime = 0;
			requestReadyTime = estimatedTimeToMillis(finishData - pageStartTimestampNano);
		}
		loadTime = requestReadyTime + renderTime + requestTime;
		// A host time set by setPageHost or onPageLoadNestContentAndStopSelfStat is added on top.
		// For example, 1000 + 150 gives 1150.
		if(this.hostReadyTime > 0){
			loadTime += hostReadyTime;
		}
		// A non-interrupted commit, so the 30-second limit applies.
		commitPageData(false, false);		
		// 重置网络取数的时间
		networkDataStartTimestampNano = -1;
		networkDataFinishTimestampNano = -1;
		// Stopping after the commit makes onPageDestroyed a no-op for this page.
		stop(); 
	}
	
	/**
	 * 记录自身（Host）的加载耗时，并停止自身的统计，之后的统计由嵌套的子页面负责。
	 */
	public final void onPageLoadNestContentAndStopSelfStat(){
		if(this.hasStop){
			return;
		}
		// The host time is measured only if onPageLoadStart ran. Nothing is committed here; the
		// instance simply stops.
		if(this.pageStartTimestampNano > 0){
			hostReadyTime = estimatedTimeToMillis(System.nanoTime() - this.pageStartTimestampNano);
			if(hostReadyTime <= 0){
				hostReadyTime = 0;
			}
		}
		stop(); // 进入这里，就是由nest来管理了。自己不再管理自己的事情了
		
	}
	
	/**
	 * 设置页面的spm_cnt，提交统计数据时一并上报
	 * 
	 * @param spmCnt 页面的spm_cnt
	 * 
	 */
    public final void setSpmCnt(String spmCnt){
    	this.spmCnt = spmCnt;
    }

	/**
	 * 添加额外的统计条目，提交之后或key为空时忽略
	 */
	public final void addExtraPageData(String key, String value){
		// Extras added after the commit are ignored, and a repeated key overwrites the earlier
		// value.
		if(hasCommitPageData){
			return;
		}
		if(TextUtils.isEmpty(key)){
			return;
		}
		if(extraDatas == null){
			extraDatas = new HashMap<>();
		}
		extraDatas.put(key, value);
	}
    
	public final void setPageStage(String pageStage){
		this.pageStage = pageStage;
	}
	
	/**
	 * 设置Host容器的加载时间，负数按0处理
	 * @param pageHost
	 * @param fetchMillis Host容器的加载时间（毫秒）
	 */
	public void setPageHost(String pageHost, long fetchMillis){
		// This value is added to loadTime in onPageLoadFinished and reported as hostReadyTime.
		hostReadyTime = fetchMillis;
		if(hostReadyTime < 0){
			hostReadyTime = 0;
		}
	}
	
	/**
	 * 页面自己统计的时候，提交统计数据的方法
	 * @param isSuccess 页面是否加载成功
	 * @param deviceBounch 这个页面是不是跳出页面
	 */
	public void submitSelfStatisticPageData(boolean isSuccess, boolean deviceBounch){
		// Skips isContinueToProccess, so it commits even when stopped, as long as nothing was
		// committed yet. deviceBounch becomes the bounce flag.
		this.isSuccess = isSuccess;
		setPageStage(STAGE_FINISH);
		commitPageData(deviceBounch, true);
	}

	public final void onPageDestroyed(){
		if(hasStop){
			return;
		}
		// An unfinished page is reported as interrupted, with its time counted up to now.
		if(!STAGE_FINISH.equals(pageStage)){
			commitPageData(true, false);
		}		
	}

	/**
	 * 只运行一次
	 * @param isInterrupt 这个数据的获得是不是在Page没有加载或者退出了，导致数据获得中断
	 * @param selfStatistic 是不是属于页面的自己统计
	 */
	public final void commitPageData(boolean isInterrupt, boolean selfStatistic){
		if(hasCommitPageData){
			return;
		}
		// The flag is set before the filters below, so a dropped event still counts as the one
		// commit.
		this.hasCommitPageData = true;
		long costTime = loadTime;
		boolean success = isSuccess;
		// Self statistics upload the stored loadTime with no limit check.
		if(selfStatistic){
			uploadData(isInterrupt, costTime, success);
			return;
		}
		// Example: destroyed 4.5 s after start gives costTime 4500, isSuccess 0 and bounce 1, with
		// no 30-second limit. If the page never started, nothing is sent.
		if(isInterrupt){
			if(pageStartTimestampNano == -1){
				return;
			}
			costTime = estimatedTimeToMillis(System.nanoTime() - pageStartTimestampNano);
			success = false;
		}else if(costTime <= 0 || costTime > LOAD_COST_TIME_THRESHOLD){
			return;
		}
		uploadData(isInterrupt, costTime, success);
	}
	
	private void uploadData(boolean isInterrupt, long costTime, boolean isSuccess) {
	    // With no tracker instance nothing is sent, and the commit flag stays set.
	    BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (null == trackInterface) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("page", pageName);
        trackMap.addMap("activity", activityName);
        if (!TextUtils.isEmpty(pageLabel)) {
            trackMap.addMap("pageLabel", pageLabel);
        }
        trackMap.addMap("deviceRL", String.valueOf(NirvanaDevice.getDeviceRangeLevel())); // 统计设备分布
        trackMap.addMap("bounce", isInterrupt ? "1" : "0");
        trackMap.addMap("loadStage", pageStage);
        if(spmCnt != null){
            trackMap.addMap("spm_cnt", spmCnt);
        }
        trackMap.addMap("requestReadyTime", String.valueOf(requestReadyTime)); // 请求前的准备时间
        trackMap.addMap("requestTime", String.valueOf(requestTime));    // 网络请求时间
        trackMap.addMap("renderTime", String.valueOf(renderTime));  // 渲染时间
        // loadTime and displayTime both carry costTime, which for interrupted loads differs from
        // the stored loadTime.
        trackMap.addMap("loadTime", String.valueOf(costTime));  // 总共加载时间
        trackMap.addMap("displayTime", String.valueOf(costTime));  // 可见时间
        trackMap.addMap("isSuccess", isSuccess ? "1" : "0");   // 最终生命周期是否成功
        trackMap.addMap("hostReadyTime", String.valueOf(hostReadyTime));  // Host容器的加载时间
        // 添加额外的信息
        if(extraDatas != null){
            trackMap.putAll(extraDatas);
        }
        trackInterface.onCustomEvent("PageResponse", trackMap);
    }

    /**
     * 纳秒转换为毫秒，非正数返回0
     */
    public static final long estimatedTimeToMillis(long value){
		// Integer division truncates: 2,500,000 ns becomes 2 ms, and 999,999 ns becomes 0.
		if(value <= 0){
			return 0;
		}else{
			return value / 1000000L;
		}
	}

	
	/**
	 * 当前是不是继续统计：尚未提交数据、没有停止并且统计总开关{@link #PAGE_DATA_ON}打开
	 */
	public final boolean isContinueToProccess(){
		// PAGE_DATA_ON is read only here, so it gates the network and finish steps but not
		// onPageLoadStart or onPageDestroyed.
		boolean ret = !hasCommitPageData && !hasStop && PAGE_DATA_ON;
		return ret;
	}
	
	public final void log(String msg, boolean isDebug){
	}
	
	public long getHostReadyTime() {
		if(hostReadyTime < 0){
			return 0;
		}else{
			return hostReadyTime;
		}
	}

}
