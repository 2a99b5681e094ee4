/*
 * A radio-button panel that lets the user pick a notification sound: system default, ding-dong, IM
 * ding or a custom audio file. setSoundModel must be called first. It takes the model's
 * SoundPlaySetting, hides the buttons the model does not offer and syncs the checked state. Each
 * preset click updates that setting, previews the sound through AbsSoundModel.playSound and asks
 * the model to persist it. The custom option opens a system audio picker after a permission check.
 * setCustomSound takes a picked Uri, checks its size and saves it the same way.
 */
package com.taobao.daldafen.common.widget.sound;

import android.Manifest;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.common.widget.ISoundPanel;
import com.taobao.daldafen.hint.sound.SoundPlayer;

import java.io.File;

public class SoundPanelView extends LinearLayout implements ISoundPanel, View.OnClickListener {

    /**
     * Info for the last accepted custom file; it is set only after the file passes the size
     * checks.
     */
    protected FileTools.FileSimpleInfo customSoundInfo;
    protected AbsSoundModel soundModel;
    protected SoundPlaySetting setting;
    /**
     * Switches the custom button between preview and re-pick. When false, a custom click with a
     * saved custom path previews that file and sets this to true, so the next custom click opens
     * the picker. Preset buttons and a successful pick reset it to false.
     */
    boolean chooseFile = false;
    SoundPlayer soundPlayer = SoundPlayer.getInstance();
    protected RadioButton sysDefaultButton;
    protected RadioButton dingDongButton;
    protected RadioButton dingDongIMButton;
    protected RadioButton customButton;

    public SoundPanelView(Context context) {
        this(context, null);
    }

    public SoundPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView so that the findViewById calls find the
        // buttons.
        LayoutInflater.from(context).inflate(getLayoutRes(), this);
        initView();
    }

    /**
     * Resolves path, title and size for the Uri and rejects it when no path resolves or it is
     * larger than 1 << 20 bytes (1,048,576). On success the setting switches to CUSTOM_FILE, the
     * model persists it and the buttons refresh. A rejected file leaves the setting unchanged.
     */
    private boolean getFileInfoAndSetCustomSound(@NonNull Uri uri) {
        FileTools.FileSimpleInfo fileInfo = SoundFileTools.getFileSimpleInfo(getContext(), uri);
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.path)) {
            return false;
        }
        if (fileInfo.size > (1 << 20)) {
            ToastUtils.showShort(AppContext.getInstance().getContext(),
                    R.string.custom_file_too_large);
            // Re-checks the button that matches the unchanged setting, because the custom radio
            // may already show as checked from the click.
            notifyDataSetChanged();
            return false;
        }
        // size unknown: fall back to the file on disk
        if (fileInfo.size < 1) {
            // File.length() returns 0 for a path that does not exist on disk, so such a file
            // passes this check.
            File tmpFile = new File(fileInfo.path);
            if (tmpFile.length() > (1 << 20)) {
                ToastUtils.showShort(AppContext.getInstance().getContext(),
                        R.string.custom_file_too_large);
                notifyDataSetChanged();
                return false;
            }
        }
        // After a new file is accepted, the next custom click previews it instead of opening the
        // picker.
        chooseFile = false;
        customSoundInfo = fileInfo;
        setting.resourceType = SoundPlaySetting.ResourceType.CUSTOM_FILE;
        setting.path = fileInfo.path;
        setting.title = fileInfo.title;
        soundModel.updateSoundResource();
        notifyDataSetChanged();
        return true;
    }

    /**
     * The do/while(false) lets the preview branch break out early and still reach the tracking
     * call at the end. shouldPick records whether the picker path was taken.
     */
    private void onClickRadioCustom() {
        boolean shouldPick = true;
        do {
            if (!chooseFile && setting.resourceType == SoundPlaySetting.ResourceType.CUSTOM_FILE
                    && setting.path != null) {
                chooseFile = true;
                AbsSoundModel.playSound(soundPlayer, SoundPlaySetting.ResourceType.CUSTOM_FILE,
                        setting.path, null);
                shouldPick = false;
                break;
            }
            if (setting.resourceType == SoundPlaySetting.ResourceType.CUSTOM_FILE) {
                chooseFile = false;
            }
            try {
                Intent intentChoiceFile = new Intent(Intent.ACTION_GET_CONTENT);
                intentChoiceFile.setType("audio/*");
                if (getContext() instanceof Activity) {
                    Activity context = (Activity) getContext();
                    // The request code is the ordinal of setting.playSoundType, which ties the
                    // picker result to this setting's play type.
                    context.startActivityForResult(intentChoiceFile, setting.playSoundType.ordinal());
                }
            } catch (Exception ex) {
                ImLog.eMsg("SoundChoisePanel", ex.toString());
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.sound_selfsel_failed);
            }
        } while (false);
        TrackMap trackMap = new TrackMap("pickAudio", String.valueOf(shouldPick));
        trackMap.addMap("OsVersion", Build.VERSION.SDK_INT);
        ImUtils.monitorUT("ImSoundChooseCustomV42", trackMap);
    }

    @Override
    public void init(SoundPlaySetting setting) {
        if (soundModel == null) {
            throw new IllegalArgumentException("soundModel should be init first.");
        }
        this.setting = setting;
        // Only checks the matching button and does not show the custom title. Order, AMP and
        // Daldafen E types check nothing.
        switch (setting.resourceType) {
            case SYSTEM_FILE:
                sysDefaultButton.setChecked(true);
                break;
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
                dingDongButton.setChecked(true);
                break;
            case DINGDONG_IM:
                dingDongIMButton.setChecked(true);
                break;
            case CUSTOM_FILE:
                customButton.setChecked(true);
                break;
        }
    }

    /**
     * Subclasses may override this to supply another layout. It runs from the constructor, before
     * a subclass's own field initializers, so an override must not rely on subclass fields.
     */
    public int getLayoutRes() {
        return R.layout.widget_sound_panel;
    }

    /**
     * Also runs from the constructor. If the layout lacks any of the four radio ids,
     * setOnClickListener throws NullPointerException.
     */
    public void initView() {
        sysDefaultButton = (RadioButton) findViewById(R.id.radio_default);
        dingDongButton = (RadioButton) findViewById(R.id.radio_dingdong);
        dingDongIMButton = (RadioButton) findViewById(R.id.radio_dingdong_im);
        customButton = (RadioButton) findViewById(R.id.radio_custom);
        sysDefaultButton.setOnClickListener(this);
        dingDongButton.setOnClickListener(this);
        dingDongIMButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
    }

    /**
     * Unlike init, this also shows a custom file's title on the custom button. It does nothing
     * before a setting exists. ORDER_FILE, AMP_FILE and DALDAFEN_E_RAW_FILE leave the buttons as
     * they are.
     */
    public void notifyDataSetChanged() {
        if (setting != null) {
            switch (setting.resourceType) {
                case SYSTEM_FILE:
                    sysDefaultButton.setChecked(true);
                    break;
                case DALDAFEN_RAW_FILE:
                case DINGDONG:
                    dingDongButton.setChecked(true);
                    break;
                case DINGDONG_IM:
                    dingDongIMButton.setChecked(true);
                    break;
                case CUSTOM_FILE:
                    customButton.setChecked(true);
                    if (!TextUtils.isEmpty(setting.title)) {
                        customButton.setText(setting.title);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.radio_default) {
            chooseFile = false;
            setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
            AbsSoundModel.playSound(soundPlayer, SoundPlaySetting.ResourceType.SYSTEM_FILE,
                    SoundPlayer.getDefaultRingPath(), null);
            soundModel.updateSoundResource();
            ImUtils.monitorUT("ImSoundChooseDefV42", new TrackMap("OsVersion", String.valueOf(Build.VERSION.SDK_INT)));
        } else if (i == R.id.radio_dingdong) {
            chooseFile = false;
            // Saved as DINGDONG with path "dingdong", while the preview plays the DALDAFEN_RAW_FILE
            // raw name. Both types map to this button.
            setting.resourceType = SoundPlaySetting.ResourceType.DINGDONG;
            setting.path = "dingdong";
            AbsSoundModel.playSound(soundPlayer, SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE, SoundPlaySetting.getRawFileName(SoundPlaySetting
                    .ResourceType.DALDAFEN_RAW_FILE), null);
            soundModel.updateSoundResource();
            ImUtils.monitorUT("ImSoundChooseDongLongV42", new TrackMap("OsVersion", String.valueOf(Build.VERSION.SDK_INT)));
        } else if (i == R.id.radio_dingdong_im) {
            chooseFile = false;
            setting.resourceType = SoundPlaySetting.ResourceType.DINGDONG_IM;
            // "sent" is stored as the path, while the preview plays the raw name that
            // getRawFileName returns for DINGDONG_IM.
            setting.path = "sent";
            AbsSoundModel.playSound(soundPlayer, SoundPlaySetting.ResourceType.DINGDONG_IM, SoundPlaySetting.getRawFileName(SoundPlaySetting.ResourceType
                    .DINGDONG_IM), null);
            soundModel.updateSoundResource();
            ImUtils.monitorUT("ImSoundChooseDingdongV42", new TrackMap("OsVersion", String.valueOf(Build.VERSION.SDK_INT)));
        } else if (i == R.id.radio_custom) {
            // Assumes the panel's context is a BaseFragmentActivity; any other context makes this
            // cast throw ClassCastException.
            final BaseFragmentActivity activity = (BaseFragmentActivity) getContext();
            if (activity != null) {
                // The picker opens only after the permission is granted. On Android 13 (T) or
                // later, with a target SDK that is also at least T, the request is
                // READ_MEDIA_AUDIO; otherwise it is READ_EXTERNAL_STORAGE. A denial shows a toast,
                // and the never-ask-again case does nothing.
                activity.checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onSucceed(String[] permissions) {
                        onClickRadioCustom();
                    }

                    @Override
                    public void onFailed(String[] permissions) {
                        if (ImLog.debug()) {
                            ImLog.dMsg("SoundPannelView", "READ_MEDIA_AUDIO permission grant FAILED");
                        }
                        ToastUtils.showShort(activity, "READ_MEDIA_AUDIO permission grant FAILED");
                    }

                    @Override
                    public void onNotAskAgain(String[] permissions) {

                    }
                }, false, new String[]{
                        (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(activity.getApplication())) ?
                                Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        }
    }

    @Override
    public void clean() {
    }

    /**
     * Returns true only when the Uri resolves to a file within the size limit and the choice has
     * been saved. A null Uri gives a toast and false.
     */
    public boolean setCustomSound(Uri uri) {
        if (uri == null) {
            if (ImLog.debug()) {
                ImLog.dMsg("SoundPannelView", uri == null ? "custom uri is null" : uri.toString());
            }
            ToastUtils.showShort(getContext(), R.string.custom_file_invalid);
            return false;
        } else {
            return getFileInfoAndSetCustomSound(uri);
        }
    }

    /**
     * Must run before init and before any click. Each button's visibility comes from
     * isResourceEnabled, and the ding-dong button is tied to DALDAFEN_RAW_FILE. For example,
     * P2PSoundModel returns false for that type, so its panel hides the ding-dong button. A null
     * model is stored and the buttons are left as they are.
     */
    public void setSoundModel(AbsSoundModel soundModel) {
        this.soundModel = soundModel;
        if (this.soundModel != null) {
            this.setting = this.soundModel.getSoundSetting();
            sysDefaultButton.setVisibility(soundModel.isResourceEnabled(SoundPlaySetting.ResourceType.SYSTEM_FILE) ? VISIBLE : GONE);
            dingDongButton.setVisibility(soundModel.isResourceEnabled(SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE) ? VISIBLE : GONE);
            dingDongIMButton.setVisibility(soundModel.isResourceEnabled(SoundPlaySetting.ResourceType.DINGDONG_IM) ? VISIBLE : GONE);
            customButton.setVisibility(soundModel.isResourceEnabled(SoundPlaySetting.ResourceType.CUSTOM_FILE) ? VISIBLE : GONE);
            notifyDataSetChanged();
        }
    }
}
