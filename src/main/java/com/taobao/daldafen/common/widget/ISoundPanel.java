/*
 * Contract for a panel that is loaded from a sound setting and later cleaned.
 */
package com.taobao.daldafen.common.widget;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;

public interface ISoundPanel {

    void init(SoundPlaySetting settings);

    void clean();

}
