/*
 * Downloads and installs an on-demand app-bundle feature module, then creates the Aliyun manager
 * so its native libraries are set up, and reports progress, failure and success to the registered
 * OnLoadListeners. dynamicInstall builds one asynchronous DynamicFeatureRequest. Its listener
 * reacts to session states: it shows the confirmation dialog, tracks failures, forwards download
 * percentages, and calls initSo on INSTALLED. sCurRequest is the shared in-flight marker. It
 * blocks duplicate requests, and notifyError, notifySuccess and onUserRefuseDownload clear it. The
 * immediately flag chooses a user-confirmed install with synchronous init over a background
 * install with asynchronous init.
 */
package com.alibaba.icbu.cloudmeeting.dynamic;

import android.alibaba.support.dynamicfeature.DynamicFeatureListener;
import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.support.dynamicfeature.DynamicFeatureRequest;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.nirvana.core.async.Async;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.AliyunDynamicManager;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class BuyerDynamicMeetingManager implements IDynamicMeetingManager {
    /**
     * The name given here is the module that isInstalled and dynamicInstall check and that the
     * tracking events record. The module actually requested comes from getAliyunRtcModuleName.
     */
    public BuyerDynamicMeetingManager(String name) {
        mCurModule = name;
    }

    private static final String SELLER_MODULE_NAME = "AliyunLiveModule";
    private static final String BUYER_MODULE_NAME = "AliyunPlayerModule";
    public static final String MODULE_ALIRTC = "AliRtcSoModule";
    public static final String ERROR_REFUSE_DOWNLOAD = "refuse to download";
    private static final String TAG = "ICBU-Meeting_buyer_dynamic";
    private static final String EVENT = "2020MC_Meeting_Dynamic_Load";

    /**
     * Receives onLoading, onLoadFailed and onLoadSuccess callbacks in the order the listeners were
     * added; a listener added twice is called twice.
     */
    private List<OnLoadListener> mOnLoadListeners = new ArrayList<>();

    /**
     * Non-null while a request is pending. dynamicInstall refuses to start another until
     * notifyError, notifySuccess or onUserRefuseDownload sets it back to null.
     */
    private DynamicFeatureRequest sCurRequest;
    private String mCurModule;
    /**
     * Request code handed to the confirmation dialog so the hosting activity can match the result.
     */
    public static final int MEETING_REQUEST_CODE = 1022;

    @Override
    public void dynamicInstall(Activity activity, boolean immediately) {
        // Plain APK builds need no dynamic download, so return at once; isInstalled likewise
        // reports true for them.
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            LogUtil.d(TAG, "当前是apk包，无需处理动态化");
            return;
        }
        if (DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(mCurModule)) {
            LogUtil.d(TAG, "rtc已经安装");
            return;
        }

        if (sCurRequest != null) {
            LogUtil.d(TAG, "当前正在下载中，不重复下载");
            return;
        }
        LogUtil.d(TAG, "start to download");
        // Holds the activity only weakly so a pending request does not keep a finished screen
        // alive; the confirmation branch checks that it is still reachable.
        WeakReference<Activity> tmpWeak = null;
        if (activity != null) {
            tmpWeak = new WeakReference<>(activity);
        }
        // Immediate requests set the block-installing flag; the FAILED, INSTALLED, onFailure and
        // cancelled-confirmation paths clear it again.
        if (immediately) {
            DynamicFeatureManager.getInstance().setBlockInstalling(true);
        }
        final WeakReference<Activity> finalTmpWeak = tmpWeak;
        // ignoreUserConfirmation is the inverse of immediately, so the confirmation branch below
        // acts only for immediate requests.
        sCurRequest = DynamicFeatureRequest.newBuilder()
                .addRequestModuleName(getAliyunRtcModuleName())
                .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.ASYNC_REQUEST)
                .ignoreUserConfirmation(!immediately)
                .autoInitWhenSuccess(false)
                .setImmediatelyRequest(immediately)
                .setListener(new DynamicFeatureListener() {
                    @Override
                    public void onSuccess(DynamicFeatureRequest request, SplitInstallSessionState sessionState) {
                    }

                    @Override
                    public void onStateUpdate(DynamicFeatureRequest request, SplitInstallSessionState sessionState) {
                        String module = sessionState.moduleNames().toString();
                        // Only these four statuses are handled; any other status falls through the
                        // switch without effect.
                        switch (sessionState.status()) {
                            case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                                // Shows the confirmation dialog only when confirmation is wanted
                                // and the activity still exists. If the activity is gone, the
                                // cancel is reported back to the manager and listeners get a
                                // failure.
                                if (!request.isIgnoreUserConfirmation() && finalTmpWeak != null && finalTmpWeak.get() != null) {
                                    try {
                                        DynamicFeatureManager.getInstance().startConfirmationDialogForResult(
                                                sessionState,
                                                finalTmpWeak.get(), MEETING_REQUEST_CODE);
                                    } catch (IntentSender.SendIntentException ex) {
                                        ex.printStackTrace();
                                        notifyError("start activity error:" + ex.toString());
                                        TrackMap map = new TrackMap("status", "failed");
                                        map.addMap("module", mCurModule);
                                        map.addMap("errorMsg", String.valueOf(sessionState.errorCode()));
                                        TrackUtil.sendCustomEvent(EVENT, map);
                                    }
                                } else if (!request.isIgnoreUserConfirmation()) {
                                    DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(request);
                                    if (immediately) {
                                        DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                    }
                                    notifyError("activity destroyed before confirmation");
                                }
                                break;
                            case SplitInstallSessionStatus.FAILED:
                                TrackMap failedDownload = new TrackMap("status", "failed");
                                failedDownload.addMap("module", mCurModule);
                                failedDownload.addMap("errorCode", String.valueOf(sessionState.errorCode()));
                                TrackUtil.sendCustomEvent(EVENT, failedDownload);
                                if (immediately) {
                                    DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                }
                                notifyError("downloadFailed:" + sessionState.errorCode());
                                break;
                            case SplitInstallSessionStatus.INSTALLED:
                                LogUtil.d(TAG, "INSTALLED: " + module + " module:" + mCurModule);
                                TrackMap installed = new TrackMap("status", "installed");
                                installed.addMap("module", mCurModule);
                                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, installed);
                                // Immediate installs initialise on the calling thread; background
                                // installs hand initialisation to an Async task.
                                boolean asyncInit = !immediately;
                                initSo(asyncInit);
                                if (immediately) {
                                    DynamicFeatureManager.getInstance().setBlockInstalling(false);
                                }
                                break;
                            case SplitInstallSessionStatus.DOWNLOADING:
                                // The percentage is computed for each listener. Equal counts give
                                // exactly 100, so 0 of 0 bytes also reports 100, while 512 of 2048
                                // bytes gives (int)(0.25 * 100) = 25.
                                long total = sessionState.totalBytesToDownload();
                                long progress = sessionState.bytesDownloaded();
                                for (OnLoadListener onLoadListener : mOnLoadListeners) {
                                    if (progress == total) {
                                        onLoadListener.onLoading(100);
                                    } else {
                                        onLoadListener.onLoading((int) ((progress * 1.0f / total) * 100));
                                    }
                                }
                                LogUtil.d(TAG, "DOWNLOADING PROGRESS:" + progress / (double) total + " " + mCurModule);
                                break;
                        }


                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.d(TAG, "FAILED: " + e.toString());
                        TrackMap failedDownload = new TrackMap("status", "failed");
                        failedDownload.addMap("reason", e.toString());
                        failedDownload.addMap("module", mCurModule);
                        TrackUtil.sendCustomEvent(EVENT, failedDownload);
                        if (immediately) {
                            DynamicFeatureManager.getInstance().setBlockInstalling(false);
                        }
                        notifyError("downloadFailed:" + e.toString());
                    }
                })
                .build();

        DynamicFeatureManager.getInstance().request(sCurRequest);
        // The start event is tracked only for launches from the launcher icon; the request has
        // already been issued either way.
        if (AppStartMonitor.getInstance().isLaunchByIcon()) {
            TrackMap startLoad = new TrackMap("status", "startLoad");
            startLoad.addMap("module", mCurModule);
            TrackUtil.sendCustomEvent(EVENT, startLoad);
        }

    }

    @Override
    public boolean isInstalled() {
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            return true;
        }
        if (DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(mCurModule)) {
            return true;
        }
        return false;
    }

    @Override
    public void onUserRefuseDownload() {
        LogUtil.d(TAG, "user refuse to download feature");
        TrackMap failedMap = new TrackMap("status", "failed");
        failedMap.addMap("reason", "user refuse to download feature").addMap("module", mCurModule);
        TrackUtil.sendCustomEvent(EVENT, failedMap);
        if (sCurRequest != null) {
            DynamicFeatureManager.getInstance().syncUserConfirmCancelStatus(sCurRequest);
            sCurRequest = null;
        }
    }

    /**
     * Clears the in-flight marker before calling listeners, so a listener may call dynamicInstall
     * again from onLoadFailed.
     */
    private void notifyError(String msg) {
        sCurRequest = null;
        for (OnLoadListener listener : mOnLoadListeners) {
            listener.onLoadFailed(msg);
        }
    }

    /**
     * Same order as notifyError: the marker is cleared first, then every listener gets
     * onLoadSuccess.
     */
    private void notifySuccess() {
        sCurRequest = null;
        for (OnLoadListener listener : mOnLoadListeners) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void removeLoadListener(OnLoadListener onLoadListener) {
        Iterator<OnLoadListener> iterator = mOnLoadListeners.listIterator();
        while (iterator.hasNext()) {
            OnLoadListener loadListener = iterator.next();
            if (onLoadListener == loadListener) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void initSo(boolean aSync) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        try {
            // The fresh package context is passed to SplitInstallHelper.updateAppInfo. Any
            // throwable up to the return, including one from synchronous initialisation, is
            // tracked and reported through notifyError.
            Context targetContext = context.createPackageContext(context.getPackageName(), 0);
            SplitInstallHelper.updateAppInfo(targetContext);
            LogUtil.logUt(TAG, "init so library isAsync:" + aSync);
            // Synchronous path: creates the manager on the calling thread and returns without
            // reaching the success handler below.
            if (!aSync) {
                AliyunDynamicManager.getManager();
                initSo(targetContext);
                return;
            }
        } catch (Throwable throwable) {
            LogUtil.d(TAG, "install so failed:" + throwable.toString());
            notifyError("install so failed:" + throwable.toString());
            TrackMap failedMap = new TrackMap("status", "failed");
            failedMap.addMap("reason", throwable.toString()).addMap("module", mCurModule);
            TrackUtil.sendCustomEvent(EVENT, failedMap);
            return;
        }

        // 异步初始化
        Async.on(() -> {
            LogUtil.d(TAG, "开始初始化so");
            try {
                AliyunDynamicManager.getManager();
            } catch (Throwable throwable) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                String reason = stringWriter.toString();
                stringWriter.close();
                printWriter.close();
                LogUtil.d(TAG, "install so failed:" + reason);
                TrackMap failedMap = new TrackMap("status", "failed");
                failedMap.addMap("msg", "install so failed");
                failedMap.addMap("module", mCurModule);
                failedMap.addMap("reason", reason);
                TrackUtil.sendCustomEvent(EVENT, failedMap);
                notifyError("install so failed:" + reason);
                return false;
            }
            LogUtil.d(TAG, "初始化so完成");
            return true;
        }).success(voidResult -> {
            if (!Boolean.TRUE.equals(voidResult)) {
                return;
            }
            notifySuccess();
            LogUtil.d(TAG, "install so success");
            TrackMap successMap = new TrackMap("status", "success");
            successMap.addMap("module", mCurModule);
            TrackUtil.sendCustomEvent(EVENT, successMap);
        }).fireAsync();
    }

    private void initSo(Context targetContext) {
    }

    /**
     * Buyer app builds request the player module and all other builds the live module; the choice
     * does not depend on mCurModule.
     */
    private String getAliyunRtcModuleName() {
        if (ImUtils.buyerApp()) {
            return BUYER_MODULE_NAME;
        }
        return SELLER_MODULE_NAME;
    }

    @Override
    public void addLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListeners.add(onLoadListener);
    }

    @Override
    public void cleanOldVersion() {
        IDynamicMeetingManager.super.cleanOldVersion();
    }

    @Override
    public String getSoUnzipPath() {
        return null;
    }

    @Override
    public String getRealSoDirectory() {
        return IDynamicMeetingManager.super.getRealSoDirectory();
    }
}
