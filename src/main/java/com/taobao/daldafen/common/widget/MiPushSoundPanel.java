/*
 * Settings panel that lets the user pick a notification ring from a default system sound and two
 * bundled raw sounds, keeping its radio buttons in step with a per-user setting held through
 * NoticeExtSettingManager. Construction starts a background LoadSoundSetting task, which fetches
 * the setting over the network and posts an EventLoad on MsgBus; its handler applies the result to
 * the view. Each button click previews the sound at once and submits a CommitSoundPlaySetting
 * task. That task's EventUpdate either confirms the new setting or, on failure, shows a toast and
 * restores the last known one. The tasks are static nested classes that get userId and the manager
 * copied into their fields.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.top.android.TrackConstants;

public class MiPushSoundPanel extends AbsSoundPanel {
    private RadioButton defaultTextView;
    private RadioButton orderTextView;
    private RadioButton wwTextView;

    /**
     * Account whose ring setting is loaded and committed; it is copied into every background task.
     */
    private long userId;
    /**
     * One manager instance is shared by the load task and every commit task.
     */
    NoticeExtSettingManager noticeExtSettingManager;

    private TrackHelper trackHelper = new TrackHelper();
    /**
     * Shared player, stopped before each preview so a new click cuts off the sound of the previous
     * one.
     */
    SoundPlayer mSoundPlayer = SoundPlayer.getInstance();

    static {
        ReportUtil.by(-1333261409);
    }

    public MiPushSoundPanel(Context context, long userId, AttributeSet attrs) {
        super(context, attrs);
        this.userId = userId;
        this.noticeExtSettingManager = new NoticeExtSettingManager();
        // Must run after userId and the manager are assigned, because the load task copies both
        // fields when it is built.
        requestSettings();
    }

    /**
     * Runs the fetch off the UI thread; the result comes back only as an EventLoad message, not as
     * a return value.
     */
    private void requestSettings(){
        LoadSoundSetting loadSoundSetting = new LoadSoundSetting();
        loadSoundSetting.userId = userId;
        loadSoundSetting.noticeExtSettingManager = noticeExtSettingManager;
        ThreadManager.getInstance().submit(loadSoundSetting, "setting sound", "request", false);
    }

    @Override
    protected void initView(ViewParent parent) {
        // 加载内容
        LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.jdy_settings_msg_voice_choise, this, true);
        // 查找组件
        defaultTextView = (RadioButton) findViewById(R.id.sound_choise_default);
        wwTextView = (RadioButton) findViewById(R.id.sound_choise_ww);

        // 绑定事件
        defaultTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(getTrackModel(), "set_default_sound" + TrackConstants.ACTION_CLICK_POSTFIX);
                // The default option stores a system file path and is marked SYSTEM_FILE, which
                // playSoundForClick routes to playFile.
                String path = SoundPlayer.getDefaultRingPath();

                CommitSoundPlaySetting commitSoundPlaySetting = new CommitSoundPlaySetting();
                commitSoundPlaySetting.userId = userId;
                commitSoundPlaySetting.noticeExtSettingManager = noticeExtSettingManager;
                commitSoundPlaySetting.path = path;
                // The business type is carried over from the currently held setting, so only the
                // sound resource changes.
                commitSoundPlaySetting.playSoundType = getSoundPlaySetting().playSoundType;
                commitSoundPlaySetting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
                // The commit runs in the background while the preview below plays at once, so the
                // clicked button stays checked until the EventUpdate handler confirms or reverts
                // it.
                ThreadManager.getInstance().submit(commitSoundPlaySetting, "setting sound", "settings", false);
                // 播放
                playSoundForClick(SoundPlaySetting.ResourceType.SYSTEM_FILE, path);
            }
        });
        wwTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(getTrackModel(), "set_ww_sound" + TrackConstants.ACTION_CLICK_POSTFIX);
                // The bundled sound path depends on the current business type; subType is left at
                // 0, which updateViewBySoundSetting maps back to this button.
                String path = SoundPlaySetting.getWWSoundFilePath(getSoundPlaySetting().playSoundType);

                CommitSoundPlaySetting commitSoundPlaySetting = new CommitSoundPlaySetting();
                commitSoundPlaySetting.userId = userId;
                commitSoundPlaySetting.noticeExtSettingManager = noticeExtSettingManager;
                commitSoundPlaySetting.path = path;
                commitSoundPlaySetting.playSoundType = getSoundPlaySetting().playSoundType;
                commitSoundPlaySetting.resourceType = SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE;
                ThreadManager.getInstance().submit(commitSoundPlaySetting, "setting sound", "settings", false);
                // 播放
                playSoundForClick(SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE, path);
            }
        });

        orderTextView = (RadioButton) findViewById(R.id.sound_choise_order);
        orderTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(getTrackModel(), "set_ww_sound" + TrackConstants.ACTION_CLICK_POSTFIX);
                // Same lookup as the chat sound, but with sub-type 1 passed in to select the other
                // bundled sound.
                String path = SoundPlaySetting.getWWSoundFilePath(getSoundPlaySetting().playSoundType,1);

                CommitSoundPlaySetting commitSoundPlaySetting = new CommitSoundPlaySetting();
                commitSoundPlaySetting.userId = userId;
                commitSoundPlaySetting.noticeExtSettingManager = noticeExtSettingManager;
                commitSoundPlaySetting.path = path;
                commitSoundPlaySetting.playSoundType = getSoundPlaySetting().playSoundType;
                commitSoundPlaySetting.resourceType = SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE;
                // subType 1 is what updateViewBySoundSetting later reads as subSoundType to check
                // this button again; the other two options leave it at the default 0.
                commitSoundPlaySetting.subType = 1;
                ThreadManager.getInstance().submit(commitSoundPlaySetting, "setting sound", "settings", false);
                // 播放
                playSoundForClick(SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE, path);
            }
        });
        //隐藏自定义
        View customerFile = findViewById(R.id.customer_file);
        // With no custom file option shown, a stored CUSTOM_FILE setting is displayed on the
        // default button instead.
        customerFile.setVisibility(GONE);
    }

    /**
     * Only previews the sound; no stored setting is changed here.
     */
    private void playSoundForClick(SoundPlaySetting.ResourceType type, String path){
        mSoundPlayer.stop();
        switch (type){
            case DALDAFEN_RAW_FILE:
                mSoundPlayer.playRawFile(path);
                break;
            // SYSTEM_FILE and CUSTOM_FILE are file paths. Only DALDAFEN_RAW_FILE goes through
            // playRawFile.
            default://系统，自定义
                mSoundPlayer.playFile(path);
                break;
        }


    }

    @Override
    protected void updateViewBySoundSetting(long userId, SoundPlaySetting soundSetting) {
        // A null setting leaves the buttons as they are.
        if(soundSetting == null){
            return ;
        }
        switch (soundSetting.resourceType){
            case DALDAFEN_RAW_FILE: {
                // Example: DALDAFEN_RAW_FILE with subSoundType 1 checks the order button, while
                // subSoundType 0 or any other value checks the chat-sound button.
                switch (soundSetting.subSoundType) {
                    case 1:
                        orderTextView.setChecked(true);
                        break;
                    default:
                        wwTextView.setChecked(true);
                        break;
                }
            } break;
            // Custom and system files both check the default button, since only three options
            // exist in this panel.
            case CUSTOM_FILE:
            case SYSTEM_FILE:
                defaultTextView.setChecked(true);
                break;
        }
    }


    /**
     * Receives the result posted by CommitSoundPlaySetting. On failure the click has already moved
     * the radio selection, so re-applying getSoundPlaySetting() puts the view back to the last
     * known setting.
     */
    public void onEventMainThread(EventUpdate eventUpdate){
        if(eventUpdate.suc){
            updateSoundSetting(eventUpdate.soundSetting);
        }else{
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.op_failed);
            updateSoundSetting(getSoundPlaySetting());
        }
    }

    /**
     * Receives the result of the initial load. A failed fetch is ignored without a toast, and the
     * buttons keep their current state.
     */
    public void onEventMainThread(EventLoad eventLoad){
        if(eventLoad.suc){
            updateSoundSetting(eventLoad.soundSetting);
        }
    }



    @Override
    protected void doCleanUp() {

    }

    private AppModule getTrackModel(){
        return AppModule.NOTIFY_SETTING;
    }

    /**
     * Result of a commit: suc comes from the update call, and soundSetting is the value that was
     * sent, not a value read back.
     */
    private static class EventUpdate extends MsgRoot {
        boolean suc;
        SoundPlaySetting soundSetting;

        static {
            ReportUtil.by(1797470814);
        }
    }

    /**
     * Result of the load: suc is true exactly when a non-null setting came back.
     */
    private static class EventLoad extends MsgRoot {
        boolean suc;
        SoundPlaySetting soundSetting;

        static {
            ReportUtil.by(-941414469);
        }
    }

    private static class LoadSoundSetting implements Runnable {
        long userId;
        NoticeExtSettingManager noticeExtSettingManager;

        static {
            ReportUtil.by(-1482780468);
            ReportUtil.by(-1390502639);
        }

        @Override
        public void run() {
            EventLoad load = new EventLoad();
            // The return value is used directly, so the call finishes before the message is
            // posted; a null result counts as failure.
            SoundPlaySetting soundSetting = noticeExtSettingManager.requestNoticeSoundRingFromNet(userId);
            load.suc = (soundSetting != null);
            load.soundSetting = soundSetting;
            MsgBus.postMsg(load);
        }
    }

    private static class CommitSoundPlaySetting implements Runnable{
        long userId;
        NoticeExtSettingManager noticeExtSettingManager;
        String path;
        SoundPlaySetting.ResourceType resourceType;
        SoundPlaySetting.BizType playSoundType;
        int subType;

        static {
            ReportUtil.by(-855281143);
            ReportUtil.by(-1390502639);
        }

        @Override
        public void run() {
            EventUpdate eventUpdate = new EventUpdate();
            // Builds a fresh setting from the copied fields, so the panel's held setting is never
            // touched from this background thread.
            SoundPlaySetting soundPlaySetting = new SoundPlaySetting();
            soundPlaySetting.playSoundType = playSoundType;
            soundPlaySetting.resourceType = resourceType;
            soundPlaySetting.path = path;
            soundPlaySetting.subSoundType = subType;
            eventUpdate.suc = noticeExtSettingManager.requestUpdateNoticeSoundRing(userId, soundPlaySetting);
            eventUpdate.soundSetting = soundPlaySetting;

            MsgBus.postMsg(eventUpdate);
        }
    }
}
