/*
 * Keeps the process-wide state of one audio or video call: ids, nick, mute, speaker and camera
 * flags, the id shown in the main window, a seconds counter and whether the call is shown as a
 * floating window. create stores the call's ids and handler and registers a local broadcast
 * receiver; leaveChannel unregisters it, unregisters the home-key receiver added by
 * saveVideoChatEnv and resets most fields, so it pairs with create for each call. While in window
 * mode, hang-up and ringing broadcasts remove the float views and leave the call, and a home press
 * posts a notification that reopens the voice or video call screen. The counter ticks on a Timer
 * thread but is updated on the main thread.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VideoChatFloatViewManager;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatFloatViewManager;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.SurfaceViewRenderer;

/**
 * 视频/语音通话功能方法调用入口
 * 视频/语音通话引擎
 */
@Deprecated
public class VChatEngineManager {

    private static final String TAG = "VChatEngineManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static VChatEngineManager instance = new VChatEngineManager();
    /**
     * Gates both receivers: hang-up, ringing, room-change and home-key events are ignored unless
     * this is true.
     */
    private boolean mInWindowMode = false;
    private boolean mTimeStarted = false;//whether the call timer has started
    private Timer mTimer;
    /**
     * Bound to the main looper so timer ticks, which fire on the Timer's own thread, update time
     * and call the listener on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoTimeUpdateListener mVideoTimeUpdateListener;
    private boolean mIsVoiceChat = false;
    private boolean mIsMultiChat;//是否是多人视频
    private long mTribeId;
    private String mLocalId;
    private String mCurrentMainId;//当前主窗口显示的id
    private VChatEventHandler mEventHandler;// 处理视频/语音回调
    private HomeKeyEventBroadCastReceiver mHomeKeyEventBroadCastReceiver;


    private UserContext mUserContext;
    private String channelId = "";
    private String targetId = "";
    private String mNick;
    private String mAvatarUrl;
    /**
     * Seconds counted since setupTime, incremented once per tick; read through getTime.
     */
    private int time;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;
    private SurfaceViewRenderer mLocalSurfaceViewRenderer;

    // 以下标识记录通话中的静音、扬声器等状态，通话结束时重置
    private boolean mVideoMuter;// 视频通话记录 静音 状态
    private boolean mVideoSpeakerMute;// 视频通话记录扬声器是否禁用
    private boolean mVideoDisablesCamera;// 视频通话关闭摄像头
    private boolean mVoiceHandFree;// 语音通话免提状态
    private boolean mVoiceMuter;// 语音通话 静音 状态

    private boolean mIsCameraError = false;

    private long timePageStart;

    private VChatEngineManager() {

    }

    public static VChatEngineManager getInstance() {
        return instance;
    }

    /**
     * Must run before exchangeVideoWindow, which needs mCurrentMainId set; the main window starts
     * on the target's id.
     */
    public void create(Context context, String name, String localId, String token, UserContext userContext,
            String targetId, VChatEventHandler eventHandler) {
        mUserContext = userContext;
        mEventHandler = eventHandler;
        this.targetId = targetId;
        mLocalId = localId;
        mCurrentMainId = targetId;
        // These are plain action strings delivered through LocalBroadcastManager, so only
        // broadcasts sent inside this app reach mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CALLER_HANG_UP");
        filter.addAction("ACTION_CHANGE_TO_ROOM");
        filter.addAction("ACTION_CALL_STATE_RINGING");
        filter.addAction("VOICE_ACTION_CALLER_HANG_UP");
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).registerReceiver(mReceiver, filter);
    }

    // 以下引擎相关方法均为空实现
    public void createChannel(String channelId) {
    }

    public void setLocalView(SurfaceViewRenderer view) {
    }

    public void setRemoteView(SurfaceViewRenderer view) {
    }

    public void joinChannel(String channelId) {
    }

    /**
     * Ends a call: clears the handler, window mode, timer-started flag, ids, nick and call flags,
     * and removes both receivers. mCurrentMainId, mAvatarUrl, mIsMultiChat, mTribeId and the Timer
     * are left as they are; cancelTimer stops the Timer.
     */
    public void leaveChannel() {
        mEventHandler = null;
        mInWindowMode = false;
        mTimeStarted = false;
        if (mHomeKeyEventBroadCastReceiver != null) {

            try {

                // Removed from the application context it was registered on in saveVideoChatEnv;
                // any failure is caught so the rest of the reset still runs.
                SysUtil.getApplication().unregisterReceiver(mHomeKeyEventBroadCastReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            mHomeKeyEventBroadCastReceiver = null;
        }
        mUserContext = null;
        channelId = null;
        targetId = null;
        mNick = null;
        mIsVoiceChat = false;
        mLocalId = null;
        VideoPhoneManager.getInstance().recycPhoneListener();
        try {

            // Caught for the same reason, e.g. when leaveChannel runs without a prior create.
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).unregisterReceiver(
                    mReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Call-state flags return to their defaults so the next call starts unmuted, with speaker
        // and camera enabled.
        mVideoMuter = false;
        mVideoSpeakerMute = false;
        mVideoDisablesCamera = false;
        mVoiceHandFree = false;
        mVoiceMuter = false;
    }

    public void destroy() {
        mEventHandler = null;
    }

    public void setVoiceMuter(boolean mute) {
        mVoiceMuter = mute;
    }

    public void setVideoMuter(boolean mute) {
        mVideoMuter = mute;
    }

    public void setCameraDisable(boolean disable) {
        mVideoDisablesCamera = disable;
    }

    public boolean isCameraError() {
        return mIsCameraError;
    }

    public void resetIsCameraError() {
        mIsCameraError = false;
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void muteLocalVideoStream(boolean muted) {
    }

    public void startPreview() {

    }

    public void stopPreview() {

    }

    public void muteAllRemoteAudioStreams(boolean muted) {

    }

    public void enableFaceBeauty(boolean enable) {
    }

    public boolean isFaceBeautyAvailable() {
        return false;
    }

    public void setFaceBeautyParam(float smooth, float whiten,
                                   float faceLift, float eyeEnlarge, float redden, float brighten,
                                   float beautifyWhiteTeeth) {

    }

    public void setEnableSpeakerphone(boolean enabled) {

    }

    public void switchCamera() {

    }

    /**
     * Toggles the main window between the two ids; with target "B" and local "A", repeated calls
     * give "A", "B", "A". Any other value, such as after setTargetId, switches to the current
     * target.
     */
    public void exchangeVideoWindow() {
        if (mCurrentMainId.equals(targetId)) {

            mCurrentMainId = mLocalId;
        } else {

            mCurrentMainId = targetId;
        }
    }

    /**
     * Registers the home-key receiver only once per call, guarded by the null check, until
     * leaveChannel removes it; the last argument is stored as the avatar URL put into the reopen
     * intent.
     */
    public void saveVideoChatEnv(String nick, boolean isMultiVideo, String taobaoUrl) {
        if (mHomeKeyEventBroadCastReceiver == null) {
            mHomeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
            SysUtil.getApplication().registerReceiver(mHomeKeyEventBroadCastReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        mNick = nick;
        mAvatarUrl = taobaoUrl;
        mIsMultiChat = isMultiVideo;
    }

    /**
     * Stores the same call details as saveVideoChatEnv plus the channel and target ids, but
     * registers no home-key receiver.
     */
    public void saveVideoChatEnvWithoutReceiver(String channelId, String targetId, String nick, boolean isMultiVideo) {
        this.channelId = channelId;
        this.targetId = targetId;
        mNick = nick;
        mIsMultiChat = isMultiVideo;
    }

    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        /**
         * Acts only on a close-system-dialogs broadcast whose reason is the home key and only
         * while in window mode; other reasons, including recent apps, are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // 短按Home键
                        if (getInWindowMode()) {
                            handleHomeKeyEvent();
                        }
                    }
                }
            }
        }

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action is ignored outside window mode.
            if (mInWindowMode) {
                if ("ACTION_CALLER_HANG_UP".equals(intent.getAction())) {

                    getInstance().setInWindowMode(false);
                    VideoChatFloatViewManager.getInstance().removeFloatView(true);
                    VChatEngineManager.this.leaveChannel();
                } else if ("VOICE_ACTION_CALLER_HANG_UP".equals(intent.getAction())) {

                    getInstance().setInWindowMode(false);
                    VoiceChatFloatViewManager.getInstance().removeFloatView(true);
                    VChatEngineManager.this.leaveChannel();
                } else if ("ACTION_CALL_STATE_RINGING".equals(intent.getAction())) {
                    // Removes both float views because this branch does not know which kind is
                    // showing; leaveChannel then clears window mode.
                    VideoChatFloatViewManager.getInstance().removeFloatView(true);
                    VoiceChatFloatViewManager.getInstance().removeFloatView(true);
                    VChatEngineManager.this.leaveChannel();
                } else if ("ACTION_CHANGE_TO_ROOM".equals(intent.getAction())) {
                    // A switch to a room only marks the call as multi-person; the call is not
                    // left.
                    mIsMultiChat = true;
                }
            }
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setInWindowMode(boolean inWindowMode) {
        mInWindowMode = inWindowMode;
    }

    public boolean getInWindowMode() {
        return mInWindowMode;
    }

    /**
     * Runs once per call: mTimeStarted blocks later calls until leaveChannel clears it. Any old
     * Timer is cancelled before a new one is made.
     */
    public void setupTime() {
        if (!mTimeStarted) {
            mTimeStarted = true;//timer has started
            time = 0;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            TimerTask timerTask = new TimerTask() {//call duration timer
                @Override
                public void run() {
                    // Posting to the main-thread handler keeps time and the listener callback off
                    // the Timer thread.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            time++;
                            if (mVideoTimeUpdateListener != null) {
                                mVideoTimeUpdateListener.onTimeUpdate(time);
                            }
                        }
                    });

                }
            };

            if (mTimer == null) {
                mTimer = new Timer();
            }
            // First tick after one second, then once a second, so three seconds after setupTime
            // the listener has seen 1, 2 and 3.
            mTimer.schedule(timerTask, 1000, 1000);
        }
    }

    public boolean isTimerStarted() {
        return mTimeStarted;
    }

    public void setVideoTimeUpdateListener(VideoTimeUpdateListener l) {
        mVideoTimeUpdateListener = l;
    }

    /**
     * Stops ticks, drops the listener and zeroes time, but leaves mTimeStarted set, so setupTime
     * will not restart the counter until leaveChannel runs.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mVideoTimeUpdateListener = null;
        time = 0;
    }

    /**
     * A counter of 0 reads as 1, while 5 reads as 5.
     */
    public int getTime() {
        // 至少返回1秒
        return time > 0 ? time : 1;
    }

    /**
     * Posts a notification that reopens the call screen after the user presses home during a
     * windowed call; the voice or video screen is chosen by mIsVoiceChat.
     */
    private void handleHomeKeyEvent() {
        String appKey = IMChannel.getAppKey();
        // Derived from the app key's hash, so the same app key gives the same value; it serves as
        // both the PendingIntent request code and the notification id.
        int notificationId = Math.abs(appKey.hashCode() + 19056) % 100000;
        Intent intent;
        if (mIsVoiceChat) {
            intent = new Intent(SysUtil.getApplication(), VoiceChatActivity.class);
        } else {
            intent = new Intent(SysUtil.getApplication(), VideoChatActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_context", mUserContext);
        intent.putExtra("EXTRA_OPEN_TYPE", 3);
        intent.putExtra("EXTRA_CALLING_TYPE", 256);
        intent.putExtra("EXTRA_CHANNEL_ID", getInstance().getChannelId());
        intent.putExtra("EXTRA_TARGET_ID", getInstance().getTargetId());
        intent.putExtra("VideoChatNick", mNick);
        intent.putExtra("VideoChatAvatarUrl", mAvatarUrl);

        VideoChatCustomOperation operation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        // When a custom operation enables its own notification, it receives the intent and id and
        // nothing is posted here.
        if (operation != null && operation.enableCustomNotification()) {
            operation.showCustomNotification(notificationId, intent,
                    mNick, SysUtil.getApplication().getString(R.string.video_chat_progress));

        } else {
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(SysUtil.getApplication(), notificationId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification.Builder notifyBuilder = new Notification.Builder(SysUtil.getApplication());
            notifyBuilder.setWhen(System.currentTimeMillis());
            notifyBuilder.setTicker(SysUtil.getApplication().getString(R.string.video_chat_progress));
            // Without a custom operation, the application icon is used as the small icon.
            if (operation != null) {
                notifyBuilder.setSmallIcon(operation.getAppIconResId());
            } else {
                notifyBuilder.setSmallIcon(SysUtil.getApplication().getApplicationInfo().icon);
            }
            notifyBuilder.setContentIntent(pendingIntent);
            notifyBuilder.setAutoCancel(true);
            // No sound or vibration, and the notification is removed once tapped.
            notifyBuilder.setSound(null);
            notifyBuilder.setVibrate(null);
            notifyBuilder.setContentTitle(mNick);
            notifyBuilder.setContentText(SysUtil.getApplication().getString(R.string.video_chat_progress));
            Notification notification = notifyBuilder.build();
            NotificationManager notifyManager =
                    (NotificationManager) SysUtil.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            try {

                // Posted under tag "push" with the fixed id, so a later home press replaces the
                // earlier notification; a RuntimeException from posting is ignored.
                notifyManager.notify("push", notificationId, notification);
            } catch (RuntimeException e) {

            }
        }
    }

    public boolean isMultiChat() {
        return mIsMultiChat;
    }

    public void setIsMultiChat(boolean isMultiChat) {
        mIsMultiChat = isMultiChat;
    }

    public long getTribeId() {
        return mTribeId;
    }

    public void setTribeId(long tribeId) {
        mTribeId = tribeId;
    }

    /**
     * Read only by handleHomeKeyEvent to choose the reopened screen; leaveChannel resets it to
     * false, which selects video.
     */
    public void setIsVoiceChat(boolean isVoice) {
        mIsVoiceChat = isVoice;
    }

    public String getCurrentMainId() {
        return mCurrentMainId;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void unInitialize() {
    }

    public boolean isVideoMuter() {
        return mVideoMuter;
    }

    public boolean isVoiceMuter() {
        return mVoiceMuter;
    }

    public boolean isCameraDisable() {
        return mVideoDisablesCamera;
    }

    public boolean isVoiceHandFree() {
        return mVoiceHandFree;
    }

    public boolean isVideoSpeakerMute() {
        return mVideoSpeakerMute;
    }

    public void setVideoSpeakerMute(boolean mVideoSpeakerMute) {
        this.mVideoSpeakerMute = mVideoSpeakerMute;
    }

    public void setVoiceHandFree(boolean mVoiceHandFree) {
        this.mVoiceHandFree = mVoiceHandFree;
    }

    /**
     * Expects a SystemClock.elapsedRealtime value, since getTimeFromStartToEnd subtracts it from
     * that clock.
     */
    public void setStartTime(long timePageStart) {
        this.timePageStart = timePageStart;
    }

    /**
     * 获取 开始呼叫到挂断之间的时间，诊断用
     *
     * @return 从 setStartTime 记录的时间到现在的毫秒数
     */
    public long getTimeFromStartToEnd() {
        // If setStartTime was never called, timePageStart is 0 and this returns the time since
        // boot.
        return SystemClock.elapsedRealtime() - timePageStart;
    }

}
