/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.stream.audio;

import android.media.AudioManager;

import java.util.Set;

/** Audio routing of a media session. */
public interface AMRTCAudioManager {
    enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    void addAudioManagerEvents(AudioManagerEvents events);

    void removeAudioManagerEvents(AudioManagerEvents events);

    void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener);

    AudioDevice getSelectedAudioDevice();
}
