package com.taobao.daldafen.hint.handlers;

import android.alibaba.track.base.model.TrackMap;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.api.hint.NotificationHintHandlerBase;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.service.MCService;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.hint.HintManager;
import com.taobao.daldafen.hint.NotificationAgent;
import com.taobao.daldafen.hint.sound.NotificationSoundPlayer;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.daldafen.hint.utils.ShortcutBadgerUtils;
import com.taobao.daldafen.module.im.hint.WWNotification;

public class NotificationHintHandler implements NotificationHintHandlerBase {
    private static final String TAG = "NotificationHintHandler";
    protected NoticeExtSettingManager noticeExtSettingManager;
    protected SoundPlayer soundPlayer;
    protected AudioManager audioManager;
    private static final long RING_INTERVAL_TIME = 500;
    private long preRingTime;
    private HintEvent mEvent;

    private void checkSystemNotifyMode(String accountId, HintNotification notification) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            }

            int mode = audioManager.getRingerMode();
            ImLog.dMsg(getTag(), "checkSystemNotifyMode. audio mode:" + mode);
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT:
                    notification.needRing &= false;
                    notification.needVibrate &= false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    notification.needRing &= false;
                    notification.needVibrate &= true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    notification.needRing &= true;
                    notification.needVibrate &= true;
                    break;
            }
            if (HintManager.getInstance().isSoundDisabled()) {
                notification.needRing &= false;
                ImLog.dPush(getTag(), "checkSystemNotifyMode. hintManager disable sound.");
            }
        } catch (Exception e) {
            ImLog.ePush(getTag(), "checkSystemNotifyMode() failed!" + e.getMessage());
        }
    }

    private Notification createNotification(HintNotification hintNotification) {
        Notification notification;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(AppContext.getInstance().getContext(), "chat_offline_msg").setCategory("msg");
        } else {
            builder = new Notification.Builder(AppContext.getInstance().getContext());
            if (hintNotification.needHeadUp) {
                builder.setPriority(Notification.PRIORITY_HIGH).setCategory("msg");
            }
        }
        builder.setSmallIcon(hintNotification.smallIcon)
                .setContentTitle(hintNotification.title)
                .setContentText(hintNotification.content)
                .setTicker(hintNotification.ticker)
                .setAutoCancel(true)
                .setContentIntent(hintNotification.pendingIntent)
                .setDeleteIntent(hintNotification.deleteIntent)
                .setOngoing(hintNotification.needOngoing);
        if (hintNotification.contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(hintNotification.contentView);
                builder.setCustomBigContentView(hintNotification.contentView);
            } else {
                builder.setContent(hintNotification.contentView);
            }
        }
        if (!hintNotification.needOngoing) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        if(hintNotification.largeIcon != null){
            builder.setLargeIcon(hintNotification.largeIcon);
        } else {
            builder.setLargeIcon(NotificationIconCompat.getLargeIcon());
        }
        if (hintNotification.when > 0) {
            builder.setWhen(hintNotification.when);
        }
        if (hintNotification.style > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && !PhoneInfoUtils.isXiaomiLauncher()
                    && !PhoneInfoUtils.isOPPO()
                    && !PhoneInfoUtils.isMEIZU()
                    && hintNotification.style == 1) {
                builder.setStyle(new Notification.DecoratedMediaCustomViewStyle());
            }
            notification = builder.build();
            startForeService(notification);
        } else {
            notification = builder.build();
        }
        return notification;
    }


    private void doNotify(IHint.NotificationHint hint, HintEvent event, HintNotification hintNotification) {
        long curTime = SystemClock.uptimeMillis();
        boolean tooFast = Build.VERSION.SDK_INT < Build.VERSION_CODES.N && curTime - preRingTime < RING_INTERVAL_TIME;
        if (!hintNotification.needRing || tooFast) {
            if (tooFast) {
                ImLog.ePush(getTag(), "doNotify. ring too fast, ignore.");
            }
            hintNotification.needRing = false;
        } else {
            preRingTime = curTime;
        }

        Notification notification = createNotification(hintNotification);

        if (hintNotification.needRing) {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(event.accountId);
            long userId = 0;
            if (account != null) {
                userId = account.getUserId();
            }
            if (HintManager.getInstance().getHeadSetStatus()) {
                if (soundPlayer == null) {
                    soundPlayer = SoundPlayer.getInstance();
                }
                SoundPlaySetting.BizType bizType = SoundPlaySetting.BizType.valueOf(hintNotification.ringSoundType);
                soundPlayer.playSoundByType(bizType, userId);
            } else {
                setNoticeSound(userId, notification, event, hintNotification.ringSoundType);
                boolean customSound = true;
                if (!(hint instanceof WWNotification)) {
                    if (hintNotification.needHeadUp && !hintNotification.needVibrate) {
                        customSound = false;
                    }
                }
                if (customSound) {
                    boolean isPlaySuccess = NotificationSoundPlayer.getInstance().playSound(event.getSubType(), hint.getNotifyId(event), notification);
                    if (isPlaySuccess) {
                        notification.defaults &= ~Notification.DEFAULT_SOUND;
                        notification.sound = null;
                    }
                }
            }
        }
        if (hintNotification.needVibrate) {
            setNoticeVibrate(notification);
        }

        if (hintNotification.needBadger) {
            ShortcutBadgerUtils.showBadger(AppContext.getInstance().getContext(), notification, hintNotification.badgerCount);
        }
        if (ImLog.debug()) {
            ImLog.dPush(getTag(), "doNotify. notification=" + notification + ",title=" + hintNotification.title + ",content=" + hintNotification.content);
        }

        int hintType = hint.getHintType();
        int notifyId = hint.getNotifyId(event);
        boolean success = true;
        Exception exception = null;
        try {
            NotificationAgent.getInstance().notify(event.accountId, hintType, notifyId, notification);
        } catch (Exception e) {
            success = false;
            exception = e;
        }
        boolean isFromAccs = event.param.getBoolean("accs_tag");
        String imMsgId = event.param.getString("MI");
        String mtId = event.param.getString("MT");
        ImUtils.monitorUT("pushReceive", new TrackMap("type", String.valueOf(event.getType())).addMap("subType", event.getSubType())
                .addMap("title", hintNotification.title).addMap("content",hintNotification.content)
                .addMap("isFromAccs", String.valueOf(isFromAccs)).addMap("imMsgId", imMsgId).addMap("mt", mtId)
                .addMap("hintType", hintType).addMap("notifyId", notifyId)
                .addMap("notification", notification == null ? null : notification.toString())
                .addMap("result", success)
                .addMap("track_notify_time",Long.toString(System.currentTimeMillis()))
                .addMap("errorMsg", exception != null ? exception.getMessage() : null));

    }


    private String getTag() {
        if (mEvent != null) {
            return TAG + "_" + mEvent.getType() + "_" + mEvent.getSubType();
        }
        return TAG;
    }

    /**
     * 设置消息到达时的声音
     */
    private void setNoticeSound(long userId, Notification notification, HintEvent event, int ringSoundType) {
        if (noticeExtSettingManager == null) {
            noticeExtSettingManager = new NoticeExtSettingManager();
        }
        SoundPlaySetting.BizType bizType = SoundPlaySetting.BizType.valueOf(ringSoundType);
        SoundPlaySetting soundSetting = noticeExtSettingManager.getSoundPlaySetting(bizType, userId, event.param.getString("tp"));
        Uri uri = soundSetting.getSoundUri();
        if (uri == null) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            notification.sound = uri;
        }
        if (ImLog.debug()) {
            ImLog.dPush(getTag(), "setNoticeSound. userId=" + userId + ",resourceType=" + soundSetting.resourceType
                    + ",path=" + soundSetting.path + ",sysSound=" + notification.sound);
        }
    }

    private void setNoticeVibrate(Notification notification) {
        if (notification != null) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    private void startForeService(Notification notification) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !MCService.isForeService) {
            MCService.start(notification);
        }
    }

    public void handle(IHint hint, HintEvent e) {
        mEvent = e;
        IHint.NotificationHint notificationHint = (IHint.NotificationHint) hint;
        IHint.NotificationHint.HintAction action = notificationHint.getHintAction(e);
        switch (action) {
            case CANCEL:
                NotificationAgent.getInstance().cancel(e.accountId, notificationHint.getHintType(), notificationHint.getNotifyId(e));
                NotificationSoundPlayer.getInstance().stopPlay(notificationHint.getNotifyId(e));
                break;
            case CANCEL_ALL:
                if (StringUtils.isEmpty(e.accountId)) {
                    NotificationAgent.getInstance().cancel(notificationHint.getHintType());
                } else {
                    NotificationAgent.getInstance().cancel(e.accountId, notificationHint.getHintType());
                }
                NotificationSoundPlayer.getInstance().stopAllPlay(notificationHint.getHintType());
                break;
            case SHOW:
                HintNotification notification = notificationHint.getNotification(e);
                if (notification == null) {
                    notificationHint.getNotification(e, hintNotification -> {
                        if (hintNotification != null) {
                            checkSystemNotifyMode(e.accountId, hintNotification);
                            doNotify(notificationHint, e, hintNotification);
                            notificationHint.postDoHint(e, hintNotification);
                        } else {
                            ImLog.ePush(getTag(), "handle SHOW. notification is null, id:" + e.accountId);
                        }
                    });
                } else {
                    checkSystemNotifyMode(e.accountId, notification);
                    doNotify(notificationHint, e, notification);
                    notificationHint.postDoHint(e, notification);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleNotification(IHint hint, HintEvent e, HintNotification notification) {
        mEvent = e;
        IHint.NotificationHint notificationHint = (IHint.NotificationHint) hint;
        checkSystemNotifyMode(e.accountId, notification);
        doNotify(notificationHint, e, notification);
        notificationHint.postDoHint(e, notification);
    }

    public static NotificationHintHandler getInstance() {
        return NotificationHintHandler.NotificationHandlerHolder.instance;
    }

    public static class NotificationHandlerHolder {
        private static final NotificationHintHandler instance = new NotificationHintHandler();

        private NotificationHandlerHolder() {
        }
    }
}
