/*
 * Downloads an on-demand app module through the dynamic feature manager and then loads its three
 * native libraries. Progress, success and failure go to registered listeners on the main thread.
 * dynamicInstall builds one request whose listener reacts to install session states, and the
 * INSTALLED state hands off to initSo, which loads the libraries on the calling thread or on a
 * background task and then sets hasLoadSo. curRequest marks a request in flight and is cleared by
 * every success or error notification, so a later dynamicInstall can start again. Custom tracking
 * events under EVENT record each start, install and failure.
 */
package com.alibaba.sdk.android.mediaplayer.dynamic.aliyun;

import android.alibaba.support.dynamicfeature.DynamicFeatureListener;
import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.support.dynamicfeature.DynamicFeatureRequest;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.sdk.android.mediaplayer.dynamic.ILiveDynamicManager;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import v1.a_2;

class PlayAliyunDynamicManager implements ILiveDynamicManager {


	private static final String EVENT = "Live_Aliyun_Player_Play_Dynamic_Load";
	private static final String MODULE_NAME = "AliyunPlayerModule";

	/**
	 * Request code passed to startConfirmationDialogForResult when the install needs the user's
	 * confirmation.
	 */
	public static final int LIVE_REQUEST_CODE = 1006;

	private static final String TAG = "PlayAliyunDynamicManager";

	/**
	 * Listeners are kept in insertion order and may contain the same listener more than once.
	 */
	private final List<OnLoadListener> onLoadListeners = new ArrayList<>();

	/**
	 * Every listener callback is posted through this main-looper handler, so callbacks run on the
	 * main thread whichever thread reported the event.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * initSo(Context) loads these libraries one by one in this array order.
	 */
	private static final String[] SO_NAMES = new String[]{"alivcffmpeg",  "all_in_one", "PluginAAC"};

	/**
	 * Volatile because the async path sets it on a background task while isSoLoaded may read it
	 * from another thread.
	 */
	private volatile boolean hasLoadSo = false;

	/**
	 * Non-null while a download request is pending; dynamicInstall returns early instead of
	 * sending a second request.
	 */
	private DynamicFeatureRequest curRequest;

	/**
	 * If the module is already present, or the build is not an AAB (isInstalled then reports
	 * true), the libraries are loaded in the background at once, so no download is needed before
	 * hasLoadSo turns true.
	 */
	public PlayAliyunDynamicManager() {
		logD("PlayAliyunDynamicManager");
		boolean installed = isInstalled();
		if (installed) {
			logD("PlayAliyunDynamicManager.initSo");
			initSo(true);
		}
	}

	/**
	 * With isAsync true the library loading runs on an Async background task; with false it runs
	 * on the caller's thread, which in blocking mode is the install state callback.
	 */
	private void initSo(boolean isAsync) {
		try {
			Context appContext = SourcingBase.getInstance().getApplicationContext();
			//为了更新AppInfo信息，需要自己创建一个context对象
			Context context = appContext.createPackageContext(appContext.getPackageName(), 0);
			// Refreshes the app info from the new package context before any loadLibrary call, so
			// paths from a split installed after startup can be found.
			SplitInstallHelper.updateAppInfo(context);

			logD("init so library isAsync:" + isAsync);
			if (isAsync) {
				// The lambda catches its own failure and returns the Throwable as its result
				// instead of rethrowing, so the success callback can recognise it by type and skip
				// marking the libraries loaded; the failure was already reported by
				// onInstallSoFailed.
				Async.<Object>on(() -> {
					logD("开始初始化so,isAsync");
					try {
						initSo(context);
					} catch (Throwable e) {
						onInstallSoFailed("install so failed,isAsync:", e);
						return e;
					}
					logD("初始化so完成,isAsync");
					return null;
				}).success((Object result) -> {
					if (result instanceof Throwable) {
						return;
					}
					// The flag is set before notifySuccess, so a listener that checks isSoLoaded
					// from its callback sees true.
					hasLoadSo = true;
					notifySuccess();
					logD("install so success,isAsync");
					TrackMap trackMap2 = new TrackMap("status","success");
					trackMap2.addMap("module",MODULE_NAME);
					MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,trackMap2);
				}).fireAsync();
			} else {
				logD("开始初始化so");
				initSo(context);
				logD("初始化so完成");
				hasLoadSo = true;
				notifySuccess();
				logD("install so success");
				TrackMap trackMap2 = new TrackMap("status","success");
				trackMap2.addMap("module",MODULE_NAME);
				MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,trackMap2);
			}
		} catch (Throwable e) {
			onInstallSoFailed("install so failed:", e);
		}
	}

	/**
	 * Logs, reports and tracks a failed install of the native libraries.
	 */
	private void onInstallSoFailed(String logPrefix, Throwable e) {
		logD(logPrefix + e);
		notifyError("install so failed:" + e);
		TrackMap trackMap = new TrackMap("status","failed");
		trackMap.addMap("reason",e.toString()).addMap("module",MODULE_NAME);
		MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,trackMap);
	}

	/**
	 * Clearing curRequest here lets a later dynamicInstall call send a new request after any
	 * failure.
	 */
	private void notifyError(String msg){
		curRequest = null;
		for (OnLoadListener onLoadListener : onLoadListeners) {
			handler.post(() -> onLoadListener.onLoadFailed(msg));
		}
	}

	/**
	 * Progress leaves curRequest set, because the request is still running.
	 */
	private void notifyProgress(int progress) {
		for (OnLoadListener onLoadListener : onLoadListeners) {
			handler.post(() -> onLoadListener.onLoading(progress));
		}
	}

	private void notifySuccess() {
		curRequest = null;
		for (OnLoadListener onLoadListener : onLoadListeners) {
			handler.post(onLoadListener::onLoadSuccess);
		}
	}

	@Override
	public void dynamicInstall(Activity activity, boolean isBlock) {
		// Nothing is requested for non-AAB builds.
		if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
			logD("当前是apk包，无需处理动态化");
			return;
		}
		boolean installed = DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(MODULE_NAME);
		if (installed) {
			logD("rtc已经安装");
			//已安装完成
			return;
		}
		// Only one request at a time: a call made while a download is running does nothing and
		// relies on the running request's notifications.
		if (curRequest != null) {
			logD("当前正在下载中，不重复下载");
			return;
		}
		// 发起安装请求
		logD("start to download");


		// The activity is held weakly so the pending request does not keep it from being
		// collected; with no activity, the confirmation dialog cannot be shown.
		WeakReference<Activity> activityWeakReference = null;
		if (activity != null) {
			activityWeakReference = new WeakReference<>(activity);
		}
		WeakReference<Activity> finalActivityWeakReference = activityWeakReference;

		// Blocking mode sets the manager-wide block flag; the terminal paths below (onFailure,
		// FAILED, INSTALLED, and confirmation without an activity) clear it again when isBlock is
		// set.
		if(isBlock){
			DynamicFeatureManager.getInstance().setBlockInstalling(true);
		}

		// isBlock also decides that the request is sent immediately and asks for user
		// confirmation; autoInit is off because this class loads the libraries itself once the
		// INSTALLED state arrives.
		curRequest = DynamicFeatureRequest.newBuilder()
				.addRequestModuleName(MODULE_NAME)
				.setRequestMode(DynamicFeatureRequest.DynamicRequestMode.ASYNC_REQUEST)
				.ignoreUserConfirmation(!isBlock)
				.autoInitWhenSuccess(false)
				.setImmediatelyRequest(isBlock)
				.setListener(new DynamicFeatureListener() {

					@Override
					public void onSuccess(DynamicFeatureRequest request, SplitInstallSessionState state) {
					}

					@Override
					public void onFailure(Exception e) {
						logD("FAILED: " + e.toString());
						TrackMap trackMap = new TrackMap("status","failed");
						trackMap.addMap("reason",e.toString());
						trackMap.addMap("module",MODULE_NAME);
						MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,trackMap);
						if(isBlock){
							DynamicFeatureManager.getInstance().setBlockInstalling(false);
						}
						notifyError("downloadFailed:" +e);
					}

					@Override
					public void onStateUpdate(DynamicFeatureRequest request, SplitInstallSessionState state) {
						String moduleNames = state.moduleNames().toString();
						int status = state.status();
						switch (status) {
							case SplitInstallSessionStatus.INSTALLING:
								logD("INSTALLING");
								break;
							case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
								// A dialog is shown only if confirmation is not ignored and the
								// activity is still alive; when confirmation is ignored, this
								// state causes no action here.
								if (!request.isIgnoreUserConfirmation() && finalActivityWeakReference != null && finalActivityWeakReference.get() != null) {
									try {
										DynamicFeatureManager.getInstance().startConfirmationDialogForResult(state, finalActivityWeakReference.get(), LIVE_REQUEST_CODE);
									} catch (IntentSender.SendIntentException e) {
										e.printStackTrace();
										notifyError("start activity error:" + e);
										TrackMap map = new TrackMap("status","failed");
										map.addMap("module",MODULE_NAME);
										map.addMap("errorMsg",String.valueOf(state.errorCode()));
										MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,map);
									}
								} else if (!request.isIgnoreUserConfirmation()) {
									DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(request);
									if(isBlock){
										DynamicFeatureManager.getInstance().setBlockInstalling(false);
									}
									notifyError("activity destroyed before confirmation");
								}
								break;
							case SplitInstallSessionStatus.INSTALLED:
								logD("INSTALLED");
								TrackMap trackMap2 = new TrackMap("status","installed");
								trackMap2.addMap("module",MODULE_NAME);
								MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,trackMap2);
								// Non-blocking requests load the libraries in the background;
								// blocking requests load them on this callback thread before the
								// block flag is cleared.
								initSo(!isBlock);
								if(isBlock){
									DynamicFeatureManager.getInstance().setBlockInstalling(false);
								}
								break;
							case SplitInstallSessionStatus.DOWNLOADING:
								long totalBytesToDownload = state.totalBytesToDownload();
								long bytesDownloaded = state.bytesDownloaded();
								// Computed in float so the ratio is not truncated by integer
								// division, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
								notifyProgress((int) ((bytesDownloaded * 1f / totalBytesToDownload) * 100));
								logD("DOWNLOADING PROGRESS:" + (double) bytesDownloaded / totalBytesToDownload);
								break;
							case SplitInstallSessionStatus.FAILED:
								logD("FAILED ERROR CODES: " + state.errorCode());
								TrackMap map = new TrackMap("status","failed");
								map.addMap("module",MODULE_NAME);
								map.addMap("errorCode",String.valueOf(state.errorCode()));
								MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,map);
								if(isBlock){
									DynamicFeatureManager.getInstance().setBlockInstalling(false);
								}
								notifyError("downloadFailed:" + state.errorCode());
								break;
							default:
								break;
						}
					}
				})
				.build();

		DynamicFeatureManager.getInstance().request(curRequest);
		// The startLoad event is tracked only when the app was launched from its icon.
		if (AppStartMonitor.getInstance().isLaunchByIcon()) {
			TrackMap trackMap = new TrackMap("status", "startLoad");
			trackMap.addMap("module", MODULE_NAME);
			MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
		}
	}

	@Override
	public boolean isInstalled() {
		if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
			return true;
		}
		return DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(MODULE_NAME);
	}

	/**
	 * Reports the refusal, marks any pending request as cancelled, and fails all listeners;
	 * notifyError also clears curRequest.
	 */
	@Override
	public void onUserRefuseDownload(){
		logD("user refuse to download feature");
		TrackMap map = new TrackMap("status","failed");
		map.addMap("reason","user refuse to download feature").addMap("module", MODULE_NAME);
		MonitorTrackInterface.getInstance().sendCustomEvent(EVENT,map);
		if(curRequest!=null){
			DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(curRequest);
		}
		notifyError("user refuse to download feature");
	}

	/**
	 * Compares by identity and removes only the first match, so a listener added twice must be
	 * removed twice.
	 */
	@Override
	public void removeLoadListener(OnLoadListener loadListener) {
		final ListIterator<OnLoadListener> iterator = onLoadListeners.listIterator();
		while (iterator.hasNext()) {
			if (loadListener == iterator.next()) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * The first library that throws stops the remaining loads, and the exception propagates to the
	 * initSo(boolean) caller.
	 */
	private void initSo(Context context) {
		for (String soName : SO_NAMES) {
			logD("SplitInstallHelper.loadLibrary,soName=" + soName);
			SplitInstallHelper.loadLibrary(context, soName);
		}
	}

	private void logD(String txt) {
		DoveLogUtil.logD(TAG, txt);
	}

	/**
	 * No duplicate check: adding the same listener twice makes it receive every notification
	 * twice.
	 */
	@Override
	public void addLoadListener(OnLoadListener loadListener) {
		onLoadListeners.add(loadListener);
	}

	@Override
	public String getRealSoDirectory() {
		String path = a_2.a(this);
		return path;
	}

	/**
	 * Becomes true only after every library in SO_NAMES loaded without an exception.
	 */
	@Override
	public boolean isSoLoaded() {
		return hasLoadSo;
	}


}
