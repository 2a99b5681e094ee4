/*
 * Tracks whether one meeting member's microphone and camera are on, off or unknown, and tells
 * registered listeners on the main thread when either changes. Each instance registers its own
 * callback object with the engine at construction; the callbacks carry events for any user id, so
 * each one is forwarded to RtcNotifyDispatcher and then filtered to this monitor's user. Status
 * fields change at once on the callback thread while notification is posted to the main looper, so
 * a getter can show a new value before listeners hear of it. release() detaches the callback
 * again.
 */
package com.alibaba.icbu.privetec.core.status;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcNotifyListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcUserOfflineReason;
import com.alibaba.icbu.privetec.core.rtc_base.RtcNotifyDispatcher;
import com.alibaba.intl.android.picture.cdn.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingUserStatusMonitor {
    /**
     * Bound to the main looper, so every listener notification runs on the main thread whichever
     * thread delivered the engine event.
     */
    private Handler mHandler;
    private String mUserId;

    /**
     * Both fields start as unknown and change only through engine callbacks or the setters below.
     */
    private String mMicrophoneStatus = STATUS_UNKNOWN;
    private String mCameraStatus = STATUS_UNKNOWN;

    public static final String STATUS_UNKNOWN = "unknown";
    public static final String STATUS_ON = "on";
    public static final String STATUS_OFF = "off";


    /**
     * Iterated directly inside posted tasks without a copy, and kept free of equal duplicates by
     * addUserStatusChangeListener.
     */
    private List<OnUserStatusChangeListener> mOnUserStatusChangeListeners = new ArrayList<>();

    /**
     * Every callback first forwards its arguments unchanged to the matching RtcNotifyDispatcher
     * method; only the two mute callbacks and onRemoteVideoChanged go on to update status.
     */
    private IcbuRtcNotifyListener mIcbuRtcNotifyListener = new IcbuRtcNotifyListener() {

        @Override
        public void onBye(int i) {
            RtcNotifyDispatcher.dispatchBye(this, i);
        }

        @Override
        public void onDataChannelMessage(String s, String s1) {
            RtcNotifyDispatcher.dispatchDataChannelMessage(this, s, s1);
        }

        @Override
        public void onFirstAudioPacketReceived(String s, int i) {
            RtcNotifyDispatcher.dispatchFirstAudioPacketReceived(this, s, i);
        }

        @Override
        public void onFirstAudioPacketSent(String s, int i) {
            RtcNotifyDispatcher.dispatchFirstAudioPacketSent(this, s, i);
        }

        @Override
        public void onFirstLocalVideoFrameDrawn(int i, int i1, int i2) {
            RtcNotifyDispatcher.dispatchFirstLocalVideoFrameDrawn(this, i, i1, i2);
        }

        @Override
        public void onFirstRemoteAudioDecoded(String s, int i) {
            RtcNotifyDispatcher.dispatchFirstRemoteAudioDecoded(this, s, i);
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String s, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, int i, int i1, int i2) {
            RtcNotifyDispatcher.dispatchFirstRemoteVideoFrameDrawn(this, s, icbuRtcVideoTrack, i, i1, i2);
        }

        @Override
        public void onFirstVideoFrameReceived(String s, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, int i) {
            RtcNotifyDispatcher.dispatchFirstVideoFrameReceived(this, s, icbuRtcVideoTrack, i);
        }

        @Override
        public void onFirstVideoPacketReceived(String s, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, int i) {
            RtcNotifyDispatcher.dispatchFirstVideoPacketReceived(this, s, icbuRtcVideoTrack, i);
        }

        @Override
        public void onFirstVideoPacketSent(String s, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, int i) {
            RtcNotifyDispatcher.dispatchFirstVideoPacketSent(this, s, icbuRtcVideoTrack, i);
        }

        @Override
        public void onIcbuRtcStats(IcbuRtcEngine.IcbuRtcStats stats) {
            RtcNotifyDispatcher.dispatchIcbuRtcStats(this, stats);
        }

        @Override
        public void onRemoteTrackAvailableNotify(String s, IcbuRtcEngine.IcbuRtcAudioTrack icbuRtcAudioTrack, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, String s1) {
            RtcNotifyDispatcher.dispatchRemoteTrackAvailable(this, s, icbuRtcAudioTrack, icbuRtcVideoTrack, s1);
        }

        @Override
        public void onRemoteUserOffLineNotify(String userId, IcbuRtcUserOfflineReason icbuRtcRtcUserOfflineReason) {
            RtcNotifyDispatcher.dispatchRemoteUserOffLine(this, userId, icbuRtcRtcUserOfflineReason);
        }

        @Override
        public void onRemoteUserOnLineNotify(String userId, int i) {
            RtcNotifyDispatcher.dispatchRemoteUserOnLine(this, userId, i);
        }

        @Override
        public void onRemoteVideoChanged(String userId, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, IcbuRtcEngine.IcbuRtcVideoState icbuRtcVideoState, IcbuRtcEngine.IcbuRtcVideoReason icbuRtcVideoReason) {
            RtcNotifyDispatcher.dispatchRemoteVideoChanged(this, userId, icbuRtcVideoTrack, icbuRtcVideoState, icbuRtcVideoReason);
            // Events for other users stop here, after forwarding, so the dispatcher still sees
            // every user's events.
            if (!ObjectUtils.equals(userId, mUserId)) return;
            String oldStatus = mCameraStatus;
            // The track argument is not checked, and every state other than AliRtcVideoVideoClose
            // maps to on.
            mCameraStatus = icbuRtcVideoState == IcbuRtcEngine.IcbuRtcVideoState.AliRtcVideoVideoClose ? STATUS_OFF : STATUS_ON;
            String newStatus = mCameraStatus;

            // Status changes at once on the callback thread, but listeners hear about it later on
            // the main thread. oldStatus and newStatus are both captured now, so each posted task
            // reports its own change.
            mHandler.post(() -> {
                // Listeners added after the post but before the task runs still get this change,
                // since the list is read when the task executes.
                for (OnUserStatusChangeListener onUserCameraStatusChangeListener : mOnUserStatusChangeListeners) {
                    onUserCameraStatusChangeListener.onCameraStatusChange(oldStatus, newStatus, userId);
                }
            });

        }

        @Override
        public void onRtcLocalAudioStats(IcbuRtcEngine.IcbuRtcLocalAudioStats icbuRtcLocalAudioStats) {
            RtcNotifyDispatcher.dispatchRtcLocalAudioStats(this, icbuRtcLocalAudioStats);
        }

        @Override
        public void onRtcLocalVideoStats(IcbuRtcEngine.IcbuRtcLocalVideoStats icbuRtcLocalVideoStats) {
            RtcNotifyDispatcher.dispatchRtcLocalVideoStats(this, icbuRtcLocalVideoStats);
        }

        @Override
        public void onRtcRemoteAudioStats(IcbuRtcEngine.IcbuRtcRemoteAudioStats icbuRtcRemoteAudioStats) {
            RtcNotifyDispatcher.dispatchRtcRemoteAudioStats(this, icbuRtcRemoteAudioStats);
        }

        @Override
        public void onRtcRemoteVideoStats(IcbuRtcEngine.IcbuRtcRemoteVideoStats icbuRtcRemoteVideoStats) {
            RtcNotifyDispatcher.dispatchRtcRemoteVideoStats(this, icbuRtcRemoteVideoStats);
        }

        @Override
        public void onStreamMessage(String s, String s1) {
            RtcNotifyDispatcher.dispatchStreamMessage(this, s, s1);
        }

        @Override
        public void onUserAudioMuted(String userId, boolean mute) {
            RtcNotifyDispatcher.dispatchUserAudioMuted(this, userId, mute);
            // Same filter as the camera case: only this monitor's own user id updates the
            // microphone status.
            if (!ObjectUtils.equals(userId, mUserId)) return;
            String oldStatus = mMicrophoneStatus;
            // mute true gives off and false gives on, so the first event after construction
            // reports unknown as the old status.
            mMicrophoneStatus = mute ? STATUS_OFF : STATUS_ON;
            String newStatus = mMicrophoneStatus;
            // Same timing as the camera case: oldStatus and newStatus are both captured now,
            // before the task is posted.
            mHandler.post(() -> {
                for (OnUserStatusChangeListener onUserMicrophoneStatusChangeListener : mOnUserStatusChangeListeners) {
                    onUserMicrophoneStatusChangeListener.onMicrophoneStatusChange(oldStatus, newStatus, userId);
                }
            });
        }

        @Override
        public void onUserVideoEnabled(String s, boolean enable) {
            RtcNotifyDispatcher.dispatchUserVideoEnabled(this, s, enable);
        }

        @Override
        public void onUserVideoMuted(String userId, boolean mute) {
            RtcNotifyDispatcher.dispatchUserVideoMuted(this, userId, mute);
            // Shares mCameraStatus with onRemoteVideoChanged, so whichever of the two events
            // arrives last decides the camera status.
            if (!ObjectUtils.equals(userId, mUserId)) return;
            String oldStatus = mCameraStatus;
            mCameraStatus = mute ? STATUS_OFF : STATUS_ON;
            String newStatus = mCameraStatus;
            // A mute followed quickly by an unmute posts two tasks, on to off and then off to on,
            // and the main looper runs them in that order.
            mHandler.post(() -> {
                for (OnUserStatusChangeListener onUserCameraStatusChangeListener : mOnUserStatusChangeListeners) {
                    onUserCameraStatusChangeListener.onCameraStatusChange(oldStatus, newStatus, userId);
                }
            });
        }

        @Override
        public void onVideoResolutionChanged(String s, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack, int i, int i1) {
            RtcNotifyDispatcher.dispatchVideoResolutionChanged(this, s, icbuRtcVideoTrack, i, i1);
        }

    };

    /**
     * Registration happens only if the engine already exists; a monitor built while it is null
     * never receives events, and its status stays at whatever the setters write.
     */
    public MeetingUserStatusMonitor(String userId) {
        mHandler = new Handler(Looper.getMainLooper());
        mUserId = userId;
        IcbuRtcEngine aliRtcEngine = IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
        if (aliRtcEngine == null) return;
        aliRtcEngine.addEventListener(mIcbuRtcNotifyListener);
    }

    /**
     * Setters overwrite status with no validation and without notifying listeners; the next
     * matching engine callback replaces the value again.
     */
    public void setCameraStatus(String cameraStatus) {
        mCameraStatus = cameraStatus;
    }

    public void setMicrophoneStatus(String microphoneStatus) {
        mMicrophoneStatus = microphoneStatus;
    }


    /**
     * Returns unknown until a mute event for this user or a setter call; MeetingSettingsMonitor
     * calls equals on the result, so it must not be null.
     */
    public String getMicrophoneStatus() {
        return mMicrophoneStatus;
    }

    public String getCameraStatus() {
        return mCameraStatus;
    }

    public interface OnUserStatusChangeListener {
        void onMicrophoneStatusChange(String oldStatus, String newStatus, String userId);

        void onCameraStatusChange(String oldStatus, String newStatus, String userId);
    }


    public void addUserStatusChangeListener(OnUserStatusChangeListener listener) {
        // contains relies on equals, so a listener equal to one already present is ignored rather
        // than notified twice.
        if (mOnUserStatusChangeListeners.contains(listener)) return;
        mOnUserStatusChangeListeners.add(listener);
    }

    /**
     * Tasks that run after this call no longer reach the removed listener, since posted tasks read
     * the live list.
     */
    public void removeUserStatusChangeListener(OnUserStatusChangeListener listener) {
        mOnUserStatusChangeListeners.remove(listener);
    }

    /**
     * Detaches from the engine current at call time and does nothing if it is null; listeners are
     * kept, and tasks already posted still run after release.
     */
    public void release() {
        IcbuRtcEngine aliRtcEngine = IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
        if (aliRtcEngine == null) return;
        aliRtcEngine.removeEventListener(mIcbuRtcNotifyListener);
    }


}
