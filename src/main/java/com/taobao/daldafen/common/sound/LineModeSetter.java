package com.taobao.daldafen.common.sound;

import android.media.AudioManager;

/**
 * Routes played voice to the loudspeaker or to the earpiece; devices that need other steps have
 * their own setter.
 */
public interface LineModeSetter {
    void setSpeakerphoneLineMode(AudioManager audioManager);

    void setEarphoneLineMode(AudioManager audioManager);
}
