/*
 * Singleton entry point for the call and meeting feature. init stores the application context and
 * optional bridge, and can set up the incoming-call notification channel and the cached ringing
 * audio. It then initializes the dynamic RTC utilities and PriveTecController. Each outgoing-call
 * entry point builds a StartMeetingParam around a different card parser and ends in static
 * startCall(StartMeetingParam), which opens the waiting screen and sends tracking events. mContext
 * stays null until init runs, so the instance call paths that read it depend on init being called
 * first.
 */
package com.alibaba.icbu.cloudmeeting.core;

import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.message.CallSignalConsumer;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.dynamic.RtcDynamicUtils;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.inner.mtop.PriveTecMtopManager;
import com.alibaba.icbu.privetec.inner.mtop.bean.CreateMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.CardParamParse;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ContentIdSourceParamParser;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.DirectUrlParamParse;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ShowRoomParamParse;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;
import com.alibaba.icbu.privetec.interfaces.IPriveTecBridge;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.inner.control.PriveTecController;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PriveTecHelper {
    private static final String TAG = "PriveTecHelper";
    private static int foregroundAty = 0;
    /**
     * AliIds whose message channel already has a CallSignalConsumer subscribed. It is static and
     * shared across calls, and the shown code never removes entries, so a subscription happens at
     * most once per aliId.
     */
    private static Set<String> initRecord = new HashSet<>();
    /**
     * Set only when no active Activity exists during an AAB copy; the callback unregisters itself
     * after its first onActivityCreated.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Application context taken in init; getContext falls back to the SourcingBase application
     * context while this is null.
     */
    private Context mContext;
    private IPriveTecBridge mBridge;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies the ringing audio into privetec_waiting_ring.mp3 under the cache directory. Non-AAB
     * builds copy at once with the given context. AAB builds copy only in the buyer app, and only
     * once the RTC dynamic module is installed; they use the active Activity, or else wait for the
     * next Activity to be created. Otherwise nothing is copied.
     */
    private void copyRawVideo(Context context) {
        String path = context.getCacheDir() + "/privetec_waiting_ring.mp3";
        File file = new File(path);
        // An existing file from an earlier run is reused as is, so the copy happens once per cache
        // lifetime.
        if (file.exists()) {
            LogUtil.d("meeting_CloudMeeetingHelper", "硬盘已经有音频文件，无需再复制");
            return;
        }
        if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            // 非aab直接复制文件
            doCopyRawVideo(context, file);
        } else {
            // aab只有买家端才复制, 买家端安装音视频群组
            if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()
                    && SourcingBase.getInstance().getRuntimeContext().isAAB()
                    && DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().isInstalled()) {
                // The tracked Activity is held in a Reference that can be cleared, so both the
                // reference and its referent are checked before use.
                Reference activity = ActivityTraceHelper.getInstance().getActiveActivity();
                if (activity != null && activity.get() != null) {
                    if (SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()) {
                        LogUtil.d("meeting_CloudMeeetingHelper", "use getActiveActivity do copy");
                    }
                    doCopyRawVideo((Context) activity.get(), file);
                } else {
                    // 使用 register 的方式准备好一次获取 Activity 的契机
                    mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                            if (SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()) {
                                LogUtil.d("meeting_CloudMeeetingHelper", "use ActivityLifecycleCallbacks do copy");
                            }
                            doCopyRawVideo(activity, file);
                            // Unregistering inside the first onActivityCreated makes the copy run
                            // for one created Activity only; the other callbacks are intentionally
                            // empty.
                            SourcingBase.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                        }

                        @Override
                        public void onActivityStarted(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(@NonNull Activity activity) {

                        }
                    };
                    // Registered on the application, so any Activity created later triggers the
                    // copy; if none is created, the file is not written.
                    SourcingBase.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                }
            }
        }
    }

    /**
     * 在后台把铃声 raw 资源复制到目标文件
     */
    private void doCopyRawVideo(Context context, File file) {
        // Async.on runs the block off the calling thread via fireDbAsync. Any exception thrown by
        // the resource or file I/O goes to the error handler and is reported as a custom event
        // carrying e.toString().
        Async.on(() -> {
            // 获取铃声资源ID
            int sound = RingPlayer.getSoundDrawableId(context);
            // A zero id means no ringing resource was found; nothing is written, so the file is
            // still missing and the next init with notifications tries again.
            if (sound == 0) {
                if (SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()) {
                    LogUtil.d("PriveTecHelper", "copyRawVideo: mp3 file is null");
                }
                return null;
            }
            InputStream inputStream = context.getResources().openRawResource(sound);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The buffer is sized from available() on the raw stream, and the loop writes each
            // chunk read until read returns -1.
            byte[] buffer = new byte[inputStream.available()];
            int lenght;
            while ((lenght = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, lenght);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            return null;
        }).success(o -> {
            LogUtil.d("meeting_CloudMeeetingHelper", "复制raw音频成功");
        }).error(e -> {
            TrackUtil.sendCustomEvent("2021MC_Meeting_Copy_Video_Error", new TrackMap("error", e.toString()));
        }).fireDbAsync();
    }


    /**
     * Never returns null after SourcingBase is ready: before init it falls back to the global
     * application context.
     */
    public Context getContext() {
        return mContext == null ? SourcingBase.getInstance().getApplicationContext() : mContext;
    }

    /**
     * The bridge is stored before delegating, so it is already set when the controller is
     * initialized.
     */
    public void init(Context context, IPriveTecBridge bridge, boolean initNotification) {
        mBridge = bridge;
        init(context, initNotification);
    }

    /**
     * What the host app gave init to reach its network, pages and settings; null before that.
     */
    public IPriveTecBridge getBridge() {
        return mBridge;
    }

    /**
     * Meeting signals from IM ("im") or push ("push") go to the controller, which drops the stale
     * and repeated ones.
     */
    public void onMeetingSignal(List<MeetingSignalData> signals, String pushType) {
        PriveTecController.getInstance().onMeetingSignal(signals, pushType);
    }

    /**
     * Only the application context is kept in mContext, while copyRawVideo still receives the
     * caller's context. Debug checks start only in HTTPS-hook or debug runtimes. The channel and
     * ringtone copy run only when initNotification is true, while RTC utilities and the controller
     * are always initialized.
     */
    public void init(Context context, boolean initNotification) {
        mContext = context.getApplicationContext();
        if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook() || SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            DebugCheckUtils.init();
        }
        if (initNotification) {
            createChannel();
            copyRawVideo(context);
        }
        RtcDynamicUtils.init();
        PriveTecController.getInstance().init(mContext);
    }

    /**
     * The nested StartMeetingParam, CreateMeetingParam and JoinMeetingParam chain, built with a
     * null parser and empty strings, only carries the two aliIds and the meeting code. The
     * caller's own id comes from getSelfAliId, and the result reaches bridgeResult through
     * PriveTecMtopManager.
     */
    public void joinExistMeeting(String meetingCode, String fromAliId, String targetAliId, IMtopBridgeResult bridgeResult) {
        StartMeetingParam startMeetingParam = new StartMeetingParam((CardParamParse) null);
        CreateMeetingParam createMeetingParam = new CreateMeetingParam("", startMeetingParam);
        JoinMeetingParam joinMeetingParam = new JoinMeetingParam("", createMeetingParam);
        joinMeetingParam.fromAliId = fromAliId;
        joinMeetingParam.targetAliId = targetAliId;
        joinMeetingParam.meetingCode = meetingCode;
        PriveTecMtopManager.joinMeeting(joinMeetingParam.getSelfAliId(), joinMeetingParam, bridgeResult);
    }

    /**
     * Private so that the only instance is the one created by Holder.
     */
    private PriveTecHelper() {
    }

    /**
     * The context argument is ignored; the channel is always built with the application context.
     */
    @Deprecated
    public static void createChannel(Context context) {
        createChannel();
    }

    /**
     * Does nothing below Android O, where notification channels do not exist. Buyer and seller
     * apps get different channel ids, and only the seller channel gets the custom ringing sound.
     * Re-creating an existing channel id does not change its sound or vibration, so later edits
     * here do not reach installed channels. Any exception is printed and swallowed.
     */
    public static void createChannel() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {

            String channelId = ImUtils.buyerApp() ? "buyer_offline_video_voice_call" : "seller_offline_video_voice_call";
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.asc_meeting_offline_notify), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(true);
            // Pattern values are in milliseconds, starting with a delay: wait 500, vibrate 500,
            // wait 500.
            notificationChannel.setVibrationPattern(new long[]{500, 500, 500});
            if (!ImUtils.buyerApp()) {
                // Points at the raw resource privetec_waiting_ring in this package; the buyer
                // channel keeps the system default sound.
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/privetec_waiting_ring"), audioAttributes);
            }
            NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when MeetingUtil.isPriveTecOn(mContext) is true, with no busy event, unlike
     * static startCall. The room, source, contentId, liveId and both ids go to ShowRoomParamParse.
     */
    public void startCallForShowRoom(
            String fromAliId,
            String targetAliId,
            String targetName,
            String avatarUrl,
            boolean isVideo,
            String source,
            String contentId,
            String liveId,
            String roomId,
            String fromPage) {
        if (MeetingUtil.isPriveTecOn(mContext)) {
            return;
        }
        StartMeetingParam startMeetingParam = new StartMeetingParam(new ShowRoomParamParse(roomId, source, contentId, liveId, fromAliId, targetAliId));
        startMeetingParam.avatarUrl = avatarUrl;
        startMeetingParam.targetName = targetName;
        startMeetingParam.fromAliId = fromAliId;
        startMeetingParam.targetAliId = targetAliId;
        startMeetingParam.isVideo = isVideo;
        startMeetingParam.fromPage = fromPage;
        // The type name is derived from isVideo: false gives the VOICE name, true the VIDEO name;
        // startCall derives it again for tracking.
        startMeetingParam.meetingType = isVideo ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName();
        startMeetingParam.isCall = true;
        startCall(startMeetingParam);
    }

    /**
     * The source string is handed to DirectUrlParamParse; startVideoOrVoiceCallWithCardUrl passes
     * its cardUrl in this position.
     */
    public void startCallWithScene(String fromAliId, String targetAliId, String targetName, String avatarUrl, boolean isVideo, String source, String fromPage) {
        if (MeetingUtil.isPriveTecOn(mContext)) {
            return;
        }
        StartMeetingParam startMeetingParam = new StartMeetingParam(new DirectUrlParamParse(source));
        startMeetingParam.avatarUrl = avatarUrl;
        startMeetingParam.targetName = targetName;
        startMeetingParam.fromAliId = fromAliId;
        startMeetingParam.targetAliId = targetAliId;
        startMeetingParam.isVideo = isVideo;
        startMeetingParam.meetingType = isVideo ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName();
        startMeetingParam.isCall = true;
        startMeetingParam.fromPage = fromPage;
        startCall(startMeetingParam);
    }

    /**
     * Subscribes one CallSignalConsumer per aliId; repeat calls with the same id return early, so
     * no duplicate consumers are added.
     */
    public static void initSignalConsumer(String aliId) {
        // 如果前面已经初始化过了, 再次初始化就不再处理
        if (initRecord.contains(aliId)) {
            return;
        }
        MessageChannelManager.getInstance(aliId).getChannel().subscribe(new CallSignalConsumer());
        initRecord.add(aliId);
    }

    /**
     * Voice call without context: source and contentId are null and fromPage is empty.
     */
    public void startVoiceCall(String fromAliId, String targetAliId, String targetName, String avatarUrl) {
        startVoiceCall(fromAliId, targetAliId, targetName, avatarUrl, null, null, "");
    }

    public void startVoiceCall(String fromAliId, String targetAliId, String targetName, String avatarUrl, String source, String contentId, String fromPage) {
        startCall(fromAliId, targetAliId, targetName, avatarUrl, false, source, contentId, fromPage);
    }

    /**
     * Uses the no-argument busy check. When it is true, it sends the 2025MC_Meeting_BUSY event
     * with both ids, source and fromPage, and returns without opening anything. Otherwise the
     * content id and source go to ContentIdSourceParamParser.
     */
    public static void startCall(String fromAliId, String targetAliId, String targetName, String avatarUrl, boolean isVideo, String source, String contentId, String fromPage) {
        if (MeetingUtil.isPriveTecOn()) {
            TrackUtil.sendCustomEvent("2025MC_Meeting_BUSY", new TrackMap("selfAliId", fromAliId)
                    .addMap("targetAliId", targetAliId)
                    .addMap("source", source)
                    .addMap("fromPage", fromPage)
            );
            return;
        }

        StartMeetingParam startMeetingParam = new StartMeetingParam(new ContentIdSourceParamParser(contentId, source));
        startMeetingParam.avatarUrl = avatarUrl;
        startMeetingParam.targetName = targetName;
        startMeetingParam.fromAliId = fromAliId;
        startMeetingParam.targetAliId = targetAliId;
        startMeetingParam.isVideo = isVideo;
        startMeetingParam.fromPage = fromPage;
        startMeetingParam.meetingType = isVideo ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName();
        startMeetingParam.isCall = true;

        startCall(startMeetingParam);
    }

    /**
     * Video counterpart of the short startVoiceCall, with the same null and empty defaults.
     */
    public void startVideoCall(String fromAliId, String targetAliId, String targetName, String avatarUrl) {
        startVideoCall(fromAliId, targetAliId, targetName, avatarUrl, null, null, "");
    }

    public void startVideoCall(String fromAliId, String targetAliId, String targetName, String avatarUrl, String source, String contentId, String fromPage) {
        startCall(fromAliId, targetAliId, targetName, avatarUrl, true, source, contentId, fromPage);
    }

    /**
     * Performs no busy check itself; callers do it. The waiting activity is started with the
     * application context before any tracking is sent. The target id is recorded under both
     * toAliId and ToId. For example, isVideo true sends 2020MC_VideoCall_Click, then the same map
     * as 2025MC_VideoVoiceStartCall.
     */
    public static void startCall(StartMeetingParam startMeetingParam) {
        CallMakeWaitingActivityForAliRtc.start(SourcingBase.getInstance().getApplicationContext(), startMeetingParam);
        HashMap<String, String> spm = new HashMap<>();
        spm.put("fromAliId", startMeetingParam.fromAliId);
        spm.put("toAliId", startMeetingParam.targetAliId);
        spm.put("ToId", startMeetingParam.targetAliId);
        spm.put("businessLine", "meeting");
        spm.put("meetingType", startMeetingParam.isVideo ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName());
        spm.put("type", "aliyun");
        spm.put("from", startMeetingParam.fromPage);
        TrackUtil.track(startMeetingParam.isVideo ? "2020MC_VideoCall_Click" : "2020MC_VoiceCall_Click", spm);
        TrackUtil.sendCustomEvent("2025MC_VideoVoiceStartCall", new TrackMap(spm));
    }

    /**
     * The card URL becomes the source argument of startCallWithScene.
     */
    public void startVideoOrVoiceCallWithCardUrl(String fromAliId, String targetAliId, String targetName, String avatarUrl, String cardUrl, boolean isVideo, String fromPage) {
        startCallWithScene(fromAliId, targetAliId, targetName, avatarUrl, isVideo, cardUrl, fromPage);
    }

    /**
     * Pure pass-through with the same argument order.
     */
    public void startVideoOrVoiceForShowRoom(String fromAliId, String targetAliId, String targetName, String avatarUrl, boolean isVideo, String source, String contentId, String liveId, String roomId, String fromPage) {
        startCallForShowRoom(fromAliId, targetAliId, targetName, avatarUrl, isVideo, source, contentId, liveId, roomId, fromPage);
    }

    /**
     * This overload takes contentId before source and reorders them for the static startCall,
     * which expects source first.
     */
    public void startVideoOrVoiceWithContentIdAndSource(String fromAliId, String targetAliId, String targetName, String avatarUrl, boolean isVideo, String contentId, String source, String fromPage) {
        startCall(fromAliId, targetAliId, targetName, avatarUrl, isVideo, source, contentId, fromPage);
    }

    /**
     * Holder is loaded on the first call, so the instance is created lazily, and JVM class
     * initialization makes that creation happen once.
     */
    public static PriveTecHelper getInstance() {
        return Holder.sInstance;
    }

    public static class Holder {
        private static PriveTecHelper sInstance = new PriveTecHelper();

        private Holder() {
        }
    }
}
