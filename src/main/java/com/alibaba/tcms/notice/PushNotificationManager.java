/*
 * Turns incoming PushMessages into system notifications, tallying senders so repeated messages can
 * be shown as one summary. showNotification first counts the sender of plain messages (those with
 * no action). It then either schedules the message through AlarmTimerManager, when its notifyTime
 * is ahead of the server clock, or calls runNotification, which posts a TipNotificationRunning to
 * the XPushHandlerThread handler after 500 ms. That runnable picks the text, builds the tap intent
 * from the action and sends everything to XPushMessageHandleService; showNotificationDefault posts
 * the notification itself when that service cannot be used. The static counter notificationNum and
 * sendersMap are shared state reset by cancelAllNotifications and clearUnreadCount, and
 * notifyIdSet remembers directly posted ids so clearUnreadCount can cancel them.
 */
package com.alibaba.tcms.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.tcms.PushMessageReceiver;
import com.alibaba.tcms.Sequence;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.XPushNotifyMessage;
import com.alibaba.tcms.service.XPushMessageHandleService;
import com.alibaba.wxlib.util.NotificationSoundPlayer;
import com.alibaba.wxlib.util.SceneUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushNotificationManager {
    private static final String TAG = "PushNotificationManager";
    /**
     * Milliseconds within which a second directly posted notification loses its sound and
     * vibration.
     */
    private static final long MIN_NOTIFY_INTERVAL = 5000L;
    /**
     * Static: it counts every message passed through countSenders since the last reset. It is used
     * as the badge count and as the message count in the summary texts.
     */
    private static int notificationNum = 0;

    /**
     * 特殊的发送人中文括号的样式
     */
    private static final String SPECIAL_SENDER_START = "【";
    private static final String SPECIAL_SENDER_END   = "】";
    /**
     * Messages whose appId equals this value are skipped by countSenders, so they neither raise
     * notificationNum nor add a sender.
     */
    private static final String APP_NAME_QN = "com.taobao.daldafen";

    private MediaPlayer mediaPlayer;
    /**
     * Time of the last directly posted notification that was allowed to sound or vibrate; 0 lets
     * the first one sound.
     */
    private long mLastSoundAndVibrateTime = 0;
    private Context context;
    private static PushNotificationManager instance = null;
    /**
     * 发送人的MAP，用于解析发送人的数量。
     */
    private ConcurrentHashMap<String, Integer> sendersMap;

    /**
     * Ids posted by showNotificationDefault; every access synchronizes on the set itself.
     */
    private final HashSet<Integer> notifyIdSet = new HashSet<Integer>();


    private PushNotificationManager() {

    }

    /**
     * The context from the first call is kept; contexts passed to later calls are ignored.
     */
    public static synchronized PushNotificationManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new PushNotificationManager();
        instance.context = context;
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        // The handler thread is initialised here because runNotification posts to its handler.
        XPushHandlerThread.getInstance().init();
        return instance;
    }

    public void showNotification(PushMessage pushMessage) {
        long notifyTime = pushMessage.notifyTime;
        //如果带有延迟对的消息，就是用闹钟
        long currentTime = XPushManager.getInstance().getServiceTime();
        // Only plain messages take part in the sender tally; action messages do not change the
        // summary.
        if (TextUtils.isEmpty(pushMessage.action)) {
            countSenders(pushMessage);
        }
        if (notifyTime > currentTime) {
            // notifyTime is compared with the server clock, so only the remaining delay is added
            // to the local clock. For example, with server time 1,000,000 and notifyTime
            // 1,030,000, the alarm is set at local now + 30,000 ms.
            long triggerTime = System.currentTimeMillis() + (notifyTime - currentTime);
            AlarmTimerManager.getInstance(context).setAlarmTimes(triggerTime, pushMessage);
        } else {
            runNotification(pushMessage);
        }
    }

    /**
     * 对发送人的数量进行统计
     */
    private void countSenders(PushMessage pushMessage) {
        String appId = pushMessage.appId;
        // Messages from APP_NAME_QN are neither counted nor tallied.
        if (APP_NAME_QN.equals(appId)) {

        } else {
            if(null == sendersMap) {
                sendersMap = new ConcurrentHashMap<String, Integer>();
            }
            // The count rises even when no sender can be parsed from the content.
            notificationNum++;
            String msg = pushMessage.content;
            int senderStart = -1;
            int senderEnd = -1;

            // Bracketed form: the sender lies between 【 and 】. For example, "【Tom】hi" gives start
            // 1 and end 4, so the sender is "Tom". If 】 is missing, end stays -1 and nothing is
            // tallied.
            if (msg.startsWith(SPECIAL_SENDER_START)) {
                senderEnd = msg.indexOf(SPECIAL_SENDER_END);
                //SPECIAL_SENDER_START 的长度只有1，不经过计算，直接赋值成1
                senderStart = 1;
            } else {
                // Plain form: the sender ends at the first ASCII colon, or at the first full-width
                // colon if there is none. It starts two characters after the first "]", or at 0
                // when "]" is absent, first or last. For example, "[Group] Tom: hi" has "]" at 6,
                // so start is 8; the colon is at 11, giving "Tom".
                int senderNameIndex = msg.indexOf("]");
                senderEnd = msg.indexOf(":");
                //如果是中文的的符号
                if (senderEnd == -1) {
                    senderEnd = msg.indexOf("：");
                }
                //消息里面有]，但是这个]的位置位于结尾，则senderNameIndex=0
                if (senderNameIndex == msg.length() - 1) {
                    senderNameIndex = 0;
                }
                //判断消息里面有没有“]“
                if (senderNameIndex == -1) {
                    senderStart = 0;
                } else {
                    //+2 跳过“]”及其后一个字符
                    if(senderNameIndex!=0){
                        senderStart = senderNameIndex + 2;
                    }else{
                        senderStart = senderNameIndex;
                    }
                }
            }
            // A missing colon (-1), or a colon before the start, skips the tally.
            if (senderEnd > senderStart) {
                String sender = msg.substring(senderStart, senderEnd);
                Integer count = sendersMap.get(sender);
                if(count == null) {
                    count = 0;
                }
                sendersMap.put(msg.substring(senderStart, senderEnd), count + 1);
            }
        }

    }

    public void runNotification(PushMessage pushMessage) {
        TipNotificationRunning runnable = new TipNotificationRunning(pushMessage);
        //延迟 500ms 处理
        XPushHandlerThread.getInstance().getHandler().postDelayed(runnable, 500L);
    }

    /**
     * Runs on the handler thread and builds the notification request from the shared tally state
     * as it stands when the 500 ms delay ends, not as it was when the message arrived.
     */
    private class TipNotificationRunning implements Runnable {
        private PushMessage pushMessage;

        public TipNotificationRunning(PushMessage pushMessage) {
            this.pushMessage = pushMessage;
        }

        @Override
        public void run() {
            String msg = pushMessage.content;
            if (TextUtils.isEmpty(pushMessage.action)) {
                String contentWithStyle = "";
                String singleFormat = SysUtil.getApplication().getString(R.string.tcms_single_sender_format);
                String multiFormat = SysUtil.getApplication().getString(R.string.tcms_multi_sender_format);
                //有发送人信息，取单个或者自定义的消息，
                if (sendersMap != null && sendersMap.size() > 0) {
                    // One distinct sender with more than one message uses the single format with
                    // that sender and the count; for example, {Tom=3} with notificationNum 3 gives
                    // singleFormat(Tom, 3). More than one sender uses the multi format with the
                    // sender count and the message count. Otherwise the original content is kept.
                    if (sendersMap.size() == 1 && notificationNum > 1) {
                        Iterator it = sendersMap.keySet().iterator();
                        // If the map was emptied between the size check and this point, the
                        // notification is dropped.
                        if (!it.hasNext()) {
                            return;
                        }
                        String key = (String) it.next();
                        contentWithStyle = String.format(Locale.getDefault(), singleFormat, key, notificationNum);
                        msg = contentWithStyle;
                    } else if (sendersMap.size() > 1) {
                        contentWithStyle = String.format(Locale.getDefault(), multiFormat,
                                sendersMap.size(), notificationNum);
                        msg = contentWithStyle;
                    }
                }
            }
            if (TextUtils.isEmpty(pushMessage.soundUriStr)) {
                // With no sound given, the sound becomes an android.resource URI built from this
                // package and soundId.
                pushMessage.soundUriStr = Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + pushMessage.soundId).toString();
            }


            //根据标题取序列号，用于计算通知 id
            int seq = Sequence.getCurrentSeq(pushMessage.title);
            Intent serviceIntent = null;
            String action = pushMessage.action;
            XPushNotifyMessage notifyMessage = new XPushNotifyMessage();
            // Action messages that ActionParser cannot parse are dropped. An app action becomes an
            // intent to the target package with the data and ids as extras, type 3. Any other
            // action opens its data as a URI with ACTION_VIEW in a new task, type 4. Action
            // messages also take their seq from getActionNotifySeq instead of getCurrentSeq.
            if (!TextUtils.isEmpty(action)) {
                ActionParser.ActionVO actionVO = ActionParser.parser(action);
                if (actionVO == null) {
                    return;
                }
                String actionData = actionVO.actionData;
                if (actionVO.app) {
                    serviceIntent = new Intent();
                    serviceIntent.setAction("com.alibaba.tcms.TCMSRECEIVER");
                    serviceIntent.setPackage(pushMessage.appId);
                    serviceIntent.putExtra("xpush_data", actionData);
                    serviceIntent.putExtra("xpush_type", "DATA_TYPE");
                    serviceIntent.putExtra("xpush_msg_id", pushMessage.msgId);
                    serviceIntent.putExtra("xpush_ack", pushMessage.ack);
                    serviceIntent.putExtra("xpush_event_id", pushMessage.eventId);
                    serviceIntent.putExtra("type", 3);
                } else {
                    Uri uri = Uri.parse(actionData);
                    serviceIntent = new Intent();
                    serviceIntent.setAction(Intent.ACTION_VIEW);
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    serviceIntent.setData(uri);
                    serviceIntent.putExtra("type", 4);
                }
                seq = Sequence.getActionNotifySeq(pushMessage.title);
            } else {
                // Plain messages route a tap back to XPushMessageHandleService with type 0.
                serviceIntent = new Intent(context, XPushMessageHandleService.class);
                serviceIntent.putExtra("type", 0);
            }

            //启动通知处理服务的 intent
            Intent intent = new Intent();
            // Type 1 asks XPushMessageHandleService to show the notification described by the
            // extras below.
            ComponentName cn = new ComponentName(PushNotificationManager.this.context, XPushMessageHandleService.class);
            intent.setComponent(cn);
            intent.putExtra("type", 1);
            // The service receives the summarised text, notificationNum as the badge count and
            // notifyId + seq as the id. The direct fallback instead uses the raw content and the
            // raw notifyId.
            notifyMessage.setTitle(pushMessage.title)
                    .setBadgerCount(notificationNum)
                    .setTicker(msg)
                    .setContent(msg)
                    .setSmallIconId(pushMessage.smallIconId)
                    .setLargeIconId(pushMessage.largeIconId)
                    .setIconUrl(pushMessage.iconUrl)
                    .setNeedBadger(pushMessage.needBadger)
                    .setNeedSound(pushMessage.needRing)
                    .setNeedVibrate(pushMessage.needVibrate)
                    .setNotifyId(pushMessage.notifyId + seq)
                    .setSoundUri(pushMessage.soundUriStr)
                    .setPackageName(pushMessage.appId)
                    .setIntent(serviceIntent);
            notifyMessage.pushMessage = pushMessage;
            intent.putExtra("extra_notification_msg", notifyMessage);
            intent.putExtra("extra_notification_bundle", notifyMessage.bundle);
            try {
                // From O on, starting a service from the background throws. In that case this path
                // posts the notification itself while the app is not in the foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (SceneUtil.isAppOnForeground(PushNotificationManager.this.context)) {
                        PushNotificationManager.this.context.startService(intent);
                    } else {
                        showNotificationDefault(PushNotificationManager.this.context, pushMessage);
                    }
                } else {
                    PushNotificationManager.this.context.startService(intent);
                }
            } catch (Exception e) {
                //startService 失败时，由自己代替发出通知
                showNotificationDefault(PushNotificationManager.this.context, pushMessage);
            }
        }
    }

    /**
     * Posts the notification itself from the raw PushMessage, using its title, content and
     * notifyId unchanged. It adjusts sound and vibration for throttling and the ringer mode.
     */
    private void showNotificationDefault(Context context, PushMessage pushMessage) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        // For example, if the last sounding notification was at t, one at t + 3000 is silent and
        // does not move the mark, while one at t + 6000 sounds and resets the mark. A delta of
        // zero or less, for instance after the clock moves back, also sounds.
        long delta = System.currentTimeMillis() - mLastSoundAndVibrateTime;
        if (delta <= MIN_NOTIFY_INTERVAL && delta > 0) {
            pushMessage.soundUriStr = null;
            pushMessage.needVibrate = false;
        } else {
            mLastSoundAndVibrateTime = System.currentTimeMillis();
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setTicker(pushMessage.content).setContentTitle(pushMessage.title)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setLights(Color.parseColor("#00b4ff"), 300, 1000);

        if (!TextUtils.isEmpty(pushMessage.content)) {
            String[] lineParts = pushMessage.content.split("\r\n");
            if (lineParts.length <= 1) {
                mBuilder.setContentText(new SpannableString(pushMessage.content));
            } else {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(
                );
                for (int i = 0; i < lineParts.length; i++) {
                    if (i >= 4) {
                        inboxStyle.setSummaryText(SysUtil.getApplication().getString(R.string.aliyw_common_more));
                        break;
                    } else {
                        inboxStyle.addLine(lineParts[i]);
                    }
                }
                mBuilder.setStyle(inboxStyle);
            }
        }

        if (pushMessage.smallIconId != 0) {
            mBuilder.setSmallIcon(pushMessage.smallIconId);
        } else {
            // Android requires a small icon, so a zero id falls back to the configured default.
            mBuilder.setSmallIcon(NoticeConfigCenter.getInstance().getSmallIconId());
        }

        if (pushMessage.largeIconId != 0) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), pushMessage.largeIconId);
            mBuilder.setLargeIcon(largeIcon);
        }

        if (null != am) {
            try {
                // Vibrate and silent modes both drop the sound; only silent mode also drops
                // vibration. A failure leaves the earlier choices in place.
                if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    pushMessage.soundUriStr = null;
                }
                if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    pushMessage.needVibrate = false;
                }
            } catch (Throwable e) {
            }
        }

        if (!TextUtils.isEmpty(pushMessage.soundUriStr)) {
            mBuilder.setSound(Uri.parse(pushMessage.soundUriStr), AudioManager.STREAM_NOTIFICATION);
        }

        if (pushMessage.needVibrate) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // Click and delete both broadcast the message to PushMessageReceiver. They share
        // requestCode notifyId, but their actions differ, so they are separate PendingIntents.
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same id and action.
        Intent receivedIntent = new Intent(context, PushMessageReceiver.class);
        receivedIntent.setPackage(pushMessage.appId);
        receivedIntent.setAction("com.alibaba.xpush.notification_click");
        receivedIntent.putExtra("extra_message", pushMessage);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, pushMessage.notifyId,
                receivedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);

        Intent deleteIntent = new Intent(context, PushMessageReceiver.class);
        deleteIntent.setPackage(pushMessage.appId);
        deleteIntent.setAction("com.alibaba.xpush.notification_remove");
        deleteIntent.putExtra("extra_message", pushMessage);
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, pushMessage.notifyId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setDeleteIntent(pendingDeleteIntent);

        Notification notification = mBuilder.build();

        if (pushMessage.needBadger) {
            showBadger(notification, notificationNum);
        }

        //由 NotificationSoundPlayer 播放时，去掉通知自带的声音和震动
        boolean inNotificationSoundPlay
                = NotificationSoundPlayer.getInstance().playSound(notification, pushMessage.needVibrate);
        if (inNotificationSoundPlay) {
            notification.defaults &= (~Notification.DEFAULT_SOUND);
            notification.defaults &= (~Notification.DEFAULT_VIBRATE);
            notification.sound = null;
        } else {
            // Cancelling the id first makes the next notify a new post rather than an update, so
            // setOnlyAlertOnce does not silence it.
            mNotificationManager.cancel(pushMessage.notifyId);
        }
        synchronized (notifyIdSet) {
            // Recorded so clearUnreadCount can cancel it later.
            notifyIdSet.add(pushMessage.notifyId);
        }
        mNotificationManager.notify(pushMessage.notifyId, notification);
    }

    /**
     * Releases the alarm receiver, media player and handler thread, then drops the singleton so
     * the next getInstance rebuilds it. The static notificationNum is not reset here.
     */
    public void recycle() {
        if (instance != null) {
            AlarmTimerManager.recycle();
            if (instance.mediaPlayer != null) {
                instance.mediaPlayer.release();
                instance.mediaPlayer = null;
            }
            XPushHandlerThread.getInstance().recycle();
            instance = null;
        }
    }

    /**
     * Resets the tally locally. Only in the main process, and only when bit 0 of sInetMode is set,
     * does it ask XPushMessageHandleService (type 5) to clear the notifications. Any delayed ids
     * are passed along as an int array.
     */
    public void cancelAllNotifications(String appId, Set<Integer> delayedIdlist) {
        notificationNum = 0;
        if(sendersMap != null) {
            sendersMap.clear();
        }
        if (SysUtil.isMainProcess() && (SysUtil.sInetMode & 1) != 0) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(context, XPushMessageHandleService.class.getName());
            intent.setComponent(cn);
            intent.putExtra("type", 5);
            if (delayedIdlist != null) {
                int[] delayed = new int[delayedIdlist.size()];
                int index = 0;
                for (Integer integer : delayedIdlist) {
                    delayed[index] = integer;
                    index++;
                }
                intent.putExtra("extra_clear_id", delayed);
            }
            SysUtil.startServiceSafely(intent);
        }
    }

    public void cancelAllNotifications(String appId) {
        cancelAllNotifications(appId, null);
    }
    /**
     * 清理未读消息数量
     */
    public void clearUnreadCount(){
        if(sendersMap != null) {
            sendersMap.clear();
        }
        notificationNum = 0;

        // Only ids recorded in notifyIdSet are cancelled, that is, those posted through
        // showNotificationDefault.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (notifyIdSet) {
            Iterator<Integer> iterator = notifyIdSet.iterator();
            while (iterator.hasNext()) {
                Integer i = iterator.next();
                notificationManager.cancel(i);
            }
            notifyIdSet.clear();
        }
    }


    /**
     * 通过反射调用 ShortcutBadger 设置桌面角标。
     */
    public void showBadger(Notification notification, int notificationNum) {
        // The badge is applied to this package's launcher component. The call goes through
        // ShortcutBadger.applyCountOrThrow with the notification and the given count, which
        // shadows the static field.
        Intent laucherIntent = SysUtil.getLauncherIntent(SysUtil.sApp, context.getPackageName());
        ComponentName launcherComponentName = laucherIntent.getComponent();
        SysUtil.invokeVoidStaticMethod("com.alibaba.mobileim.fundamental.widget.shortcutbadger.ShortcutBadger",
                "applyCountOrThrow", new Class[]{Context.class, ComponentName.class, Notification.class, int.class},
                SysUtil.sApp, launcherComponentName, notification, notificationNum);
    }
}
