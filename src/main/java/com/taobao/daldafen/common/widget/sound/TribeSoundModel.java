/*
 * Holds the notification-sound choice for group (tribe) messages of one account. It starts from
 * the default IM_TRIBE setting, and init fills it from the account's stored tribe sound string.
 * Callers edit the object returned by getSoundSetting, then call updateSoundResource, which writes
 * that string back under the same account's long nick. isResourceEnabled limits which resource
 * types may be picked.
 */
package com.taobao.daldafen.common.widget.sound;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.openatm.util.ImLog;

/**
 * 群消息提示音设置
 */
public class TribeSoundModel extends AbsSoundModel {

    private static final String sTAG = "TribeSoundModel";

    SettingManager settingManager = new SettingManager();
    /**
     * Shared by init, getSoundSetting and updateSoundResource, so edits made through
     * getSoundSetting are exactly what gets persisted.
     */
    SoundPlaySetting setting = NoticeSettingsManager.getDefaultSetting(SoundPlaySetting.BizType.IM_TRIBE, null);

    @Override
    public void init(long userId) {
        // Stored before the account lookup, so updateSoundResource uses this id even when no
        // account was found here and the default sound string was kept.
        setting.userId = userId;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (account != null) {
            String sound = settingManager.getTribeSoundRes(account.getLongNick());
            setting.setSoundSettingsStr(sound);
        }
    }

    @Override
    public void enableSound(boolean enable) {
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public SoundPlaySetting getSoundSetting() {
        return setting;
    }

    @Override
    public boolean isResourceEnabled(SoundPlaySetting.ResourceType type) {
        // Order, Daldafen raw, ding-dong and AMP sounds are not offered for group messages; every
        // other resource type is.
        switch (type) {
            case ORDER_FILE:
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
            case AMP_FILE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void updateSoundResource() {
        // Relies on init having set setting.userId; with no matching account nothing is saved and
        // only an error is logged.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(setting.userId);
        if (account == null) {
            ImLog.eMsg(sTAG, "setPlaySoundSetting failed, account null. ");
            return;
        }

        settingManager.setTribeSoundRes(account.getLongNick(), setting.getSoundSettingsStr());
    }
}
