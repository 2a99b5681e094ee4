/*
 * Keeps one shared RtcEngine for the process, together with the appId it was created with and a
 * list of listeners that count as its current users. getEngine returns the existing engine when
 * the appId matches and registers the caller's listener. For a different appId it calls
 * onEngineRecycled on every listener, destroys the engine and creates a new one for the caller.
 * removeEngine drops a listener and destroys the engine once no listener remains.
 */
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.agora;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.live_manager.LiveEngineMonitor;

import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例，管理共享的RtcEngine；appId变化时回调通知并重建引擎。
 */
public class AgoraEngineManager {


	private static final String TAG = "AgoraEngineManager";

	private RtcEngine rtcEngine;

	private String engineAppId;
	//引擎被回收时需要通知的监听
	private final List<OnAgoraEngineRecyclerListener> list = new ArrayList<>();

	/**
	 * The list is cleared even if creation throws; rtcEngine and engineAppId then stay null, so
	 * getEngine returns null and the caller's listener is not registered.
	 */
	private void createEngine(RtcEngineConfig config,OnAgoraEngineRecyclerListener recyclerListener) {
		try {
			long startTime = System.currentTimeMillis();
			rtcEngine = RtcEngine.create(config);
			LiveEngineMonitor.getInstance().monitorAgoraCreate(System.currentTimeMillis() - startTime,config.mAppId);
		} catch (Exception e) {
			DoveLogUtil.logE(TAG, "createEngine,error=" + e);
		}
		list.clear();
		if(rtcEngine!=null){
			engineAppId = config.mAppId;
			if(recyclerListener!=null){
				list.add(recyclerListener);
			}
			DoveLogUtil.logD(TAG, "createEngine,appId=" + engineAppId);
		}
	}

	/**
	 * The field is nulled before RtcEngine.destroy, and the duration is reported with the old
	 * appId, which is cleared only afterwards.
	 */
	private void destroyEngine() {
		if (rtcEngine != null) {
			DoveLogUtil.logD(TAG, "destroyEngine");
			rtcEngine = null;
			long startTime = System.currentTimeMillis();
			RtcEngine.destroy();
			LiveEngineMonitor.getInstance().monitorAgoraDestroy(System.currentTimeMillis() - startTime,engineAppId);
		}
		engineAppId = null;
	}

	@Nullable
	public RtcEngine getEngine(RtcEngineConfig config, OnAgoraEngineRecyclerListener recyclerListener) {
		DoveLogUtil.logD(TAG, "getEngine");
		if(config==null || TextUtils.isEmpty(config.mAppId)){
			return null;
		}
		DoveLogUtil.logD(TAG, "getEngine,appId=" + config.mAppId+",listener="+recyclerListener);
		if (rtcEngine == null) {
			DoveLogUtil.logD(TAG, "getEngine,引擎为空，则创建新引擎");
			createEngine(config, recyclerListener);
		} else {
			if(TextUtils.equals(config.mAppId,engineAppId)){
				DoveLogUtil.logD(TAG, "getEngine,appId 相同，注册监听，直接返回引擎");
				if(recyclerListener!=null){
					list.add(recyclerListener);
				}
			}else {
				DoveLogUtil.logD(TAG, "getEngine,appId 不相同，回调通知，销毁，再创建引擎");
				for (OnAgoraEngineRecyclerListener onAgoraEngineRecyclerListener : list) {
					onAgoraEngineRecyclerListener.onEngineRecycled();
				}
				destroyEngine();
				createEngine(config,recyclerListener);
			}
		}
		return rtcEngine;
	}

	/**
	 * Example: two getEngine calls with appId "A" register listeners L1 and L2; removeEngine("A",
	 * L1) keeps the engine, and removeEngine("A", L2) destroys it. With a non-matching appId, the
	 * engine is destroyed only if no listener is registered.
	 */
	public void removeEngine(String appId,OnAgoraEngineRecyclerListener onAgoraEngineRecyclerListener) {
		DoveLogUtil.logD(TAG, "removeEngine,appId=" + appId+",listener="+onAgoraEngineRecyclerListener);
		if( TextUtils.equals(engineAppId,appId)){
			DoveLogUtil.logD(TAG, "removeEngine,appId 相同，先移除监听");
			if(onAgoraEngineRecyclerListener!=null){
				list.remove(onAgoraEngineRecyclerListener);
			}
			if(list.isEmpty()){
				DoveLogUtil.logD(TAG, "removeEngine,appId 相同，移除监听后，没有引用，销毁引擎");
				destroyEngine();
			}
		}else {
			DoveLogUtil.logD(TAG, "removeEngine,appId 不相同，直接销毁引擎");
			if(list.isEmpty()){
				destroyEngine();
			}
		}
	}

	private static final AgoraEngineManager INSTANCE = new AgoraEngineManager();

	private AgoraEngineManager() {

	}

	public static AgoraEngineManager getInstance() {
		return INSTANCE;
	}



}
