/*
 * Downloads the player's dynamic feature module through Play split install, then loads its native
 * libraries and reports each outcome to registered OnLoadListener callbacks on the main thread.
 * The module name depends on whether the buyer app is running, and non-AAB builds count as already
 * installed. dynamicInstall builds one DynamicFeatureRequest at a time and keeps it in curRequest
 * until notifyError or notifySuccess clears it. The request's listener turns session states into
 * progress, tracking events and, on INSTALLED, a call to initSo, which refreshes the app info,
 * loads SO_NAMES and sets hasLoadSo before notifying success. The constructor runs the same
 * loading asynchronously when the module is already present.
 */
package com.alibaba.icbu.cloudmeeting.dynamic.aliyun;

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
import com.alibaba.icbu.cloudmeeting.dynamic.DynamicDefaults;
import com.alibaba.icbu.cloudmeeting.dynamic.ILiveDynamicManager;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 阿里云播放器动态库管理
 */
class PlayAliyunDynamicManager implements ILiveDynamicManager {

    private static final String TAG = PlayAliyunDynamicManager.class.getSimpleName();

    private static final String SELLER_MODULE_NAME = "AliyunLiveModule";

    private static final String BUYER_MODULE_NAME = "AliyunPlayerModule";

    public static final int LIVE_REQUEST_CODE = 1006;

    /**
     * Loaded one by one through SplitInstallHelper.loadLibrary, in this array order.
     */
    private static final String[] SO_NAMES = new String[]{
        "alivcffmpeg",
        "all_in_one",
        "PluginAAC",
    };
    
    /**
     * Non-null while a request is in flight, which makes dynamicInstall return early; notifyError
     * and notifySuccess reset it to null so a later call can request again.
     */
    private DynamicFeatureRequest curRequest;

    /**
     * Plain ArrayList with no duplicate check; the notify methods iterate it on whatever thread
     * raises the event and post each call to handler.
     */
    private final List<OnLoadListener> onLoadListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so every listener callback runs on the main thread some time after
     * the event that caused it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final String EVENT = "Live_Aliyun_Player_Play_Dynamic_Load";

    /**
     * Volatile because the async branch of initSo sets it on a background thread while isSoLoaded
     * may read it from another thread.
     */
    private volatile boolean hasLoadSo = false;
    /**
     * Caches only a positive class lookup; a failed lookup leaves it false, so isJarInstalled
     * tries again on the next call.
     */
    private volatile boolean isJarInstalled = false;

    public PlayAliyunDynamicManager() {
        logD("PlayAliyunDynamicManager");
        // Loads the libraries off the calling thread when the module and its classes are already
        // present, and also on every non-AAB build, since isInstalled then returns true.
        if (isInstalled()) {
            logD("PlayAliyunDynamicManager.initSo");
            initSo(true);
        }
    }

    @Override
    public void dynamicInstall(Activity activity, boolean blockInstall) {
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            logD("当前是apk包，无需处理动态化");
            return;
        }
        if (DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(getModuleName())) {
            //已经下载了
            logD("rtc已经安装");
            return;
        }
        // Only one request runs at a time; a second call while one is pending does nothing, and
        // its blockInstall value is ignored.
        if (curRequest != null) {
            logD("当前正在下载中，不重复下载");
            return;
        }
        logD("start to download");
        WeakReference<Activity> activityWeakReference = null;
        if (activity != null) {
            activityWeakReference = new WeakReference<>(activity);
        }
        // A blocking request asks for user confirmation and is sent immediately, while a
        // non-blocking one skips confirmation and loads the libraries asynchronously after
        // install.
        if (blockInstall) {
            DynamicFeatureManager.getInstance().setBlockInstalling(true);
        }
        WeakReference<Activity> finalActivityWeakReference = activityWeakReference;
        curRequest = DynamicFeatureRequest.newBuilder()
            .addRequestModuleName(getModuleName())
            .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.ASYNC_REQUEST)
            .ignoreUserConfirmation(!blockInstall)
            .autoInitWhenSuccess(false)
            .setImmediatelyRequest(blockInstall)
            .setListener(new DynamicFeatureListener() {
                // Left empty; library loading is driven by the INSTALLED state in onStateUpdate
                // instead.
                @Override
                public void onSuccess(DynamicFeatureRequest request, SplitInstallSessionState state) {
                }

                @Override
                public void onFailure(Exception e) {
                    logD("FAILED: " + e.toString());
                    TrackMap trackMap = new TrackMap("status", "failed");
                    trackMap.addMap("reason", e.toString());
                    trackMap.addMap("module", getModuleName());
                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                    if (blockInstall) {
                        DynamicFeatureManager.getInstance().setBlockInstalling(false);
                    }
                    // Also clears curRequest, so dynamicInstall may be called again after a
                    // failure.
                    notifyError("downloadFailed:" + e);
                }

                @Override
                public void onStateUpdate(DynamicFeatureRequest request, SplitInstallSessionState state) {
                    String modules = state.moduleNames().toString();

                    // Only DOWNLOADING, INSTALLED, FAILED and REQUIRES_USER_CONFIRMATION act; the
                    // other states fall through with no effect.
                    switch (state.status()) {
                        case SplitInstallSessionStatus.PENDING:
                            break;
                        case SplitInstallSessionStatus.DOWNLOADING:
                            long totalBytesToDownload = state.totalBytesToDownload();
                            long bytesDownloaded = state.bytesDownloaded();
                            // Percentage of bytes so far, computed in float and then truncated:
                            // 512 of 2048 bytes gives 0.25 * 100 = 25.
                            notifyProgress((int)(1f * bytesDownloaded / totalBytesToDownload * 100));
                            logD("DOWNLOADING PROGRESS:" + ((double)bytesDownloaded / totalBytesToDownload));
                            break;
                        case SplitInstallSessionStatus.DOWNLOADED:
                            break;
                        case SplitInstallSessionStatus.INSTALLING:
                            logD("INSTALLING");
                            break;
                        case SplitInstallSessionStatus.INSTALLED:
                            logD("INSTALLED");

                            TrackMap trackMap = new TrackMap("status", "installed");
                            trackMap.addMap("module", getModuleName());
                            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);

                            // A blocking install loads the libraries synchronously on the callback
                            // thread, so hasLoadSo is already set when the blocking flag below is
                            // cleared.
                            boolean asyncInit = !blockInstall;
                            initSo(asyncInit);

                            // Clears the blocking flag set before the request. It is cleared here,
                            // on FAILED, in onFailure and when no activity is left to confirm, so
                            // it must stay in step with the setBlockInstalling(true) call above.
                            if (blockInstall) {
                                DynamicFeatureManager.getInstance().setBlockInstalling(false);
                            }

                            break;
                        case SplitInstallSessionStatus.CANCELED:
                            break;
                        case SplitInstallSessionStatus.FAILED:
                            // A failed session reports its error code and does not load any
                            // libraries; notifyError clears curRequest so the install can be
                            // requested again.
                            logD("FAILED ERROR CODES: " + state.errorCode());
                            TrackMap trackMap1 = new TrackMap("status", "failed");
                            trackMap1.addMap("module", getModuleName());
                            trackMap1.addMap("errorCode", String.valueOf(state.errorCode()));
                            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap1);
                            notifyError("downloadFailed:" + state.errorCode());

                            if (blockInstall) {
                                DynamicFeatureManager.getInstance().setBlockInstalling(false);
                            }

                            break;
                        case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                            // Only blocking requests ask for confirmation, since the request was
                            // built with ignoreUserConfirmation(!blockInstall). If the activity is
                            // gone, nothing is shown and the request ends with an error.
                            if (!request.isIgnoreUserConfirmation()) {
                                if (finalActivityWeakReference == null || finalActivityWeakReference.get() == null) {
                                    DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(request);
                                    if (blockInstall) {
                                        DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                    }
                                    notifyError("activity destroyed before confirmation");
                                    return;
                                }
                                try {
                                    // The confirmation result comes back to this activity with
                                    // LIVE_REQUEST_CODE as its request code.
                                    DynamicFeatureManager.getInstance().startConfirmationDialogForResult(state,
                                        finalActivityWeakReference.get(), LIVE_REQUEST_CODE);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                    notifyError("start activity error:" + e);
                                    TrackMap trackMap2 = new TrackMap("status", "failed");
                                    trackMap2.addMap("module", getModuleName());
                                    trackMap2.addMap("errorMsg", String.valueOf(state.errorCode()));
                                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap2);
                                }
                            }
                            break;
                        case SplitInstallSessionStatus.CANCELING:
                            break;
                        default:
                            break;
                    }
                }
            })
            .build();
        // The request is asynchronous, so dynamicInstall returns at once and every later step
        // happens in the listener above.
        DynamicFeatureManager.getInstance().request(curRequest);

        // The startLoad event is tracked only when the app was launched from its icon.
        if (AppStartMonitor.getInstance().isLaunchByIcon()) {
            TrackMap trackMap = new TrackMap("status", "startLoad");
            trackMap.addMap("module", getModuleName());
            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        }
    }

    /**
     * Runs after an install or from the constructor. Failures in creating the package context or
     * updating the app info, and in the synchronous branch also library loading, reach the outer
     * catch and are reported through onInstallSoFailed.
     */
    private void initSo(boolean asyncInit) {
        try {
            Context context = SourcingBase.getInstance().getApplicationContext();
            // A fresh package context passed to updateAppInfo refreshes the application info, so
            // libraries from a split installed after process start can be found.
            Context baseContext = context.createPackageContext(context.getPackageName(), 0);
            SplitInstallHelper.updateAppInfo(baseContext);
            logD("init so library isAsync:" + asyncInit);
            if (asyncInit) {
                Async.<Object>on(() -> {
                    logD("开始初始化so,isAsync");
                    try {
                        initSo(baseContext);
                    } catch (Throwable e) {
                        onInstallSoFailed("install so failed,isAsync:", e);
                        // Returning the Throwable instead of throwing marks the failure for the
                        // success callback below, which then skips the success path, since
                        // onInstallSoFailed has already reported it.
                        return e;
                    }
                    logD("初始化so完成,isAsync");
                    return null;
                }).success(o -> {
                    if (o instanceof Throwable) {
                        return;
                    }
                    // Set before notifySuccess posts the callbacks, so listeners see isSoLoaded
                    // return true.
                    hasLoadSo = true;
                    notifySuccess();
                    logD("install so success,isAsync");

                    TrackMap trackMap = new TrackMap("status", "success");
                    trackMap.addMap("module", getModuleName());
                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                }).fireAsync();

            } else {
                logD("开始初始化so");
                initSo(baseContext);
                logD("初始化so完成");
                hasLoadSo = true;
                notifySuccess();
                logD("install so success");

                TrackMap trackMap = new TrackMap("status", "success");
                trackMap.addMap("module", getModuleName());
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }
        } catch (Throwable e) {
            onInstallSoFailed("install so failed:", e);
        }
    }

    @Override
    public boolean isInstalled() {
        // Non-AAB builds always count as installed; otherwise both the split module and the SDK
        // class must be present.
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            return true;
        }
        return DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(getModuleName()) && isJarInstalled();
    }

    private boolean isJarInstalled() {
        if (!isJarInstalled) {
            try {
                // Loading this SDK class succeeds only once its jar is on the class path; any
                // Throwable counts as absent.
                Class.forName("com.alivc.rtc.AliRtcEngine");
                isJarInstalled = true;
                return true;
            } catch (Throwable e) {
                ImLog.e(TAG, "isAliyunSdkInstalled,error e=" + e);
                isJarInstalled = false;
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public String getSoPath() {
        return null;
    }

    @Override
    public String getRealSoDirectory() {
        return DynamicDefaults.getDefaultSoPath(this);
    }

    @Override
    public boolean isSoLoaded() {
        return hasLoadSo;
    }

    @Override
    public void onUserRefuseDownload() {
        // Marks curRequest, if any, as cancelled with the feature manager; notifyError then clears
        // it so a new request may start.
        logD("user refuse to download feature");

        TrackMap trackMap1 = new TrackMap("status", "failed");
        trackMap1.addMap("reason", "user refuse to download feature").addMap("module", getModuleName());
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap1);

        if (curRequest != null) {
            DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(curRequest);
        }
        notifyError("user refuse to download feature");

    }

    /**
     * Logs, reports and tracks a failed install of the native libraries.
     */
    private void onInstallSoFailed(String logPrefix, Throwable e) {
        logD(logPrefix + e);
        notifyError("install so failed:" + e);
        TrackMap trackMap1 = new TrackMap("status", "failed");
        trackMap1.addMap("reason", e.toString()).addMap("module", getModuleName());
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap1);
    }

    private void notifyError(String msg) {
        // Cleared before posting, so a listener that retries from onLoadFailed can start a new
        // request.
        curRequest = null;
        for (OnLoadListener listener : onLoadListeners) {
            handler.post(() -> {
                listener.onLoadFailed(msg);
            });
        }
    }

    private void notifyProgress(int progress) {
        // Leaves curRequest set, since the download is still in progress.
        for (OnLoadListener listener : onLoadListeners) {
            handler.post(() -> {
                listener.onLoading(progress);
            });
        }
    }

    private void notifySuccess() {
        // Ends the request; on the constructor path no request is pending, so the reset has no
        // effect there.
        curRequest = null;
        for (OnLoadListener listener : onLoadListeners) {
            handler.post(listener::onLoadSuccess);
        }
    }

    @Override
    public void removeLoadListener(OnLoadListener listener) {
        // Matches by reference and removes only the first match, so a listener added twice stays
        // registered once.
        Iterator<OnLoadListener> iterator = onLoadListeners.listIterator();
        while (iterator.hasNext()) {
            if (listener == iterator.next()) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void addLoadListener(OnLoadListener listener) {
        // No duplicate check: a listener added twice receives each event twice.
        onLoadListeners.add(listener);
    }


    private void initSo(Context context) {
        // Any loadLibrary failure throws straight out to the caller, leaving the later names in
        // SO_NAMES unloaded.
        for (String line : SO_NAMES) {
            logD("SplitInstallHelper.loadLibrary,soName=" + line);
            SplitInstallHelper.loadLibrary(context, line);
        }
    }

    private String getModuleName() {
        // Buyer builds use the player module and all other builds the live module; the same name
        // is used for requests, install checks and tracking.
        if (ImUtils.buyerApp()) {
            return BUYER_MODULE_NAME;
        }
        return SELLER_MODULE_NAME;
    }

    private void logD(String msg) {
        LogUtil.tlog(TAG, msg);
    }

}
