/*
 * Overrides both line-mode methods with the same delegation to the inherited apply methods, so the
 * routing is identical to DefaultLineModeSetter.
 */
package com.taobao.daldafen.common.sound.setter;

import android.media.AudioManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SamsungLineModeSetter extends DefaultLineModeSetter {
  static {
    ReportUtil.by(123764727);
  }

  @Override
  public void setSpeakerphoneLineMode(AudioManager audioManager) {
    applySpeakerphoneMode(audioManager);
  }

  @Override
  public void setEarphoneLineMode(AudioManager audioManager) {
    applyEarphoneMode(audioManager);
  }
}
