/*
 * Holds the system-message sound choice for one account. The constructor decides whether phone
 * push applies: the device is a MIUI phone and the user has not forced MiPush off. When it
 * applies, the custom-file option is hidden, and after each local save a save-sound task also runs
 * through MsgAttentionSettingController. Otherwise loading and saving follow the other models:
 * init reads the account's saved string into the default SYSTEM_MSG setting, and
 * updateSoundResource writes it back.
 */
package com.taobao.daldafen.common.widget.sound;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.openatm.util.ImLog;
import com.daldafen.mc.bussiness.push.env.PushEnv;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;

public class SystemMsgModel extends AbsSoundModel {
    private static final String sTAG = "SystemMsgModel";

    SettingManager settingManager = new SettingManager();
    SoundPlaySetting setting;
    MsgAttentionSettingController msgAttentionSettingController = new MsgAttentionSettingController();
    /**
     * Computed once in the constructor, so later changes to the device's push state are not seen
     * by this instance.
     */
    boolean isPhonePushEnabled = false;

    {
        setting = NoticeSettingsManager.getDefaultSetting(SoundPlaySetting.BizType.SYSTEM_MSG, null);
    }

    public SystemMsgModel() {
        isPhonePushEnabled = RunningEnv.isMiPhoneAndMIUI() && !PushEnv.isUserForceDisableMiPush();
    }

    @Override
    public void enableSound(boolean enable) {
    }

    @Override
    public void init(long userId) {
        setting.userId = userId;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (account == null) {
            return;
        }
        String soundStr = settingManager.getSysMsgSoundRes(account.getLongNick());
        setting.setSoundSettingsStr(soundStr);
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isResourceEnabled(SoundPlaySetting.ResourceType resourceType) {
        switch (resourceType) {
            case CUSTOM_FILE:
                // Hidden when phone push applies. For example, on a MIUI device with MiPush
                // allowed, the panel shows no custom button.
                return !isPhonePushEnabled;
            case DALDAFEN_E_RAW_FILE:
            case DALDAFEN_RAW_FILE:
                return true;
            case DINGDONG_IM:
            case ORDER_FILE:
            case AMP_FILE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void updateSoundResource() {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(setting.userId);
        if (account == null) {
            ImLog.eMsg(sTAG, "setPlaySoundSetting failed, account null. ");
            return;
        }
        settingManager.setSysMsgSoundRes(account.getLongNick(), setting.getSoundSettingsStr());
        // The local save always comes first. The push-side task runs only with the flag set,
        // sending a bundle with "wwSound" set to true and the account's user id.
        if (isPhonePushEnabled) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("wwSound", true);
            msgAttentionSettingController.invokeSaveSoundTask(bundle, account.getUserId());
        }
    }

    @Override
    public SoundPlaySetting getSoundSetting() {
        return setting;
    }

}
