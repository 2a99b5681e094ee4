/*
 * Reads and writes an IM account's notification settings on background jobs and reports each
 * outcome through greenrobot EventBus, not through a return value. Each job first turns the
 * numeric user id into a long nick by an account lookup. It then reads or updates WWSettings
 * through the one shared WWSettingsManager. New p2p shake and sound values arrive in a Bundle
 * under KEY_SHAKE and KEY_SOUND. The audio play mode is a global preference read and written
 * synchronously.
 */
package com.taobao.daldafen.module.im.controller;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.im.IMLockScreenNotificationEvent;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pShakeEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pSoundEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWTribeShakeSettingEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWTribeSoundSettingEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.qianniu.module.im.biz.WWSettingsManager;

import de.greenrobot.event.EventBus;

public class WWSettingController extends BaseController {
    /**
     * Bundle key that callers must use for the p2p shake value.
     */
    public static final String KEY_SHAKE = "wwShake";
    /**
     * Bundle key that callers must use for the p2p sound value.
     */
    public static final String KEY_SOUND = "wwSound";
    private final WWSettingsManager wwSettingsManager = new WWSettingsManager();

    public void invokeEnableLockScreenNotification(final boolean p2pNotify, boolean tribeNotify, final long userId) {
        submitJob("task_lockScreenNotification", new Runnable() {

            @Override
            public void run() {
                IMLockScreenNotificationEvent iMLockScreenNotificationEvent = new IMLockScreenNotificationEvent();
                String longNickByUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
                // The memory cache takes the requested value first, before the stored settings are
                // read or written.
                WWSettingController.this.wwSettingsManager.updateLockScreenMemCache(longNickByUserId, p2pNotify);
                WWSettings userWWSettings = WWSettingController.this.wwSettingsManager.getUserWWSettings(longNickByUserId);
                // With no stored settings the event reports true; otherwise it starts from the
                // stored value.
                iMLockScreenNotificationEvent.p2pNotify = userWWSettings == null || userWWSettings.isEnableLockScreenP2pNotify();
                if (userWWSettings != null) {
                    userWWSettings.setLockScreenP2pNotify(p2pNotify);
                    // Only an update that writes at least one row marks success and reports the
                    // requested value; otherwise the event keeps the stored value while the cache
                    // already holds the new one, so with stored false, request true and a count of
                    // 0, the event reports false.
                    if (WWSettingController.this.wwSettingsManager.updateWWsettingsById(userWWSettings) > 0) {
                        iMLockScreenNotificationEvent.success = true;
                        iMLockScreenNotificationEvent.p2pNotify = p2pNotify;
                    }
                }
                EventBus.getDefault().post(iMLockScreenNotificationEvent);
            }
        });
    }

    public void invokeReadLocalWWDataTask(final long userId) {
        submitJobNoCancel("load_ww", new Runnable() {

            @Override
            public void run() {
                String longNick;
                try {
                    // A failed lookup leaves longNick null and the read still runs with it, so the
                    // event is always posted with the caller's userId.
                    longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    longNick = null;
                }
                ReadLocalWWDataEvent readLocalWWDataEvent = new ReadLocalWWDataEvent();
                readLocalWWDataEvent.userId = userId;
                // The same long nick is passed as both arguments.
                readLocalWWDataEvent.mWWSettings = WWSettingController.this.wwSettingsManager.readLocalWWData(longNick, longNick);
                EventBus.getDefault().post(readLocalWWDataEvent);
            }
        });
    }

    public void invokeSaveWWP2pShake(final Bundle bundle, final long selfAliId) {
        submitJob("p2p_shake", new Runnable() {

            @Override
            public void run() {
                // Bundle.getBoolean gives false for a missing key, so a bundle without KEY_SHAKE
                // saves shake off.
                boolean shake = bundle.getBoolean(WWSettingController.KEY_SHAKE);
                // Null goes in the sound slot and the shake value in the last; the sound job below
                // swaps the two slots.
                long updateWWNoticeMode = WWSettingController.this.wwSettingsManager.updateWWNoticeMode(CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(selfAliId), null, shake);
                SaveWWP2pShakeEvent saveWWP2pShakeEvent = new SaveWWP2pShakeEvent();
                boolean result = true;
                // Only a positive update count is success; 0 or a negative count reports failure.
                if (updateWWNoticeMode <= 0) {
                    result = false;
                }
                saveWWP2pShakeEvent.mresult = result;
                EventBus.getDefault().post(saveWWP2pShakeEvent);
            }
        });
    }

    public void invokeSaveWWP2pSoundTask(final Bundle bundle, final long selfAliId) {
        submitJob("p2p_sound", new Runnable() {

            @Override
            public void run() {
                boolean sound = bundle.getBoolean(WWSettingController.KEY_SOUND);
                long updateWWNoticeMode = WWSettingController.this.wwSettingsManager.updateWWNoticeMode(CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(selfAliId), Boolean.valueOf(sound), null);
                SaveWWP2pSoundEvent saveWWP2pSoundEvent = new SaveWWP2pSoundEvent();
                boolean result = true;
                if (updateWWNoticeMode <= 0) {
                    result = false;
                }
                saveWWP2pSoundEvent.mresult = result;
                EventBus.getDefault().post(saveWWP2pSoundEvent);
            }
        });
    }

    /**
     * Flips the stored tribe shake mode rather than setting a given value, so two calls restore
     * the original. If reading throws, the job sends an event reporting failure. Any
     * nonzero update count counts as success.
     */
    public void invokeSaveWWTribeShakeSettingTask(final long userId) {
        submitJob("save_tribe_shake", new Runnable() {

            @Override
            public void run() {
                SaveWWTribeShakeSettingEvent saveWWTribeShakeSettingEvent = new SaveWWTribeShakeSettingEvent();
                WWSettings settings;
                try {
                    String longNickByUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
                    settings = WWSettingController.this.wwSettingsManager.readLocalWWData(longNickByUserId, longNickByUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveWWTribeShakeSettingEvent.isSuccess = false;
                    EventBus.getDefault().post(saveWWTribeShakeSettingEvent);
                    return;
                }
                settings.setTribeShakeMode(!settings.isEnableTribeShake());
                saveWWTribeShakeSettingEvent.isSuccess = WWSettingController.this.wwSettingsManager.updateWWsettingsById(settings) != 0;
                EventBus.getDefault().post(saveWWTribeShakeSettingEvent);
            }
        });
    }

    /**
     * Flips the stored tribe sound mode, like the shake job. A failed read produces an event
     * reporting failure.
     */
    public void invokeSaveWWTribeSoundSettingTask(final long userId) {
        submitJob("save_tribe_sound", new Runnable() {

            @Override
            public void run() {
                SaveWWTribeSoundSettingEvent saveWWTribeSoundSettingEvent = new SaveWWTribeSoundSettingEvent();
                WWSettings settings;
                try {
                    String longNickByUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
                    settings = WWSettingController.this.wwSettingsManager.readLocalWWData(longNickByUserId, longNickByUserId);
                } catch (Exception ignored) {
                    saveWWTribeSoundSettingEvent.isSuccess = false;
                    EventBus.getDefault().post(saveWWTribeSoundSettingEvent);
                    return;
                }
                settings.setTribeSoundMode(!settings.isEnableTribeSound());
                saveWWTribeSoundSettingEvent.isSuccess = WWSettingController.this.wwSettingsManager.updateWWsettingsById(settings) != 0;
                EventBus.getDefault().post(saveWWTribeSoundSettingEvent);
            }
        });
    }

    public boolean readAudioPlayModeSet() {
        // False until recordAudioPlayModeSet has stored a value; both methods share this key, so
        // it must change in both at once.
        return PriviVel.global().getBoolean("ww_audio_play_mode_key", false);
    }

    public boolean recordAudioPlayModeSet(boolean enabled) {
        // Returns the preference store's own result for the write.
        return PriviVel.global().putBoolean("ww_audio_play_mode_key", enabled);
    }
}
