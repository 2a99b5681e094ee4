/*
 * Backs the message-notification settings screen: it reads and saves sound, shake and notice-model
 * preferences and reports results as events on MsgBus. Load and save requests run as
 * BaseController jobs, each building one event and posting it when the job runs, so callers
 * subscribe instead of reading return values. Sound settings for system, one-to-one and group
 * messages come from a NoticeExtSettingManager, while notice flags go through the shared
 * NoticeSettingsManager. getFileSimpleInfo resolves a user-picked sound file, copying it into
 * private storage when no file path is available.
 */
package com.taobao.daldafen.controller.setting;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 消息关注设置Controller
 *
 */
public class MsgAttentionSettingController extends BaseController {

    /**
     * Job names handed to submitJob and submitJobNoCancel; the sound-setting request uses its own
     * literal name.
     */
    private final static String TASK_Load_WWSetting = "Load WW setting task";
    private final static String TASK_SAVE_SOUND = "save sound task";
    private final static String TASK_SAVE_SHAKE = "save shake task";
    /**
     * Bundle keys read by invokeSaveSoundTask and invokeSaveShake; a missing key reads as false.
     */
    public static final String KEY_SOUND = "wwSound";
    public static final String KEY_SHAKE = "wwShake";

    NoticeSettingsManager mNoticeSettingsManager = NoticeSettingsManager.getInstance();
    NoticeExtSettingManager noticeExtSettingManagerForMiPush = new NoticeExtSettingManager();

    private IHintService hintService;

    /**
     * Looks the service up lazily and caches it; while the lookup yields null it is retried on
     * every call.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    /**
     * Returns what SoundFileTools reports when it has a path. Otherwise the content is copied into
     * filesDir/custom under the uri's last path segment, replacing any file of that name, and
     * path, size and uri are pointed at the copy. Errors are logged, not thrown, so callers must
     * check path for null.
     */
    public FileTools.FileSimpleInfo getFileSimpleInfo(Context context, Uri uri) {
        FileTools.FileSimpleInfo fileSimpleInfo = SoundFileTools.getFileSimpleInfo(context, uri);
        if (fileSimpleInfo.path == null) {
            fileSimpleInfo.title = uri.getLastPathSegment();
            // 如果没有获取到path，则直接拷贝到应用私有目录
            byte[] buffer = new byte[1024];
            try {
                File saveDir = new File(context.getFilesDir().getAbsolutePath() + "/custom");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // 只取文件名，防止路径穿越
                String fileName = fileSimpleInfo.title == null ? null : new File(fileSimpleInfo.title).getName();
                File saveFile = new File(saveDir.getAbsolutePath() + "/" + fileName);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                // A null descriptor skips the copy, leaving path null.
                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    FileInputStream fis = new FileInputStream(fileDescriptor);
                    FileOutputStream fos = null;
                    try {
                        // Assigned before the output stream opens, so path is already set if the
                        // copy then throws.
                        fileSimpleInfo.path = saveFile.getAbsolutePath();
                        fos = new FileOutputStream(fileSimpleInfo.path);
                        int count;
                        // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes
                        // reads of 1024, 1024 and 452 bytes.
                        while ((count = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                        }
                    } finally {
                        try {
                            parcelFileDescriptor.close();
                            fis.close();
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception e) {
                            LogUtil.e("BaseController", e.getMessage());
                        }
                    }
                    // Size and uri describe the saved copy, not the source.
                    fileSimpleInfo.size = saveFile.length();
                    fileSimpleInfo.uri = Uri.fromFile(saveFile);
                }
            } catch (Exception e) {
                LogUtil.e("BaseController", e.getMessage());
            }
        }
        return fileSimpleInfo;
    }

    /**
     * result carries the notice-model value from NoticeSettingsManager; invokeLoadWWSettingTask
     * always sets isSuccess to true.
     */
    public static class LoadWWSettingEvent extends MsgRoot {
        public Integer result;
        public boolean isSuccess;

    }

    /**
     * Carries no data; posting it only signals subscribers.
     */
    public static class SoundSettingEvent extends MsgRoot {

    }

    /**
     * Pairs a choice type with the picked file's info so both travel as one Serializable value.
     */
    public static class ChooseFileEvent implements Serializable {
        /**
         * Fixed so serialized instances stay readable as the class changes.
         */
        private static final long serialVersionUID = -8637150341485223879L;
        private Serializable chooseType;
        private FileTools.FileSimpleInfo fileSimpleInfo;

        public Serializable getChooseType() {
            return chooseType;
        }

        public FileTools.FileSimpleInfo getFileSimpleInfo() {
            return fileSimpleInfo;
        }

        public void setChooseType(Serializable chooseType) {
            this.chooseType = chooseType;
        }

        public void setFileSimpleInfo(FileTools.FileSimpleInfo fileSimpleInfo) {
            this.fileSimpleInfo = fileSimpleInfo;
        }
    }

    /**
     * mresult is true only when the store reports a positive result.
     */
    public static class SaveSoundEvent extends MsgRoot {
        public boolean mresult;
    }

    public static class SaveShakeEvent extends MsgRoot {
        public boolean mresult;
    }

    /**
     * The preference is written first; a failure while posting the refresh is printed and
     * swallowed, so the stored flag stays.
     */
    public void setNotifyShowStatus(boolean isopen, long userId) {
        PriviVel.global().putBoolean("notify_show", isopen);
        try {
            if (checkHintService()) {
                String userLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
                hintService.post(hintService.buildCategoryRefreshEvent(userLongNick), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getNotifyNeedShow() {
        return false;
    }

    /**
     * Posts the user's notice-model value in a LoadWWSettingEvent when the job runs.
     */
    public void invokeLoadWWSettingTask(final long userId) {
        submitJobNoCancel(TASK_Load_WWSetting, new Runnable() {
            @Override
            public void run() {
                LoadWWSettingEvent event = new LoadWWSettingEvent();
                event.result = mNoticeSettingsManager.getUserNoticeModelSettings(userId);
                event.isSuccess = true;
                MsgBus.postMsg(event);
            }
        });
    }

    public void submitRequestSoundSettingTask() {
        submitJob("qu_ss", new Runnable() {
            @Override
            public void run() {
                SoundSettingEvent event = new SoundSettingEvent();
                MsgBus.postMsg(event);
            }
        });
    }

    public boolean needShowWWSetting(long userId) {
        return true;
    }

    public boolean hasNewMCCategory() {
        return false;
    }

    /**
     * System, one-to-one and group sound settings differ only in the BizType handed to the ext
     * manager.
     */
    public SoundPlaySetting getSoundPlaySetting(long userId) {
        return noticeExtSettingManagerForMiPush.getSoundPlaySetting(SoundPlaySetting.BizType.SYSTEM_MSG, userId);
    }

    public SoundPlaySetting getWWP2pSoundPlaySetting(long userId) {
        return noticeExtSettingManagerForMiPush.getSoundPlaySetting(SoundPlaySetting.BizType.IM_P2P, userId);
    }

    public SoundPlaySetting getWWTribeSoundPlaySetting(long userId) {
        return noticeExtSettingManagerForMiPush.getSoundPlaySetting(SoundPlaySetting.BizType.IM_TRIBE, userId);
    }

    public void invokeSaveSoundTask(final Bundle bundle, final long userId) {
        submitJob(TASK_SAVE_SOUND, new Runnable() {
            @Override
            public void run() {
                boolean wwSound = bundle.getBoolean(KEY_SOUND);
                long result = mNoticeSettingsManager.updateSoundNotice(userId, wwSound);
                SaveSoundEvent event = new SaveSoundEvent();
                // For example a result of 1 gives mresult true, while 0 or -1 gives false.
                if (result > 0) {
                    event.mresult = true;
                } else {
                    event.mresult = false;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    public void invokeSaveShake(final Bundle bundle, final long userId) {
        if (mNoticeSettingsManager == null) {
            return;
        }

        // Mirrors invokeSaveSoundTask but writes the shake flag and posts SaveShakeEvent.
        submitJob(TASK_SAVE_SHAKE, new Runnable() {
            @Override
            public void run() {
                boolean wwShake = bundle.getBoolean(KEY_SHAKE);
                long result = mNoticeSettingsManager.updateShakeNotice(userId, wwShake);
                SaveShakeEvent event = new SaveShakeEvent();
                if (result > 0) {
                    event.mresult = true;
                } else {
                    event.mresult = false;
                }
                MsgBus.postMsg(event);
            }
        });
    }
}
