/*
 * Bridges the app's cloud-meeting interface to the PriveTec call stack, the dynamic-feature
 * installer and a member-info network API. Each call-start method first checks whether the meeting
 * feature is installed. If it is missing, the method shows a loading dialog, registers
 * mOnLoadListener, starts the download and stores the call in mNextRunnable. On success that
 * stored call runs 1.5 s later on the main thread; on failure or a refused download the listener
 * is detached. Call-state listeners are kept in one shared list, and both notify methods iterate
 * over copies of it.
 */
package com.alibaba.icbu.cloudmeeting.core;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.im.fragment.MultiMeetingStartDialog;
import com.alibaba.hermes.im.fragment.VideoVoiceChooseDialog;
import com.alibaba.icbu.cloudmeeting.MeetingAppConstants;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.icbu.cloudmeeting.base.IVideoVoiceChooseDialog;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.message.PushMessageChannel;
import com.alibaba.icbu.privetec.core.status.SystemStatusMonitor;
import com.alibaba.icbu.cloudmeeting.dynamic.RtcDynamicUtils;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.AliyunDynamicManager;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.inner.ui.DynamicFeatureLoadingDialog;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PriveTecInterfaceImpl extends CloudMeetingInterface {

    /**
     * API worker used only by queryMembersInfo, which calls it on a background thread.
     */
    private MeetingApi mMeetingApi = new MeetingApi_ApiWorker();
    /**
     * Holds the activity weakly, so this object does not keep it reachable while a download is
     * pending.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Shown while the feature downloads; onLoadFailed switches it to an error state and then drops
     * the reference.
     */
    private DynamicFeatureLoadingDialog mFeatureLoadingDialog;
    private String TAG = "ICBU-Meeting_InterfaceImpl";
    /**
     * Bound to the main looper, so the delayed call resume, failure cleanup and call-ended
     * notifications all run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds no nulls or duplicates as long as entries come only through addCallStateListener.
     */
    private final List<OnCallStateListener> mCallStateListeners = new ArrayList<>();

    @Override
    public void init(Application application) {
    }

    @Override
    public void initLifecycleMonitor(Application application) {
        SystemStatusMonitor.initLifecycleMonitor(application);
    }

    @Override
    public void initMeeting(Context context) {
        PriveTecHelper.getInstance()
                .init(context.getApplicationContext(), true);
    }

    @Override
    public void initGrtnInfo() {
    }

    @Override
    public boolean isPriveTecOn(Context context) {
        return MeetingUtil.isPriveTecOn(context);
    }

    @Override
    public boolean isVideoControlMsg(long messageType) {
        // Each Integer entry is unboxed and widened to long before comparison, so a messageType of
        // 2104 matches an entry of 2104.
        for (Integer videoControlMsg : MeetingAppConstants.VIDEO_CONTROL_MSGS) {
            if (videoControlMsg == messageType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isVideoTalkMsg(long messageType) {
        // Only these six literal codes count; any other value returns false, whatever
        // VIDEO_CONTROL_MSGS contains.
        return messageType == 2104L
                || messageType == 2103L
                || messageType == 2105L
                || messageType == 2109L
                || messageType == 2107L
                || messageType == 100011L;
    }

    @Override
    public void onMeetingArrivedOffline(String event) {
        // A null result means the event could not be parsed, and it is dropped without notice.
        MeetingSignalData signalData = PriveTecPushUtil.parseEvent(event);
        if (signalData == null) {
            return;
        }
        // The channel is looked up per account, using the aliId carried in the parsed event; if no
        // push channel is registered, the event is dropped.
        PushMessageChannel channel = MessageChannelManager.getInstance(signalData.aliId).getMessageChannel(PushMessageChannel.class);
        if (channel == null) {
            return;
        }
        channel.onMeetingArrived(event, true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1022: request code of the dynamic feature install flow
        if (requestCode == 1022 && resultCode == Activity.RESULT_CANCELED) {
            // Only a cancelled install result is handled. Detaching mOnLoadListener here keeps a
            // later load result from resuming the deferred call.
            DynamicMeetingUtils.onUserRefuseDownload();
            DynamicMeetingUtils.removeLoadListener(mOnLoadListener);
            AliyunDynamicManager.getManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Registered by checkDynamicInstalled and removed again after success, failure or a refused
     * download.
     */
    private OnLoadListener mOnLoadListener = new OnLoadListener() {
        @Override
        public void onLoading(int progress) {

        }

        @Override
        public void onLoadSuccess() {
            // Waits 1500 ms and then runs whichever call was stored in mNextRunnable most
            // recently; an earlier deferred call is overwritten and never runs.
            mHandler.postDelayed(() -> {
                LogUtil.logUt(TAG, "dynamic feature load successfully,restart to call");
                mNextRunnable.run();
                DynamicMeetingUtils.removeLoadListener(mOnLoadListener);
            }, 1500);
        }

        boolean start = false;

        @Override
        public void onLoadFailed(String cause) {
            // The error state is set at once on the caller's thread, while the cleanup below is
            // posted to the main thread.
            if (mFeatureLoadingDialog != null) {
                mFeatureLoadingDialog.switchToLoadingErrorStatus();
            }
            // Removing the listener and clearing the dialog are posted, so they run after the
            // current callback dispatch has finished.
            mHandler.post(() -> {
                DynamicMeetingUtils.removeLoadListener(mOnLoadListener);
                mFeatureLoadingDialog = null;
            });
            LogUtil.logUt(TAG, "dynamic feature load fail,remove listener");
        }
    };

    private Runnable mNextRunnable;

    /**
     * Returns true without side effects when the feature is already installed. Otherwise it starts
     * the download and returns false, and the caller must then assign mNextRunnable. This is in
     * time because onLoadSuccess defers its run by 1.5 s.
     */
    private boolean checkDynamicInstalled(Activity activity) {
        if (DynamicMeetingUtils.isMeetingInstalled()) {
            return true;
        }

        mActivityWeakReference = new WeakReference<>(activity);
        DynamicMeetingUtils.addLoadListener(mOnLoadListener);
        // The activity must be a FragmentActivity, or the cast below throws.
        if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
            mFeatureLoadingDialog = new DynamicFeatureLoadingDialog();
            mFeatureLoadingDialog.show(((FragmentActivity) mActivityWeakReference.get()).getSupportFragmentManager(), "loading");

            TrackUtil.sendCustomEvent("2022MC_Meeting_Show_Dynamic_Dialog", null);
        }
        // The download starts even when no dialog could be shown.
        DynamicMeetingUtils.dynamicDownload(true, activity);
        LogUtil.logUt(TAG, "start to download and pop a loading dialog");
        return false;
    }

    @Override
    public void queryMemberInfo(String aliId, final String targetId, boolean isBuyer, final OnMtopResultListener<MemberInfo> listener) {
        // Same as queryMembersInfo with a null groupId.
        queryMembersInfo(aliId, targetId, isBuyer, null, listener);
    }

    @Override
    public void queryMembersInfo(String aliId, final String targetId, boolean isBuyer, String groupId, final OnMtopResultListener<MemberInfo> listener) {
        // The type string is picked from isBuyer. A null wrapper or a failed API result is thrown
        // as HttpException, so it reaches the error callback instead of success.
        Async.on(() -> {
            String type = isBuyer ? "get_buyer_member_info" : "get_seller_member_info";
            MtopResponseWrapper wrapper = mMeetingApi.queryMemberInfoByAliId(aliId, type, targetId, groupId);
            if (wrapper != null && wrapper.isApiSuccess()) {
                return wrapper.parseResponseFromDataKeyAsObject("object", MemberInfo.class);
            }
            throw new HttpException("http error");
        }).success((memberInfo) -> {
            // A null listener makes the result be discarded. A null parsed object is reported as
            // "Server error" rather than passed on.
            if (listener == null) {
                return;
            }
            if (memberInfo != null) {
                listener.onSuccess(memberInfo);
            } else {
                listener.onError("Server error");
            }

        }).error(e -> {
            // The error text passed on is the exception's toString, for example the HttpException
            // raised above.
            if (listener != null) {
                listener.onError(e.toString());
            }
        }).fireNetworkAsync();

    }

    @Override
    public void startVideoOrVoiceWithContentIdAndSource(String selfAliId, String targetAliId, String targetName,
                                                        final String targetAvatar, final boolean isVideo,
                                                        String contentId, String source, final String triggerScene, Activity activity) {
        // The map is built before the check, so alirtcInstalled records the state from before any
        // download starts.
        TrackMap trackMap = new TrackMap("alirtcInstalled", String.valueOf(DynamicMeetingUtils.isMeetingInstalled())).addMap("forbidWebrtc", String.valueOf(MeetingSwitchManager.isForbidWebrtc())).addMap("fromAliId", selfAliId).addMap("toAliId", targetAliId).addMap("video", isVideo).addMap("source", source).addMap("fromPage", triggerScene);
        // If the call is deferred, the start event is sent only when the stored call finally runs,
        // tagged with checkDynamicInstalled=false.
        if (!checkDynamicInstalled(activity)) {
            trackMap.addMap("checkDynamicInstalled", "false");
            mNextRunnable = () -> {
                PriveTecHelper.getInstance()
                        .startVideoOrVoiceWithContentIdAndSource(selfAliId, targetAliId, targetName, targetAvatar, isVideo,
                                contentId, source, triggerScene);
                TrackUtil.sendCustomEvent("2022MC_START_CALL", trackMap);
            };
            return;
        }

        PriveTecHelper.getInstance()
                .startVideoOrVoiceWithContentIdAndSource(selfAliId, targetAliId, targetName, targetAvatar, isVideo,
                        contentId, source, triggerScene);
        TrackUtil.sendCustomEvent("2022MC_START_CALL", trackMap);
    }

    @Override
    public void startVideoOrVoiceForShowRoom(String selfAliId, String targetAliId, String targetName,
                                             final String targetAvatar, final boolean isVideo,
                                             String contentId, String companyId, String modelId, String referfrom, final String triggerScene, Activity activity) {
        TrackMap trackMap = new TrackMap("alirtcInstalled", String.valueOf(DynamicMeetingUtils.isMeetingInstalled())).addMap("forbidWebrtc", String.valueOf(MeetingSwitchManager.isForbidWebrtc())).addMap("fromAliId", selfAliId).addMap("toAliId", targetAliId);
        // Unlike the content-id variant, the start event is sent here before the install check. It
        // goes out even if the call is deferred, and it is not sent again on resume.
        TrackUtil.sendCustomEvent("2022MC_START_CALL", trackMap);
        if (!checkDynamicInstalled(activity)) {
            mNextRunnable = () -> PriveTecHelper.getInstance()
                    .startVideoOrVoiceForShowRoom(selfAliId, targetAliId, targetName, targetAvatar, isVideo,
                            contentId, companyId, modelId, referfrom, triggerScene);
            return;
        }

        PriveTecHelper.getInstance()
                .startVideoOrVoiceForShowRoom(selfAliId, targetAliId, targetName, targetAvatar, isVideo,
                        contentId, companyId, modelId, referfrom, triggerScene);
    }

    @Override
    public void startVideoOrVoiceCallWithCardUrl(String selfAliId, String targetAliId, String targetName,
                                                 final String targetAvatar, String cardUrl,
                                                 final boolean isVideo, final String triggerScene, Activity activity) {
        TrackMap trackMap = new TrackMap("alirtcInstalled", String.valueOf(DynamicMeetingUtils.isMeetingInstalled())).addMap("forbidWebrtc", String.valueOf(MeetingSwitchManager.isForbidWebrtc())).addMap("fromAliId", selfAliId).addMap("toAliId", targetAliId);
        TrackUtil.sendCustomEvent("2022MC_START_CALL", trackMap);
        // Same order as the showroom variant: the event has already been sent, and only the call
        // itself is deferred.
        if (!checkDynamicInstalled(activity)) {
            mNextRunnable = () -> PriveTecHelper.getInstance()
                    .startVideoOrVoiceCallWithCardUrl(selfAliId, targetAliId, targetName, targetAvatar, cardUrl, isVideo, triggerScene);
            return;
        }

        PriveTecHelper.getInstance()
                .startVideoOrVoiceCallWithCardUrl(selfAliId, targetAliId, targetName, targetAvatar, cardUrl, isVideo, triggerScene);
    }

    /**
     * Not implemented here; joining an existing meeting does nothing and never calls the listener.
     */
    @Override
    public void joinExistMeeting(String aliId, String meetingId, String sourceType, String sourceId, String sourceName,
                                 boolean isBuyer, String sourcePic, String triggerScene, boolean isMute, OnJoinMeetingListener listener) {
    }

    /**
     * Both Zoom join methods are no-ops in this implementation.
     */
    @Override
    public void joinZoomMeetingByLink(String meetingV2Link, String aliId, String showName) {
    }

    @Override
    public void joinZoomMeetingByMeetingCode(String meetingCode, String aliId, String showName) {
    }

    @Override
    public void startMultiMeeting(Context context, String aliId, String appkey) {
        // Builds a new dialog on each call and shows it at once.
        MultiMeetingStartDialog dialog = new MultiMeetingStartDialog(context);
        dialog.setInfo(aliId, appkey);
        dialog.show();
    }

    @Override
    public void addCallStateListener(OnCallStateListener listener) {
        // Duplicates are detected with contains, so two equal listeners are stored only once.
        if (listener != null && !mCallStateListeners.contains(listener)) {
            mCallStateListeners.add(listener);
        }
    }

    @Override
    public void removeCallStateListener(OnCallStateListener listener) {
        if (listener != null) {
            mCallStateListeners.remove(listener);
        }
    }

    @Override
    public void notifyCallStarted(String callType) {
        // Runs synchronously on the caller's thread, unlike notifyCallEnded, which posts to the
        // main thread. If notifyCallEnded is called right after this from the main thread,
        // listeners still receive the started event first.
        LogUtil.d(TAG, "notifyCallStarted called, meetingCode=" + callType + ", listenerCount=" + mCallStateListeners.size());
        // 复制列表避免迭代时的并发修改问题
        List<OnCallStateListener> listenersCopy = new ArrayList<>(mCallStateListeners);
        for (OnCallStateListener listener : listenersCopy) {
            try {
                // A listener that throws is skipped, and the others are still called.
                listener.onCallStarted(callType);
            } catch (Exception e) {
                // 忽略单个listener的异常
            }
        }
    }

    @Override
    public void notifyCallEnded(String callType) {
        // Even when called on the main thread, delivery happens on a later loop pass, not before
        // this method returns.
        mHandler.post(() -> {
            // 复制列表避免迭代时的并发修改问题
            List<OnCallStateListener> listenersCopy = new ArrayList<>(mCallStateListeners);
            for (OnCallStateListener listener : listenersCopy) {
                try {
                    listener.onCallEnded(callType);
                } catch (Exception e) {
                    // 忽略单个listener的异常
                }
            }
        });
    }

    @Override
    public IVideoVoiceChooseDialog createVideoVoiceDialog(Context context, String selfAliId) {
        VideoVoiceChooseDialog dialog = new VideoVoiceChooseDialog(context);
        // A touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setSelfAliId(selfAliId);
        return dialog;
    }

    @Override
    public void initImSignalChannel(Context context, String aliId) {
        // elapsedRealtime is used for the timing, so the logged value is the init duration in
        // milliseconds, unaffected by wall-clock changes.
        long time = SystemClock.elapsedRealtime();
        // The channel manager for this account is initialized before the signal consumer for the
        // same aliId.
        MessageChannelManager.getInstance(aliId).init();
        PriveTecHelper.initSignalConsumer(aliId);
        LogUtil.d(TAG, "初始化耗时：" + (SystemClock.elapsedRealtime() - time));
    }

    @Override
    public void addRtcSoLoadListener(OnLoadListener listener) {
        // Goes to the RTC manager from DynamicMeetingManagerHolder, not to the meeting-feature
        // listener path that mOnLoadListener uses.
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().addLoadListener(listener);
    }

    @Override
    public void removeRtcSoLoadListener(OnLoadListener listener) {
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().removeLoadListener(listener);
    }

    @Override
    public boolean isAliyunSdkInstalled() {
        // Reports true only when the SDK is both installed and has its native library loaded; an
        // installed but unloaded SDK returns false.
        return AliyunDynamicManager.getManager().isInstalled() && AliyunDynamicManager.getManager().isSoLoaded();
    }

    @Override
    public boolean isRtcSoInstalled() {
        return RtcDynamicUtils.isInstalled();
    }

    @Override
    public void doAliRtcSoDynamicInstall(Activity activity, boolean autoObtainProp) {
        // Uses AliyunDynamicManager directly, while doRtcSoDynamicInstall goes through the RTC
        // manager in DynamicMeetingManagerHolder.
        AliyunDynamicManager.getManager().dynamicInstall(activity, autoObtainProp);
    }

    @Override
    public void doRtcSoDynamicInstall(Activity activity, boolean autoObtainProp) {
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().dynamicInstall(activity, autoObtainProp);
    }

    @Override
    public String getAliyunRtcSoDirectory() {
        // The directory comes from AliyunDynamicManager, the same manager that
        // isAliyunSdkInstalled checks.
        return AliyunDynamicManager.getManager().getRealSoDirectory();
    }
}
