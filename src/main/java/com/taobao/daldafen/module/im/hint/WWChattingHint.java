/*
 * Builds the ring and vibrate decision for one-to-one chat messages. getHintInfo starts from a
 * fresh HintInfo, lets checkUserNotifyMode narrow its flags by the account's sound setting, and
 * tags it with the P2P sound type.
 */
package com.taobao.daldafen.module.im.hint;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.taobao.qianniu.module.im.biz.WWSettingsManager;

/**
 * 单聊消息的响铃与振动提醒
 */
public class WWChattingHint extends IHint.NonUIHint {

    @Override
    public int getHintType() {
        return HintConstants.TYPE_QNSESSION;
    }

    @Override
    public int getHintSubType() {
        return HintConstants.SUB_TYPE_WW_CHATTING_HINT;
    }

    @Override
    public IHint.NonUIHint.HintInfo getHintInfo(HintEvent info) {
        final IHint.NonUIHint.HintInfo hintInfo = new IHint.NonUIHint.HintInfo();

        checkUserNotifyMode(info, hintInfo);

        hintInfo.soundType = SoundPlaySetting.BizType.IM_P2P.getValue();

        return hintInfo;
    }

    /**
     * 检查用户提醒模式
     */
    private void checkUserNotifyMode(HintEvent info, IHint.NonUIHint.HintInfo hintInfo) {
        final WWSettingsManager wwSettingsManager = new WWSettingsManager();
        String id = info.param.getString("aid");
        // The setting is looked up for the id found under the aid key of the event's parameters; a
        // null setting leaves both flags as HintInfo created them.
        Integer setting = wwSettingsManager.getP2pSoundSettings(id);
        if (setting != null) {
            // Every branch uses &=, so a flag can be cleared but never turned on: 1 keeps ring and
            // drops vibrate, 2 does the reverse, 3 drops both, and any other value leaves both
            // unchanged.
            switch (setting) {
                case 1:
                    hintInfo.needRing &= true;
                    hintInfo.needVibrate &= false;
                    break;
                case 2:
                    hintInfo.needRing &= false;
                    hintInfo.needVibrate &= true;
                    break;
                case 3:
                    hintInfo.needRing &= false;
                    hintInfo.needVibrate &= false;
                    break;
                default:
                    hintInfo.needRing &= true;
                    hintInfo.needVibrate &= true;
                    break;
            }
        }
    }
}
