/*
 * Downloads the on-demand feature module that holds the Aliyun live native libraries, loads those
 * libraries, and reports progress, success or failure to registered listeners on the main thread.
 * dynamicInstall builds a single DynamicFeatureRequest whose listener turns split-install session
 * states into tracking events and notifications. On INSTALLED it hands over to initSo, which
 * refreshes the app info and loads each name in SO_NAMES, either synchronously or on a background
 * thread. curRequest is the shared guard against duplicate downloads: it is set when a request is
 * made and cleared by notifyError and notifySuccess. Non-AAB builds count the module as always
 * installed.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.aliyun;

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
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.ILiveDynamicManager;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l0.a_2;

class PlayAliyunDynamicManager implements ILiveDynamicManager {

    /**
     * Request code used to start the install confirmation dialog for result from the caller's
     * activity, so that activity receives the outcome under this code.
     */
    public static final int LIVE_REQUEST_CODE = 1006;
    private static final String TAG = "PlayAliyunDynamicManager";
    private static final String MODULE_NAME = "AliyunLiveModule";
    /**
     * Native library names, loaded one by one in this array order by initSo(Context).
     */
    private static final String[] SO_NAMES = {"alivcffmpeg", "all_in_one", "PluginAAC"};
    /**
     * Single event name for all tracking; the events are told apart by their "status" value:
     * startLoad, failed, installed or success.
     */
    private static final String EVENT = "Live_Aliyun_Play_Dynamic_Load";

    /**
     * Listeners are notified in registration order; an ArrayList allows the same listener to be
     * added twice.
     */
    private final List<OnLoadListener> onLoadListeners = new ArrayList<>();

    /**
     * Every notification is posted through this main-looper handler, so listeners run on the UI
     * thread whichever thread the install or Async callback used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null while a download is in flight, which makes dynamicInstall skip a second request;
     * only notifyError and notifySuccess reset it, so a CANCELED state leaves it set.
     */
    private DynamicFeatureRequest curRequest;

    public PlayAliyunDynamicManager() {
        logD("PlayAliyunDynamicManager");
        // When the module is already present (or the build is not an AAB), the libraries are
        // loaded right away on a background thread, because initSo(true) is the async path.
        if (isInstalled()) {
            logD("PlayAliyunDynamicManager.initSo");
            initSo(true);
        }
    }

    @Override
    public void dynamicInstall(Activity activity, boolean blockInstall) {
        // Checks run in order: non-AAB builds ship the libraries in the APK, an installed module
        // needs nothing, and a pending request is not repeated.
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            logD("当前是apk包，无需处理动态化");
        } else if (DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(MODULE_NAME)) {
            logD("rtc已经安装");
        } else if (curRequest != null) {
            logD("当前正在下载中，不重复下载");
        } else {
            logD("start to download");
            // The activity is held weakly so the pending request does not keep it alive; with no
            // activity, the confirmation dialog cannot be shown later.
            WeakReference<Activity> activityWeakReference = null;
            if (activity != null) {
                activityWeakReference = new WeakReference<>(activity);
            }
            // A blocking install asks for immediate processing and user confirmation. Its block
            // flag is cleared again on FAILED, INSTALLED, onFailure and when no activity is left
            // to confirm.
            if (blockInstall) {
                DynamicFeatureManager.getInstance().setBlockInstalling(true);
            }
            final WeakReference<Activity> finalActivityWeakReference = activityWeakReference;
            // Non-blocking requests skip user confirmation and are not immediate.
            // autoInitWhenSuccess is false because this class loads the libraries itself on
            // INSTALLED.
            curRequest = DynamicFeatureRequest.newBuilder()
                .addRequestModuleName(MODULE_NAME)
                .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.ASYNC_REQUEST)
                .ignoreUserConfirmation(!blockInstall)
                .autoInitWhenSuccess(false)
                .setImmediatelyRequest(blockInstall)
                .setListener(new DynamicFeatureListener() {
                    @Override
                    public void onStateUpdate(DynamicFeatureRequest dynamicFeatureRequest, SplitInstallSessionState splitInstallSessionState) {
                        String moduleName = splitInstallSessionState.moduleNames().toString();
                        switch (splitInstallSessionState.status()) {
                            case SplitInstallSessionStatus.CANCELED:
                                break;
                            case SplitInstallSessionStatus.FAILED:
                                logD("FAILED ERROR CODES: " + splitInstallSessionState.errorCode());
                                {
                                    TrackMap trackMap = new TrackMap("status", "failed");
                                    trackMap.addMap("module", MODULE_NAME);
                                    trackMap.addMap("errorCode", String.valueOf(splitInstallSessionState.errorCode()));
                                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                                    notifyError("downloadFailed:" + splitInstallSessionState.errorCode());
                                    if (blockInstall) {
                                        DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                    }
                                }
                                break;
                            // A blocking install loads the libraries synchronously on the callback
                            // thread, so they are ready before the block flag is cleared; a
                            // non-blocking one loads them in the background.
                            case SplitInstallSessionStatus.INSTALLED:
                                logD("INSTALLED");
                                {
                                    TrackMap trackMap = new TrackMap("status", "installed");
                                    trackMap.addMap("module", MODULE_NAME);
                                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                                    boolean isAsync = !blockInstall;
                                    initSo(isAsync);
                                    if (blockInstall) {
                                        DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                    }
                                }
                                break;
                            case SplitInstallSessionStatus.PENDING:
                                break;
                            case SplitInstallSessionStatus.DOWNLOADING:
                                long totalBytesToDownload = splitInstallSessionState.totalBytesToDownload();
                                long bytesDownloaded = splitInstallSessionState.bytesDownloaded();
                                // Multiplying by 1f first forces float division: 3,000,000 of
                                // 12,000,000 bytes gives 0.25 × 100 = 25, whereas integer division
                                // would stay 0 until the end.
                                notifyProgress((int) (bytesDownloaded * 1f / totalBytesToDownload * 100f));
                                logD("DOWNLOADING PROGRESS:" + (bytesDownloaded / (double) totalBytesToDownload));
                                break;
                            case SplitInstallSessionStatus.DOWNLOADED:
                                break;
                            case SplitInstallSessionStatus.INSTALLING:
                                logD("INSTALLING");
                                break;
                            case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                                // The dialog is shown only when confirmation is not ignored and
                                // the activity is still alive; non-blocking requests ignore
                                // confirmation, so nothing happens here for them.
                                if (!dynamicFeatureRequest.isIgnoreUserConfirmation() && finalActivityWeakReference != null && finalActivityWeakReference.get() != null) {
                                    try {
                                        DynamicFeatureManager.getInstance().startConfirmationDialogForResult(splitInstallSessionState, finalActivityWeakReference.get(), LIVE_REQUEST_CODE);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                        notifyError("start activity error:" + e);
                                        {
                                            TrackMap trackMap = new TrackMap("status", "failed");
                                            trackMap.addMap("module", MODULE_NAME);
                                            // The value recorded under "errorMsg" is the session
                                            // error code, not the exception text.
                                            trackMap.addMap("errorMsg", String.valueOf(splitInstallSessionState.errorCode()));
                                            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                                        }
                                    }
                                } else if (!dynamicFeatureRequest.isIgnoreUserConfirmation()) {
                                    DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(dynamicFeatureRequest);
                                    if (blockInstall) {
                                        DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                    }
                                    notifyError("activity destroyed before confirmation");
                                }
                                break;
                            default:
                        }
                    }

                    // Completion is handled through the INSTALLED state in onStateUpdate, so this
                    // callback does nothing.
                    @Override
                    public void onSuccess(DynamicFeatureRequest dynamicFeatureRequest, SplitInstallSessionState splitInstallSessionState) {

                    }

                    @Override
                    public void onFailure(Exception e) {
                        logD("FAILED: " + e.toString());
                        {
                            TrackMap trackMap = new TrackMap("status", "failed");
                            trackMap.addMap("reason", e.toString());
                            trackMap.addMap("module", MODULE_NAME);
                            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                        }
                        if (blockInstall) {
                            DynamicFeatureManager.getInstance().setBlockInstalling(false);
                        }
                        notifyError("downloadFailed:" + e);
                    }
                }).build();
            // curRequest is already assigned before submission, so a repeated dynamicInstall call
            // sees it and returns without requesting again.
            DynamicFeatureManager.getInstance().request(curRequest);

            // The startLoad event is tracked only when the app was launched from its icon.
            if (AppStartMonitor.getInstance().isLaunchByIcon()) {
                TrackMap trackMap = new TrackMap("status", "startLoad");
                trackMap.addMap("module", MODULE_NAME);
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }
        }
    }

    @Override
    public boolean isInstalled() {
        // Non-AAB builds carry the libraries in the APK, so the module always counts as present.
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            return true;
        }
        return DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(MODULE_NAME);
    }

    @Override
    public void onUserRefuseDownload() {
        logD("user refuse to download feature");
        {
            TrackMap trackMap = new TrackMap("status", "failed");
            trackMap.addMap("reason", "user refuse to download feature").addMap("module", MODULE_NAME);
            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        }
        if (curRequest != null) {
            DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(curRequest);
        }
        notifyError("user refuse to download feature");
    }

    @Override
    public void addLoadListener(OnLoadListener listener) {
        onLoadListeners.add(listener);
    }

    @Override
    public void removeLoadListener(OnLoadListener listener) {
        // Removes only the first entry identical (==) to the listener; equals() is not consulted,
        // and later duplicates stay.
        for (Iterator<OnLoadListener> iter = onLoadListeners.listIterator(); iter.hasNext(); ) {
            if (listener == iter.next()) {
                iter.remove();
                break;
            }
        }
    }

    private void initSo(boolean isAsync) {
        try {
            Context applicationContext = SourcingBase.getInstance().getApplicationContext();
            // A fresh package context for the app's own package is used so that updateAppInfo can
            // see a split installed during this run before its libraries are loaded.
            Context modContext = applicationContext.createPackageContext(applicationContext.getPackageName(), 0);
            SplitInstallHelper.updateAppInfo(modContext);

            logD("init so library isAsync:" + isAsync);
            if (isAsync) {
                // A load failure is returned as the Throwable result so the success callback can
                // skip the success path; the failure was already reported inside the catch.
                Async.<Object>on(() -> {
                    logD("开始初始化so,isAsync");
                    try {
                        initSo(modContext);
                    } catch (Throwable e) {
                        onInstallSoFailed("install so failed,isAsync:", e);
                        return e;
                    }
                    logD("初始化so完成,isAsync");
                    return null;
                }).success((o) -> {
                    if (o instanceof Throwable) {
                        return;
                    }
                    notifySuccess();
                    logD("install so success,isAsync");
                    TrackMap trackMap = new TrackMap("status", "success");
                    trackMap.addMap("module", MODULE_NAME);
                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                }).fireAsync();
            } else {
                logD("开始初始化so");
                initSo(modContext);
                logD("初始化so完成");
                notifySuccess();
                logD("install so success");
                TrackMap trackMap = new TrackMap("status", "success");
                trackMap.addMap("module", MODULE_NAME);
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }
        } catch (Throwable e) {
            onInstallSoFailed("install so failed:", e);
        }
    }

    /**
     * Loads in array order; the first library that fails throws and leaves the later ones
     * unloaded.
     */
    private void initSo(Context context) {
        for (String soName : SO_NAMES) {
            logD("SplitInstallHelper.loadLibrary,soName=" + soName);
            SplitInstallHelper.loadLibrary(context, soName);
        }
    }

    /**
     * Logs, reports and tracks a failed install of the native libraries.
     */
    private void onInstallSoFailed(String logPrefix, Throwable e) {
        logD(logPrefix + e);
        notifyError("install so failed:" + e);
        TrackMap trackMap = new TrackMap("status", "failed");
        trackMap.addMap("reason", e.toString()).addMap("module", MODULE_NAME);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
    }

    private void notifyError(final String error) {
        // Resetting curRequest here lets a later dynamicInstall start a new download after any
        // failure.
        curRequest = null;
        for (final OnLoadListener listener : onLoadListeners) {
            handler.post(() -> listener.onLoadFailed(error));
        }
    }

    private void notifySuccess() {
        // The request is finished, so curRequest is reset; a later dynamicInstall then stops at
        // the installed check.
        curRequest = null;
        for (final OnLoadListener listener : onLoadListeners) {
            handler.post(listener::onLoadSuccess);
        }
    }

    private void notifyProgress(final int progress) {
        // Progress does not touch curRequest, because the download is still in flight.
        for (final OnLoadListener listener : onLoadListeners) {
            handler.post(() -> listener.onLoading(progress));
        }
    }

    @Override
    public String getRealSoDirectory() {
        return a_2.a(this);
    }

    private void logD(String logInfo) {
        // Prefixes every message with the class tag before it goes to the user log.
        PushLogUtils.logUser(TAG + "." + logInfo);
    }
}
