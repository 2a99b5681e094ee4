/*
 * Holds the sound choice and on/off state for one topic of one account. setTopic must come before
 * init, because init reads both the saved sound string and the enable flag keyed by account long
 * nick and topic. The constructor registers with MsgBus, and the handler refreshes the enable flag
 * when a sound setting event arrives for the same topic. Callers must call destroy to unregister.
 * updateSoundResource saves nothing here.
 */
package com.taobao.daldafen.common.widget.sound;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.taobao.daldafen.controller.setting.UserSettingsController;

public class TopicSoundModel extends AbsSoundModel {
    private static final String sTAG = "TopicSoundModel";
    SettingManager settingManager = new SettingManager();
    UserSettingsController userSettingsController = new UserSettingsController();
    SoundPlaySetting setting;
    /**
     * Null until setTopic runs. With no topic, init's lookups pass a null topic and the order
     * sound is never offered.
     */
    String topic;
    /**
     * Set only when init finds the account. The event handler ignores events until then.
     */
    String accountId;
    boolean isEnabled;

    {
        setting = NoticeSettingsManager.getDefaultSetting(SoundPlaySetting.BizType.DYNAMIC_TOPIC, null);
    }

    public TopicSoundModel() {
        MsgBus.register(this);
    }

    @Override
    public void destroy() {
        MsgBus.unregister(this);
        super.destroy();
    }

    @Override
    public void enableSound(boolean enable) {
    }

    @Override
    public void init(long userId) {//if init is called, topic should be set.
        setting.userId = userId;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (account == null) {
            return;
        }
        accountId = account.getLongNick();
        String soundStr = settingManager.getTopicSoundResource(account.getLongNick(), this.topic);
        setting.setSoundSettingsStr(soundStr);
        // isSoundEnabled reports this value until a matching topic event re-reads it.
        isEnabled = settingManager.isTopicSoundEnable(account.getLongNick(), this.topic ,false);
    }

    @Override
    public boolean isSoundEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isResourceEnabled(SoundPlaySetting.ResourceType resourceType) {
        switch (resourceType) {
            case CUSTOM_FILE:
            case DINGDONG_IM:
            case AMP_FILE:
                return false;
            case ORDER_FILE:
                // Only the "brandMessage" topic offers the order sound. For example,
                // setTopic("brandMessage") makes this true, and any other topic makes it false.
                return "brandMessage".equals(topic);
            case DALDAFEN_E_RAW_FILE:
            case DALDAFEN_RAW_FILE:
            case SYSTEM_FILE:
            case DINGDONG:
            default:
                return true;
        }
    }

    @Override
    public void updateSoundResource() {
    }

    @Override
    public SoundPlaySetting getSoundSetting() {
        return setting;
    }

    /**
     * Picks a default only when the setting has no resource type yet: "brandMessage" gets
     * ORDER_FILE with path "order", and any other topic gets SYSTEM_FILE. An existing resource
     * type is left unchanged.
     */
    public void setTopic(String topic) {
        this.topic = topic;
        if (setting.resourceType == null) {
            if ("brandMessage".equals(topic)) {
                setting.resourceType = SoundPlaySetting.ResourceType.ORDER_FILE;
                setting.path = "order";
            } else {
                setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
            }
        }
    }

    /**
     * MsgBus handler for topic setting events. Only sound events for this model's topic re-read
     * the enable flag, and only after init has set accountId.
     */
    public void onEventMainThread(UserSettingsController.EventTopicSetting eventTopicSetting) {
        if (eventTopicSetting.isSound) {
            if (accountId != null && TextUtils.equals(eventTopicSetting.topic, this.topic)) {
                isEnabled = settingManager.isTopicSoundEnable(accountId, this.topic, false);
            }
        }
    }
}
