package com.taobao.daldafen.hint.sound;

import android.app.Notification;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;

/**
 * Plays hint sounds on the notification stream (SoundPlayer plays them on the headset): the sound
 * the user chose for a kind of hint, else the system's notification sound. Playing and stopping
 * go through the IM module's notification sound player.
 */
public class NotificationSoundPlayer {

    private final com.alibaba.hermes.im.notification.NotificationSoundPlayer player =
            com.alibaba.hermes.im.notification.NotificationSoundPlayer.getInstance();

    private NotificationSoundPlayer() {
    }

    public static NotificationSoundPlayer getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final NotificationSoundPlayer INSTANCE = new NotificationSoundPlayer();
    }

    public void playSoundByType(SoundPlaySetting.BizType bizType, long userId) {
        String path = SoundPlayer.getInstance().getLastCustomfilePath(bizType, userId);
        Uri uri = !TextUtils.isEmpty(path) ? Uri.parse(path)
                : RingtoneManager.getActualDefaultRingtoneUri(AppContext.getInstance().getContext(), RingtoneManager.TYPE_NOTIFICATION);
        if (uri != null) {
            player.playSound(uri);
        }
    }

    public boolean playSound(int hintEvent, int notifyId, Notification notification) {
        return player.playSound(hintEvent, notifyId, notification);
    }

    public void stopPlay(int notifyId) {
        player.stopPlay(notifyId);
    }

    public void stopAllPlay(int hintEvent) {
        player.stopAllPlay(hintEvent);
    }
}
