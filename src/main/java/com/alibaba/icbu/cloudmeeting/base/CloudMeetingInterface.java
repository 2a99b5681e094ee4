/*
 * Declares the meeting module's contract almost entirely as abstract methods, so a concrete
 * subclass supplies the behaviour and callers reach it through getInstance. The only concrete
 * instance method is getRtcSoDirectory, which asks DynamicMeetingManagerHolder's RTC manager.
 * Three callback types are nested here: a generic success-or-error result for the member queries,
 * call start and end, and an empty listener for joins. Native library install progress uses
 * OnLoadListener from the same package.
 */
package com.alibaba.icbu.cloudmeeting.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;

/**
 * What the meeting module offers the rest of the program: audio and video calls, meeting
 * signals from IM and push, and the dynamic install of the RTC native libraries. The instance
 * comes from the application's class path map.
 */
public abstract class CloudMeetingInterface extends BaseInterface {

    /**
     * Every call resolves the instance through BaseInterface keyed by this class, so all callers
     * share whatever subclass is registered for it.
     */
    public static CloudMeetingInterface getInstance() {
        return getInterfaceInstance(CloudMeetingInterface.class);
    }

    /**
     * Redeclared abstract, so each concrete subclass must give its own init even if BaseInterface
     * has one.
     */
    @Override
    public abstract void init(Application application);

    public abstract void initLifecycleMonitor(Application application);

    public abstract void initMeeting(Context context);

    public abstract void initGrtnInfo();

    public abstract boolean isPriveTecOn(Context context);

    public abstract boolean isVideoControlMsg(long messageType);

    public abstract boolean isVideoTalkMsg(long messageType);

    public abstract void onMeetingArrivedOffline(String event);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Both member queries report through the same listener type, typed to MemberInfo; the group
     * query differs only by taking a groupId.
     */
    public abstract void queryMemberInfo(String aliId, String targetId, boolean isBuyer, OnMtopResultListener<MemberInfo> listener);

    public abstract void queryMembersInfo(String aliId, String targetId, boolean isBuyer, String groupId, OnMtopResultListener<MemberInfo> listener);

    public abstract void startVideoOrVoiceWithContentIdAndSource(String selfAliId, String targetAliId, String targetName,
                                                                 String targetAvatar, boolean isVideo,
                                                                 String contentId, String source, String triggerScene, Activity activity);

    public abstract void startVideoOrVoiceForShowRoom(String selfAliId, String targetAliId, String targetName,
                                                      String targetAvatar, boolean isVideo,
                                                      String contentId, String companyId, String modelId, String referfrom, String triggerScene, Activity activity);

    public abstract void startVideoOrVoiceCallWithCardUrl(String selfAliId, String targetAliId, String targetName,
                                                          String targetAvatar, String cardUrl,
                                                          boolean isVideo, String triggerScene, Activity activity);

    public abstract void joinExistMeeting(String aliId, String meetingId, String sourceType, String sourceId, String sourceName,
                                          boolean isBuyer, String sourcePic, String triggerScene, boolean isMute, OnJoinMeetingListener listener);

    public abstract void joinZoomMeetingByLink(String meetingV2Link, String aliId, String showName);

    public abstract void joinZoomMeetingByMeetingCode(String meetingCode, String aliId, String showName);

    public abstract void startMultiMeeting(Context context, String aliId, String appkey);

    /**
     * Listeners added here get OnCallStateListener callbacks, whose callType string has the same
     * form as the argument of notifyCallStarted and notifyCallEnded.
     */
    public abstract void addCallStateListener(OnCallStateListener listener);

    public abstract void removeCallStateListener(OnCallStateListener listener);

    public abstract void notifyCallStarted(String callType);

    public abstract void notifyCallEnded(String callType);

    public abstract IVideoVoiceChooseDialog createVideoVoiceDialog(Context context, String selfAliId);

    public abstract void initImSignalChannel(Context context, String aliId);

    /**
     * The add and remove pair take the shared OnLoadListener, which reports a whole progress
     * value, then success or a failure cause.
     */
    public abstract void addRtcSoLoadListener(OnLoadListener listener);

    public abstract void removeRtcSoLoadListener(OnLoadListener listener);

    public abstract boolean isAliyunSdkInstalled();

    public abstract boolean isRtcSoInstalled();

    /**
     * Two separate installs are declared, one named for Ali RTC and one for RTC; autoObtainProp is
     * passed through by the caller in both.
     */
    public abstract void doAliRtcSoDynamicInstall(Activity activity, boolean autoObtainProp);

    public abstract void doRtcSoDynamicInstall(Activity activity, boolean autoObtainProp);

    /**
     * Left to the subclass, unlike getRtcSoDirectory below, which is fixed here to the holder's
     * RTC manager.
     */
    public abstract String getAliyunRtcSoDirectory();

    /**
     * The directory the RTC native libraries installed by doRtcSoDynamicInstall load from.
     */
    public String getRtcSoDirectory() {
        // Throws IllegalStateException when DynamicMeetingManagerHolder.init has not run. With the
        // default getRealSoDirectory, the result is the manager's unpack path when set, else the
        // app's native library directory.
        return DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().getRealSoDirectory();
    }

    /**
     * One listener type serves any result type T; the two member queries use it with MemberInfo
     * and report failure only as a message string.
     */
    public interface OnMtopResultListener<T> {

        void onSuccess(T result);

        void onError(String errorMessage);
    }

    /**
     * Told when a call starts and ends; the argument names the call.
     */
    public interface OnCallStateListener {

        void onCallStarted(String callType);

        void onCallEnded(String callType);
    }

    /**
     * Given to joinExistMeeting by its callers.
     */
    public interface OnJoinMeetingListener {
    }
}
