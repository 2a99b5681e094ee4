/*
 * Defines what every sound-settings model provides to the sound panel, plus a shared helper that
 * previews a sound. A model loads a per-user SoundPlaySetting in init, reports which resource
 * types it offers, and persists edits in updateSoundResource. playSound stops any current
 * playback, then plays either by raw resource name or by path or URI, depending on the resource
 * type.
 */
package com.taobao.daldafen.common.widget.sound;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.hint.sound.SoundPlayer;

public abstract class AbsSoundModel {

    public abstract void enableSound(boolean enable);

    public abstract void init(long userId);

    public abstract boolean isSoundEnabled();

    public abstract boolean isResourceEnabled(SoundPlaySetting.ResourceType resourceType);

    public abstract void updateSoundResource();

    public abstract SoundPlaySetting getSoundSetting();

    public void destroy() {
    }

    /**
     * Raw types play the resource named by path. Every other type, unlisted ones included, plays
     * path when it is non-blank and otherwise customSoundUri. A null player makes this a no-op.
     */
    public static void playSound(SoundPlayer soundPlayer, SoundPlaySetting.ResourceType type, String path, Uri customSoundUri) {
        if (soundPlayer == null) {
            return;
        }
        // Stopping first keeps previews from overlapping when the user clicks several options in a
        // row.
        soundPlayer.stopAllPlaying();
        switch (type) {
            case DALDAFEN_RAW_FILE:
            case DALDAFEN_E_RAW_FILE:
            case DINGDONG:
            case DINGDONG_IM:
            case ORDER_FILE:
            case AMP_FILE:
                soundPlayer.playRawFile(path);
                break;
            case SYSTEM_FILE:
            case CUSTOM_FILE:
            default:
                if (StringUtils.isBlank(path)) {
                    soundPlayer.playSound(customSoundUri);
                } else {
                    soundPlayer.playSound(path);
                }
                break;
        }
    }
}
