/*
 * Routes audio output through AudioManager to either the loudspeaker or the earpiece. Each public
 * LineModeSetter method delegates to a protected apply method, so subclasses can reuse or replace
 * one path without copying the other.
 */
package com.taobao.daldafen.common.sound.setter;

import android.media.AudioManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.LineModeSetter;

public class DefaultLineModeSetter implements LineModeSetter {
  static {
    ReportUtil.by(1141345790);
    ReportUtil.by(-577650835);
  }

  @Override
  public void setSpeakerphoneLineMode(AudioManager audioManager) {
    applySpeakerphoneMode(audioManager);
  }

  @Override
  public void setEarphoneLineMode(AudioManager audioManager) {
    applyEarphoneMode(audioManager);
  }

  protected void applySpeakerphoneMode(AudioManager audioManager) {
    // Speakerphone routing needs MODE_NORMAL, and setMode is only called when the current mode
    // differs.
    if(audioManager.getMode() != AudioManager.MODE_NORMAL)
      audioManager.setMode(AudioManager.MODE_NORMAL);
    audioManager.setSpeakerphoneOn(true);
 }

  protected void applyEarphoneMode(AudioManager audioManager) {
    // Earpiece routing needs MODE_IN_CALL with speakerphone off, again setting the mode only when
    // it differs.
    if(audioManager.getMode() != AudioManager.MODE_IN_CALL)
      audioManager.setMode(AudioManager.MODE_IN_CALL);
    audioManager.setSpeakerphoneOn(false);
  }
}
