/*
 * Turns "enalibaba" push URLs into MeetingSignalData and builds the app-scoped broadcast intents
 * that carry push URLs, hangups, cancel-ring requests and meeting info to their receivers. For an
 * incoming single or multi-person call it posts a notification and starts the ring. The
 * notification and its channel share one id, NOTIFY_ID, and its decimal string is the channel id.
 * clearNotify and cancelRing stop what showNotification started. On API 26 and above,
 * showNotification creates the channel before isBackgroundNotifyEnabled reads it back.
 */
package com.alibaba.icbu.privetec.core;

import android.alibaba.support.pendingintent.ActivityOptionsUtil;
import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.AnswerMultiMeetingActivity;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashSet;
import java.util.Set;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;

public class PriveTecPushUtil {
    /**
     * parseEvent rejects any URL whose scheme is not exactly this string; TextUtils.equals is
     * case-sensitive.
     */
    public static final String MEETING_SCHEME = "enalibaba";
    public static final String MEETING_HOST = "aliyunMeeting";

    /**
     * Query parameter names that parseEvent reads into the MeetingSignalData field of the same
     * meaning; timeMillis fills timestamp.
     */
    public static final String MEETING_CODE = "meetingCode";
    public static final String MEETING_TYPE = "meetingType";
    public static final String MEETING_EVENT = "meetingEvent";
    public static final String MEETING_ALI_ID = "aliId";
    public static final String MEETING_SIGNAL_TIMESTAMP = "timeMillis";
    public static final String MEETING_CONTACT_ALI_ID = "contactAliId";
    public static final String MEETING_SOURCE_CARD_URL = "meetingRelatedCardUrl";
    public static final String MEETING_SERVER = "meetingServer";


    /**
     * Extra keys: getPushUrlBroadcastIntent puts the raw URL under push_url, and
     * getInfoBroadcastIntent puts a MeetingSignalData under push_info.
     */
    public static final String BROADCAST_EXTRA_PUSH_URL = "push_url";
    public static final String BROADCAST_EXTRA_PUSH_INFO = "push_info";
    /**
     * Three builders share this action (push URL and both hangup forms), so a receiver has to tell
     * them apart by which extra is present.
     */
    public static final String BROADCAST_ACTION_CONTROLLER_INFO = "icbu.privetec.push.event";
    /**
     * Fired by the delete intent of the single-call notification when the user dismisses it.
     */
    public static final String BROADCAST_ACTION_CONTROLLER_CANCEL_INFO = "icbu.privetec.push.cancel_event";
    public static final String BROADCAST_ACTION_CONTROLLER_MM_CANCEL_INFO = "icbu.privetec.mm.push.cancel_event";
    public static final String BROADCAST_ACTION_MEETING_INFO = "icbu.privetec.meeting.info";


    /**
     * Used as the notification id and, via String.valueOf, as the channel id, so each new call
     * notification replaces the one before and clearNotify removes whichever is shown.
     */
    public static final int NOTIFY_ID = 762668610;

    public static Set<String> endedMeetings = new HashSet<>();

    public static final String BROADCAST_NEED_CANCEL_RING = "need_cancel_ring";
    public static final String BROADCAST_ONLY_CANCEL_RING = "only_cancel_ring";
    public static final String BROADCAST_CHANNEL = "channel";
    /**
     * Keys read by the hangup receiver; the RunningMeetingParam form adds a code, while the
     * EventBridgeData form has none.
     */
    public static final String BROADCAST_EXTRA_HANGUP_RUNNING_MEETING_INFO = "hangup_running_info";
    public static final String BROADCAST_EXTRA_HANGUP_MEETING_EVENT_INFO = "hangup_info";
    public static final String BROADCAST_EXTRA_HANGUP_IS_CALLER = "hangup_is_caller";
    public static final String BROADCAST_EXTRA_HANGUP_CODE = "hangup_code";

    /**
     * A single Runnable instance wrapping cancelRing, so the same object can be posted to a
     * Handler and later matched by removeCallbacks.
     */
    private static Runnable cancelRingRunnable = new Runnable() {
        @Override
        public void run() {
            cancelRing();
        }
    };
    /**
     * Bound to the main looper when the class loads, so anything posted here runs on the UI thread
     * whatever thread posts it.
     */
    private static Handler mUiHandler = new Handler(Looper.getMainLooper());


    /**
     * Returns null for a null or empty URL, an exception during parsing, or a scheme other than
     * enalibaba. Otherwise every field comes from the query string and is null when its parameter
     * is absent. For example, timeMillis=1700000000000 sets timestamp, while "12a" or "-5" leave
     * it 0. An all-digit value longer than Long.MAX_VALUE makes Long.parseLong throw, and that
     * exception is not caught here.
     */
    @Nullable
    public static MeetingSignalData parseEvent(String url) {

        if (TextUtils.isEmpty(url)) {
            return  null;
        }

        // Any exception from Uri.parse is swallowed and reported as null, the same as a bad
        // scheme.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

            return null;
        }

        // getScheme is null for a URL without a scheme, so such input also falls into this null
        // return.
        if (!TextUtils.equals(MEETING_SCHEME, uri.getScheme())) {
            return null;
        }

        MeetingSignalData meetingSignalData = new MeetingSignalData();

        meetingSignalData.meetingCode = uri.getQueryParameter(MEETING_CODE);
        meetingSignalData.meetingType = uri.getQueryParameter(MEETING_TYPE);
        meetingSignalData.meetingEvent = uri.getQueryParameter(MEETING_EVENT);
        meetingSignalData.aliId = uri.getQueryParameter(MEETING_ALI_ID);
        meetingSignalData.contactAliId = uri.getQueryParameter(MEETING_CONTACT_ALI_ID);
        meetingSignalData.sourceCardUrl = uri.getQueryParameter(MEETING_SOURCE_CARD_URL);
        meetingSignalData.meetingServer = uri.getQueryParameter(MEETING_SERVER);
        String timestampStr = uri.getQueryParameter(MEETING_SIGNAL_TIMESTAMP);
        if (timestampStr != null && TextUtils.isDigitsOnly(timestampStr)) {
            meetingSignalData.timestamp = Long.parseLong(timestampStr);
        }
        return meetingSignalData;
    }





    /**
     * Both steps are needed because the ring plays through RingPlayer independently of the
     * notification, and removing the notification alone would leave it sounding.
     */
    public static void clearNotify(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(NOTIFY_ID);
        cancelRing();
    }

    /**
     * Does nothing below API 26, which has no channels. IMPORTANCE_HIGH lets the call show as a
     * heads-up. The vibration pattern waits 500 ms, vibrates 500 ms and waits 500 ms. Creating a
     * channel id that already exists keeps any importance the user has changed, so
     * isBackgroundNotifyEnabled sees the user's setting.
     */
    private static void createChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            android.app.NotificationChannel channel = new android.app.NotificationChannel(channelId,
                    context.getString(R.string.asc_meeting_notify),
                    android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{500, 500, 500});
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns null when the package lookup fails. showNotification then uses a bundled drawable,
     * because null is not a BitmapDrawable.
     */
    private static Drawable getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            ApplicationInfo packageInfo = packageManager.getApplicationInfo(packageName, 0);
            return packageInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * setPackage limits delivery to receivers in this app's package. The package name comes from
     * PriveTecHelper's context, which has to be set before this is called.
     */
    public static Intent getCancelRingIntent() {
        Intent intent = new Intent(BROADCAST_ACTION_CONTROLLER_CANCEL_INFO);
        intent.setPackage(PriveTecHelper.getInstance().getContext().getPackageName());
        return intent;
    }

    /**
     * The hangup form for a RunningMeetingParam. Unlike the EventBridgeData form, it also carries
     * a code under hangup_code.
     */
    public static Intent getHangupBroadcastIntent(RunningMeetingParam runningMeetingParam, boolean isCaller, String code) {
        Intent intent = new Intent(BROADCAST_ACTION_CONTROLLER_INFO);
        intent.putExtra(BROADCAST_EXTRA_HANGUP_RUNNING_MEETING_INFO, runningMeetingParam);
        intent.putExtra(BROADCAST_EXTRA_HANGUP_IS_CALLER, isCaller);
        intent.putExtra(BROADCAST_EXTRA_HANGUP_CODE, code);
        intent.setPackage(SourcingBase.getInstance().getApplicationContext().getPackageName());
        return intent;
    }

    /**
     * The hangup of a meeting that the meeting UI ran: the controller's receiver reads the bridge
     * data from "hangup_info" and the caller flag from "hangup_is_caller".
     */
    public static Intent getHangupBroadcastIntent(EventBridgeData eventBridgeData, boolean isCaller) {
        Intent intent = new Intent(BROADCAST_ACTION_CONTROLLER_INFO);
        intent.putExtra(BROADCAST_EXTRA_HANGUP_MEETING_EVENT_INFO, eventBridgeData);
        intent.putExtra(BROADCAST_EXTRA_HANGUP_IS_CALLER, isCaller);
        intent.setPackage(SourcingBase.getInstance().getApplicationContext().getPackageName());
        return intent;
    }

    /**
     * The signal of a running call, for the pages and windows of that call, which listen on
     * "icbu.cloudmeeting.meeting.info" and read it from the "push_info" extra.
     */
    public static Intent getInfoBroadcastIntent(MeetingSignalData info) {
        Intent intent = new Intent("icbu.cloudmeeting.meeting.info");
        intent.putExtra(BROADCAST_EXTRA_PUSH_INFO, info);
        intent.setPackage(PriveTecHelper.getInstance().getContext().getPackageName());
        return intent;
    }

    /**
     * The URL is sent as given and is not parsed here.
     */
    public static Intent getPushUrlBroadcastIntent(String url) {
        Intent intent = new Intent(BROADCAST_ACTION_CONTROLLER_INFO);
        intent.putExtra(BROADCAST_EXTRA_PUSH_URL, url);
        intent.setPackage(PriveTecHelper.getInstance().getContext().getPackageName());
        return intent;
    }

    /**
     * Returns false when app notifications are off. On API 26 and above it also returns false when
     * the call channel's importance is 0 (IMPORTANCE_NONE), that is, when the user blocked the
     * channel. showNotification calls this only after createChannel, so the channel exists on that
     * path.
     */
    public static boolean isBackgroundNotifyEnabled(Context context) {
        boolean isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!isEnabled) {
            return false;
        }else {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return false;
                }
                android.app.NotificationChannel notificationChannel = notificationManager.getNotificationChannel(String.valueOf(NOTIFY_ID));
                return notificationChannel.getImportance() != 0;
            }
            else {
                // Below API 26 there are no channels, so the app-wide switch alone decides.
                return true;
            }
        }

    }
    /**
     * The answer page is CallWaitingAnswerActivity only when the meeting module is not installed
     * and the app is the buyer app; in every other case it is the AliRtc one. Both PendingIntents
     * use the application context.
     */
    public static void showMeetingArrivingNotification(Context context, boolean isCaller, JoinMeetingParam param, String callerName, String remoteCallerIdOpenId) {
        Intent intent;

        if (!DynamicMeetingUtils.isMeetingInstalled() && ImUtils.buyerApp()) {
            intent = CallWaitingAnswerActivity.getIntent(context, param, false);
        } else {
            intent = CallWaitingAnswerActivityForAliRtc.getIntent(context, param, false);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always opens the answer page for the latest call.
        PendingIntent pi = PendingIntent.getActivity(SourcingBase.getInstance().getApplicationContext(), 0, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT), ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());
        // Dismissing the notification sends the cancel-ring broadcast, so a swipe can stop the
        // ring.
        PendingIntent cancel = PendingIntent.getBroadcast(SourcingBase.getInstance().getApplicationContext(), 0, getCancelRingIntent(), IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        showNotification(context, pi, cancel, callerName);
    }

    /**
     * The same notification and ring for a multi-person meeting invite: a tap opens its answer
     * page, a dismissal sends the cancel broadcast that MultiMeetingCallConsumer registers for.
     */
    public static void showMultiMeetingArriveNotification(Context context, MultiMeetingConfig config, String content) {
        Intent intent = AnswerMultiMeetingActivity.getIntent(context, config);
        PendingIntent pi = PendingIntent.getActivity(SourcingBase.getInstance().getApplicationContext(), 0, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT), ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());
        Intent cancelIntent = new Intent("icbu.cloudmeeting.mm.push.cancel_event");
        cancelIntent.setPackage(context.getPackageName());
        PendingIntent cancel = PendingIntent.getBroadcast(SourcingBase.getInstance().getApplicationContext(), 0, cancelIntent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        showNotification(context, pi, cancel, content);
    }

    /**
     * The large icon comes from ic_turn_voice under the new call style. Otherwise it is the
     * launcher icon when that is a bitmap, and the buyer or seller push drawable when it is not.
     * extraNotifyDesc fills the title, ticker and text alike.
     */
    private static void showNotification(Context context, PendingIntent contentIntent, PendingIntent deleteIntent, @Nullable String extraNotifyDesc) {

        boolean isBuyerApp = ImUtils.buyerApp();
        Bitmap largeBitmap;
        if (MeetingSwitchManager.useNewCallNotify()) {
            largeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_turn_voice);
        } else {
            Drawable icon = getAppIcon(context);
            if (icon instanceof BitmapDrawable) {
                largeBitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                largeBitmap = BitmapFactory.decodeResource(context.getResources(), isBuyerApp ? R.drawable.ic_buyer_small_push : R.drawable.ic_seller_push);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(NOTIFY_ID))
                .setSmallIcon(MeetingSwitchManager.useNewCallNotify() ? R.drawable.ic_voice_call : R.drawable.ic_seller_push)
                .setContentTitle(extraNotifyDesc)
                .setTicker(extraNotifyDesc)
                .setLargeIcon(largeBitmap)
                .setContentText(extraNotifyDesc)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setFullScreenIntent(null, true)
                .setDeleteIntent(deleteIntent)
                .setChannelId(String.valueOf(NOTIFY_ID))
                .setContentIntent(contentIntent);

        // Runs before notify because on API 26 and above a notification posted to a channel that
        // does not exist is not shown.
        createChannel(context, String.valueOf(NOTIFY_ID));
        Notification notification = builder.build();
        // Plain assignment replaces any flags the builder set, keeping only auto-cancel. Under the
        // new call style FLAG_NO_CLEAR is added, so "clear all" leaves the notification in place.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (MeetingSwitchManager.useNewCallNotify()) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Returns before both the notification and the ring, so no ring plays while app
        // notifications are off.
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }
        notificationManager.notify(NOTIFY_ID, notification);

        // The ring starts only on API 26 and above; on older versions the notification is posted
        // without startRing here. When the channel is blocked, a tracking event is sent instead of
        // ringing.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManagerCompat = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManagerCompat == null) {
                return;
            }
            android.app.NotificationChannel notificationChannel = notificationManagerCompat.getNotificationChannel(String.valueOf(NOTIFY_ID));
            if (isBackgroundNotifyEnabled(context)) {
                startRing();
            } else {
                MonitorTrackInterface.getInstance().sendCustomEvent("2023mc_meeting_channel_off", null);
            }
        }
    }

    public static void cancelRing() {
        RingPlayer.getInstance().stopRing();
    }

    /**
     * Delegates to MeetingUtil.isPriveTecOn with the given context.
     */
    public static boolean isInMeeting(Context context) {
        return MeetingUtil.isPriveTecOn(context);
    }


    /**
     * Uses the application context, so the ring is not tied to the lifetime of any activity;
     * cancelRing or clearNotify stops it.
     */
    public static void startRing() {
        RingPlayer.getInstance().playRingAudio(SourcingBase.getInstance().getApplicationContext(),true,false, false);
    }
}
