/*
 * A panel of radio buttons that picks the sound for one playSoundType: a system default ringtone,
 * a bundled raw sound, or a user-chosen audio file. Each click changes the shared SoundPlaySetting
 * from getSoundPlaySetting, previews the sound and stores it through the SoundPlayer singleton
 * under userId. The chosen custom URI is kept in customerView's tag, and LoadCustomerFile resolves
 * it off the main thread before handing it to updateCustomSetting. Picker results arrive as
 * ChooseFileEvent through the bus registration done by the base class. doCleanUp stops playback
 * and drops the player.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.daldafen.utils.TopConstant;

import java.io.File;

@Deprecated
public class DefaultSoundPanel extends AbsSoundPanel {

    private RadioButton customerView;

    private RadioButton defaultTextView;

    private RadioButton wwTextView;

    /**
     * Decides what a click on customerView does: true reloads and previews the file in its tag,
     * false opens the audio picker. It is set true when the button becomes checked, and false
     * after either action or after setCheckedView restores a custom setting.
     */
    private boolean changeFile = true;

    /**
     * Read from the first attribute of settingCustomAttr; it selects the E variant of the bundled
     * sound and its label.
     */
    private boolean isESetting;

    /**
     * Owner key used when storing settings, -1 until setUserId is called; init(long, ...) passes
     * its id to updateViewBySoundSetting but does not set this field.
     */
    private long userId = -1;

    /**
     * Set to null by doCleanUp, after which playSoundForClick and updateCustomSetting do nothing.
     */
    SoundPlayer soundPlayer = SoundPlayer.getInstance();

    protected TrackHelper trackHelper = new TrackHelper();

    public DefaultSoundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super() has returned, so initView has already found wwTextView, which may
        // need relabeling here.
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.settingCustomAttr);
        isESetting = typedArray.getBoolean(0, false);
        if (isESetting) {
            wwTextView.setText(context.getString(R.string.setting_e_notify_new_sound));
        }
        typedArray.recycle();
    }

    private synchronized void updateCustomSetting(final FileTools.FileSimpleInfo file, final boolean needSave) {
        if (file == null) {
            return;
        }
        if (soundPlayer != null) {
            // Decoding, then keeping only the last path segment, turns a title such as
            // %2Fsdcard%2Fa.mp3 into a.mp3 for the label.
            String title = Uri.decode(file.title);
            if (StringUtils.isNotBlank(title) && (title.contains("/") || title.contains("\\"))) {
                title = (new File(title)).getName();
            }
            customerView.setText(title);
            // The tag holds the URI string that the customerView click handler later reloads.
            customerView.setTag(file.uri.toString());
            // Only user-driven loads pass true; restoring the view passes false, so the stored
            // setting is not rewritten.
            if (needSave) {
                SoundPlaySetting soundPlaySetting = getSoundPlaySetting();
                soundPlaySetting.resourceType = SoundPlaySetting.ResourceType.CUSTOM_FILE;
                soundPlaySetting.path = file.uri.toString();
                soundPlayer.setIMSoundSettings(soundPlaySetting, userId);
            }
            // Preloads by filesystem path when one is known, otherwise by the URI.
            if (StringUtils.isBlank(file.path)) {
                soundPlayer.perLoadResource(file.uri);
            } else {
                soundPlayer.perLoadResource(file.path);
            }
        }
    }

    @Override
    public void doCleanUp() {
        if (soundPlayer != null) {
            soundPlayer.stopAllPlaying();
            soundPlayer = null;
        }
    }

    @Override
    public void initView(ViewParent parent) {
        // The view fields have no initializers, so values assigned here during the superclass
        // constructor are kept; fields with initializers, such as soundPlayer, are assigned only
        // after this method returns.
        LayoutInflater.from(AppContext.getInstance().getContext()).inflate(getLayoutId(), this, true);
        defaultTextView = (RadioButton) findViewById(R.id.sound_choise_default);
        wwTextView = (RadioButton) findViewById(R.id.sound_choise_ww);

        defaultTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackHelper.trackLogs(getTrackModel(), "set_default_sound" + TopConstant.TrackConstants.ACTION_CLICK_POSTFIX);
                SoundPlaySetting setting = getSoundPlaySetting();
                setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
                setting.path = SoundPlayer.getDefaultRingPath();
                playSoundForClick(setting.resourceType, setting.path);
                soundPlayer.setIMSoundSettings(setting, userId);
            }
        });

        wwTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackHelper.trackLogs(getTrackModel(), "set_ww_sound" + TopConstant.TrackConstants.ACTION_CLICK_POSTFIX);
                SoundPlaySetting setting = getSoundPlaySetting();
                if (isESetting) {
                    setting.resourceType = SoundPlaySetting.ResourceType.DALDAFEN_E_RAW_FILE;
                } else {
                    setting.resourceType = SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE;
                }

                setting.path = SoundPlaySetting.getWWSoundFilePath(setting.playSoundType);
                setting.subSoundType = 0;
                // The preview always takes the raw-file branch of playSoundForClick, even when the
                // stored type is the E variant.
                playSoundForClick(SoundPlaySetting.ResourceType.DALDAFEN_RAW_FILE, setting.path);
                soundPlayer.setIMSoundSettings(setting, userId);
            }
        });

        customerView = (RadioButton) findViewById(R.id.customer_file);
        customerView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    changeFile = true;
                }

            }
        });
        customerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(getTrackModel(), "set_custom_sound" + TopConstant.TrackConstants.ACTION_CLICK_POSTFIX);
                String tag = (String) customerView.getTag();
                // The checked listener raises changeFile only when the button becomes checked, so
                // a click that newly selects this option replays the stored file. A click on an
                // option that is already selected opens the picker instead.
                if (changeFile && StringUtils.isNotBlank(tag)) {
                    new LoadCustomerFile(getActivity(), tag, true, true).execute();
                    changeFile = false;
                } else {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("audio/*");
                        if (getActivity() != null) {
                            // The request code is playSoundType's ordinal, and onEventMainThread
                            // acts only on a ChooseFileEvent whose choose type equals this panel's
                            // playSoundType. With no Activity nothing is launched, but changeFile
                            // is still cleared.
                            getActivity().startActivityForResult(intent, getSoundPlaySetting().playSoundType
                                    .ordinal());
                        }
                        changeFile = false;
                    } catch (Exception e) {
                        LogUtil.e("SoundChoisePanel", e.toString());
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.sound_selfsel_failed, new Object[0]);
                    }

                }

            }
        });
    }

    public void onEventMainThread(MsgAttentionSettingController.ChooseFileEvent event) {
        if (event == null) {
            return;
        }
        if (event.getChooseType().equals(getSoundPlaySetting().playSoundType)) {
            if (event.getFileSimpleInfo() != null) {
                // The limit is 1024 * 1024 = 1,048,576 bytes; a file of exactly that size is
                // accepted.
                if (event.getFileSimpleInfo().size > 1024 * 1024) {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.custom_file_too_large, new Object[0]);
                } else {
                    updateCustomSetting(event.getFileSimpleInfo(), true);
                }
            } else {
                // With no file info, the buttons are reset to match the current setting, using
                // user id -1.
                updateViewBySoundSetting(-1,getSoundPlaySetting());
            }
        }
    }

    public void playSoundForClick(SoundPlaySetting.ResourceType choiseType, String path) {
        playSoundForClick(choiseType, path, null);
    }

    public void setCheckedView(SoundPlaySetting soundSetting) {
        switch (soundSetting.resourceType) {
            case SYSTEM_FILE:
                defaultTextView.setChecked(true);
                break;
            case CUSTOM_FILE:
                customerView.setChecked(true);
                customerView.setTag(soundSetting.path);
                // This must come after setChecked: checking customerView can fire the listener
                // that sets changeFile to true. Resetting it here makes the next click open the
                // picker rather than reload the same file.
                changeFile = false;
                new LoadCustomerFile(getActivity(), soundSetting.path, false, false).execute();
                break;
            // Any other type, including the E raw type, selects the bundled-sound option.
            case DALDAFEN_RAW_FILE:
            default:
                wwTextView.setChecked(true);
                break;
        }
    }

    @Override
    public void updateViewBySoundSetting(long userId, SoundPlaySetting soundSetting) {
        if (soundSetting == null) {
            return;
        }
        // Loads the last custom file without saving or playing it, so the custom option shows its
        // name and tag even when another option is selected.
        String lastCustomfile = soundPlayer.getLastCustomfilePath(soundSetting.playSoundType, userId);
        if (StringUtils.isNotBlank(lastCustomfile)) {
            new LoadCustomerFile(getActivity(), lastCustomfile, false, false).execute();
        }
        setCheckedView(soundSetting);
    }

    public void playSoundForClick(SoundPlaySetting.ResourceType choiseType, String path, Uri uri) {
        if (soundPlayer == null) {
            return;
        }
        // Stops any earlier preview so that quick clicks do not overlap.
        soundPlayer.stopAllPlaying();
        switch (choiseType) {
            case DALDAFEN_RAW_FILE:
                soundPlayer.playRawFile(path);
                break;
            default:
                // A blank path means the sound is reachable only through its URI.
                if (StringUtils.isBlank(path)) {
                    soundPlayer.playSound(uri);
                    return;
                }
                soundPlayer.playSound(path);
                break;

        }
    }

    public int getLayoutId() {
        return R.layout.jdy_settings_voice_choise;
    }

    public AppModule getTrackModel() {
        return AppModule.NOTIFY_SETTING;
    }

    /**
     * Resolves a URI string to file info off the main thread, then applies it on the main thread
     * and optionally previews it. The context comes from the caller's getActivity() and may be
     * null.
     */
    public class LoadCustomerFile extends AsyncTask<Void, Void, FileTools.FileSimpleInfo> {
        private Uri uri;

        private boolean save;

        private boolean play;
        private Context mContext;

        public LoadCustomerFile(Context activity, String tag, boolean isSave, boolean isPlay) {
            uri = Uri.parse(tag);
            save = isSave;
            play = isPlay;
            mContext = activity;
        }

        @Override
        public FileTools.FileSimpleInfo doInBackground(Void... params) {
            return SoundFileTools.getFileSimpleInfo(mContext, uri);
        }

        @Override
        public void onPostExecute(FileTools.FileSimpleInfo result) {
            // A result with neither a path nor a URI is dropped without notice.
            if (result != null && (StringUtils.isNotBlank(result.path) || result.uri != null)) {
                updateCustomSetting(result, save);
                if (play) {
                    // Passes the original uri, so playback falls back to it when result.path is
                    // blank.
                    playSoundForClick(SoundPlaySetting.ResourceType.CUSTOM_FILE, result.path, uri);
                }
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
