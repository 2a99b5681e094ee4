package com.taobao.daldafen.hint.handlers;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.hint.HintManager;
import com.taobao.daldafen.hint.sound.NotificationSoundPlayer;
import com.taobao.daldafen.hint.sound.SoundPlayer;

public class NonUIHintHandler {

    private static final long VIBRATE_MILLISECONDS = 500;
    private SoundPlayer soundPlayer;
    private NotificationSoundPlayer notificationSoundPlayer;
    private AudioManager audioManager;
    private NoticeExtSettingManager noticeExtSettingManager;
    private Vibrator vibrator;

    private void checkSystemNotifyMode(HintEvent event, IHint.NonUIHint.HintInfo info) {
        try {
            if(noticeExtSettingManager == null){
                noticeExtSettingManager =new NoticeExtSettingManager();
            }
            if (audioManager == null) {
                audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    info.needRing &= false;
                    info.needVibrate &= false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    info.needRing &= false;
                    info.needVibrate &= true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    info.needRing &= true;
                    info.needVibrate &= true;
                    break;
            }
            if (HintManager.getInstance().isSoundDisabled()) {
                info.needRing &= false;
            }
        } catch (Exception e) {
            ImLog.eMsg(this.getClass().getSimpleName(), "checkSystemNotifyMode() failed!" + e.getMessage());
        }
    }

    private void doVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) AppContext.getInstance().getContext().getSystemService(Service.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLISECONDS);
        }
    }

    public void handle(IHint hint, HintEvent e) {
        IHint.NonUIHint.HintInfo info = ((IHint.NonUIHint) hint).getHintInfo(e);
        if (info.needRing || info.needVibrate) {
            checkSystemNotifyMode(e, info);
        }
        if (info.needVibrate) {
            doVibrator();
        }
        if (info.needRing) {
            if (soundPlayer == null) {
                soundPlayer = SoundPlayer.getInstance();
            }
            if (notificationSoundPlayer == null) {
                notificationSoundPlayer = NotificationSoundPlayer.getInstance();
            }
            long userId = e.param.getLong("uid");
            if (HintManager.getInstance().getHeadSetStatus()) {
                soundPlayer.playSoundByType(SoundPlaySetting.BizType.IM_P2P, userId);
            } else {
                notificationSoundPlayer.playSoundByType(SoundPlaySetting.BizType.IM_P2P, userId);
            }
        }

    }

    private NonUIHintHandler() {

    }

    public static NonUIHintHandler getInstance() {
        return NonUIHintHandler.NonUIHintHandlerHolder.instance;
    }

    public static class NonUIHintHandlerHolder {
        private static NonUIHintHandler instance = new NonUIHintHandler();

        private NonUIHintHandlerHolder() {
        }
    }
}
