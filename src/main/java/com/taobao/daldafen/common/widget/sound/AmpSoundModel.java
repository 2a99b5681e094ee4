/*
 * Holds the AMP tribe sound choice for one account. The instance initializer builds a default
 * AMP_TRIBE setting. init stores the user id and overwrites the setting from the account's saved
 * string. updateSoundResource writes the setting's string back under the same account's long nick,
 * so init must run before any save. The panel edits the setting object returned by getSoundSetting
 * directly and then asks this model to persist it.
 */
package com.taobao.daldafen.common.widget.sound;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.openatm.util.ImLog;

public class AmpSoundModel extends AbsSoundModel {
    private static final String sTAG = "AmpSoundModel";
    SoundPlaySetting setting;
    SettingManager settingManager = new SettingManager();

    {
        setting = NoticeSettingsManager.getDefaultSetting(SoundPlaySetting.BizType.AMP_TRIBE, null);
    }

    public void enableSound(boolean enable) {
    }

    /**
     * The user id is stored before the account lookup, so when no account is found the setting
     * keeps its defaults but later saves still look up this id.
     */
    public void init(long userId) {
        setting.userId = userId;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (account == null) {
            return;
        }
        String soundStr = settingManager.getAmpTribeSoundRes(account.getLongNick());
        setting.setSoundSettingsStr(soundStr);
    }

    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isResourceEnabled(SoundPlaySetting.ResourceType resourceType) {
        switch (resourceType) {
            case ORDER_FILE:
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
                // Ding-dong, order and plain Daldafen sounds are hidden here; every other type,
                // custom files included, is offered.
                return false;
            default:
                return true;
        }
    }

    @Override
    public void updateSoundResource() {
        // Looks the account up again from the stored user id. With no account the change stays
        // only in memory and an error is logged.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(setting.userId);
        if (account == null) {
            ImLog.eMsg(sTAG, "setPlaySoundSetting failed, account null. ");
            return;
        }
        settingManager.setAmpTribeSoundRes(account.getLongNick(), setting.getSoundSettingsStr());
    }

    @Override
    public SoundPlaySetting getSoundSetting() {
        return setting;
    }
}
