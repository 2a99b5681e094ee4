/*
 * Holds the one-to-one chat sound choice for one account, with the same load and save cycle as the
 * other models. The initializer creates a default IM_P2P setting, and init records the user id and
 * loads the account's saved sound string into it. updateSoundResource persists the setting's
 * current string. SoundPanelView changes the object returned by getSoundSetting and then calls
 * updateSoundResource, so both work on the same instance.
 */
package com.taobao.daldafen.common.widget.sound;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.openatm.util.ImLog;

public class P2PSoundModel extends AbsSoundModel {
    private static final String sTAG = "P2PSoundModel";
    SettingManager settingManager = new SettingManager();
    SoundPlaySetting setting;

    {
        setting = NoticeSettingsManager.getDefaultSetting(SoundPlaySetting.BizType.IM_P2P, null);
    }

    @Override
    public void enableSound(boolean enable) {
    }

    @Override
    public void init(long userId) {
        // Stored even when the account lookup below fails, so updateSoundResource can repeat the
        // lookup with the same id.
        setting.userId = userId;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (account == null) {
            return;
        }
        String soundStr = settingManager.getP2PSoundRes(account.getLongNick());
        setting.setSoundSettingsStr(soundStr);
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isResourceEnabled(SoundPlaySetting.ResourceType resourceType) {
        switch (resourceType) {
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
            case ORDER_FILE:
            case AMP_FILE:
                // Only system, custom, Daldafen E and IM ding sounds are offered for one-to-one
                // chat.
                return false;
            case CUSTOM_FILE:
            case SYSTEM_FILE:
            case DALDAFEN_E_RAW_FILE:
            case DINGDONG_IM:
            default:
                return true;
        }
    }

    @Override
    public void updateSoundResource() {
        // A missing account means the in-memory choice is not persisted; only an error is logged.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(setting.userId);
        if (account == null) {
            ImLog.eMsg(sTAG, "setPlaySoundSetting failed, account null. ");
            return;
        }
        settingManager.setP2PSoundRes(account.getLongNick(), setting.getSoundSettingsStr());
    }

    @Override
    public SoundPlaySetting getSoundSetting() {
        return setting;
    }

}
