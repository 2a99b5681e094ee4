/*
 * Keeps the default speakerphone routing but switches to the earpiece through
 * MODE_IN_COMMUNICATION instead of MODE_IN_CALL.
 */
package com.taobao.daldafen.common.sound.setter;

import android.media.AudioManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class XiaoMi3LineModeSetter extends DefaultLineModeSetter {
  static {
    ReportUtil.by(-1976416715);
  }

  @Override
  public void setSpeakerphoneLineMode(AudioManager audioManager) {
    super.setSpeakerphoneLineMode(audioManager);
  }

  @Override
  public void setEarphoneLineMode(AudioManager audioManager) {
    // Unlike the inherited path, the mode is set every time, without first comparing it with
    // getMode.
    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    audioManager.setSpeakerphoneOn(false);
  }
}
