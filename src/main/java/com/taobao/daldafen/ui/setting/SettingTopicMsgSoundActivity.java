/*
 * Screen for turning notification sound and vibration on or off, either for system messages or for
 * one message topic. The type extra chosen by one of the two start methods decides the mode.
 * onCreate binds the views and reads type, topic and title from the intent, then initView gives
 * the sound panel the model for that mode. For system messages, loading and saving go through
 * MsgAttentionSettingController, whose results arrive as events in the onEventMainThread handlers
 * that set or roll back the switches. For a topic, sound state lives in TopicSoundModel and
 * vibration is read from SettingManager. The sound panel is visible only while the sound switch is
 * on.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.widget.sound.SoundPanelView;
import com.taobao.daldafen.common.widget.sound.SystemMsgModel;
import com.taobao.daldafen.common.widget.sound.TopicSoundModel;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.daldafen.controller.setting.UserSettingsController;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SettingTopicMsgSoundActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "SettingSystemMsgSoundActivity";

    /**
     * Intent extra key for the screen type, written by both start methods and read in onCreate.
     */
    private static String KEY_TYPE = "type";

    private static final String KEY_SOUND = "wwSound";
    private static final String KEY_SHAKE = "wwShake";

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SYSTEM_MSG = 1;
    public static final int TYPE_TOPIC = 2;
    /**
     * Exclusive upper bound for onCreate's range check; only values strictly between TYPE_UNKNOWN
     * and TYPE_MAX pass.
     */
    public static final int TYPE_MAX = 4;

    /**
     * Topic and title extras are written only by the topic overload of start.
     */
    private static String KEY_TOPIC = "TOPIC";
    private static String KEY_TITLE = "title";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SOUND_TYPE {
    }

    @SOUND_TYPE
    int type = TYPE_UNKNOWN;
    String topic;
    String title;

    /**
     * Runs the asynchronous load and save tasks for the system-message mode; their outcomes come
     * back through the onEventMainThread handlers below.
     */
    MsgAttentionSettingController attentionSettingController = new MsgAttentionSettingController();

    CoTitleBar titleBar;
    CoMenuSwitchView soundSwitchView;
    CoMenuSwitchView shakeSwitchView;
    SoundPanelView soundPanel;

    /**
     * Only one of these two models is initialized and destroyed, the one that matches type.
     */
    SystemMsgModel systemMsgModel = new SystemMsgModel();
    TopicSoundModel topicSoundModel = new TopicSoundModel();

    UserSettingsController userSettingsController = new UserSettingsController();
    SettingManager settingManager = new SettingManager();

    /**
     * Wraps a single boolean under the given key; this bundle is the payload the save tasks take.
     */
    private Bundle buildParams(String key, boolean value) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    /**
     * Needs type, topic and title already read from the intent. In system mode the switches keep
     * their default state until LoadWWSettingEvent arrives; in topic mode they are set right here.
     */
    private void initView() {
        final String username = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccountLongNick(userId);
        soundSwitchView.setOnClickListener(this);
        shakeSwitchView.setOnClickListener(this);
        switch (type) {
            case TYPE_SYSTEM_MSG:
                titleBar.setTitle(getString(R.string.setting_system_msg_title));
                systemMsgModel.init(userId);
                soundPanel.setSoundModel(systemMsgModel);
                attentionSettingController.invokeLoadWWSettingTask(userId);
                break;
            case TYPE_TOPIC:
                // The fmMessage topic gets a fixed title when none was passed; any other topic
                // shows the title as given, even if it is empty.
                if (TextUtils.equals(topic, "fmMessage") && TextUtils.isEmpty(title)) {
                    titleBar.setTitle(getString(R.string.setting_page_name_fm));
                } else {
                    titleBar.setTitle(title);
                }
                topicSoundModel.setTopic(topic);
                topicSoundModel.init(userId);
                soundPanel.setSoundModel(topicSoundModel);
                boolean sound = topicSoundModel.isSoundEnabled();
                boolean shake = settingManager.isTopicVibrateEnable(username, topic);
                soundSwitchView.setChecked(sound);
                soundPanel.setVisibility(sound ? View.VISIBLE : View.GONE);
                shakeSwitchView.setChecked(shake);
                break;
        }
    }

    /**
     * In system mode the save runs asynchronously and the panel is updated in the SaveSoundEvent
     * handler. In topic mode the model changes at once and the panel follows immediately.
     */
    private void onSwitchSound(boolean enable) {
        switch (type) {
            case TYPE_SYSTEM_MSG:
                attentionSettingController.invokeSaveSoundTask(buildParams(KEY_SOUND, enable), userId);
                break;
            case TYPE_TOPIC:
                topicSoundModel.enableSound(enable);
                soundPanel.setVisibility(enable ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void onSwitchVibrate(boolean enable) {
        CoreApiImpl.getInstance().getAccountBehalfImpl().getAccountLongNick(userId);
        // Only the system-message mode sends a vibrate save request from here.
        switch (type) {
            case TYPE_SYSTEM_MSG:
                attentionSettingController.invokeSaveShake(buildParams(KEY_SHAKE, enable), userId);
                break;
        }
    }

    /**
     * Puts no topic extra, so onCreate rejects a TYPE_TOPIC launch through this overload.
     */
    public static void start(@SOUND_TYPE int type, Context context, long user_Id) {
        Intent intent = new Intent(context, SettingTopicMsgSoundActivity.class);
        intent.putExtra("key_user_id", user_Id);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked sound URI is applied only when the request code equals the ordinal of
        // SoundPlaySetting.BizType.SYSTEM_MSG; any other result just refreshes the panel.
        if (resultCode == RESULT_OK && data != null && data.getData() != null
                && requestCode == SoundPlaySetting.BizType.SYSTEM_MSG.ordinal()) {
            soundPanel.setCustomSound(data.getData());
        } else {
            soundPanel.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the switch's checked state as read at click time, which the save handlers later
        // roll back if saving fails.
        int id = v.getId();
        if (id == R.id.item_sound) {
            onSwitchSound(soundSwitchView.isChecked());
        } else if (id == R.id.item_shake) {
            onSwitchVibrate(shakeSwitchView.isChecked());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sysmsg_sound);
        titleBar = (CoTitleBar) findViewById(R.id.titlebar);
        soundSwitchView = (CoMenuSwitchView) findViewById(R.id.item_sound);
        shakeSwitchView = (CoMenuSwitchView) findViewById(R.id.item_shake);
        soundPanel = (SoundPanelView) findViewById(R.id.sound_panel);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_UNKNOWN);
        topic = getIntent().getStringExtra(KEY_TOPIC);
        title = getIntent().getStringExtra(KEY_TITLE);
        // For example, type 0 or 4 closes the screen, and so does a topic type with an empty
        // topic.
        if (type <= TYPE_UNKNOWN || type >= TYPE_MAX) {
            LogUtil.e("SoundSettingActivity", "unknown type.");
            finish();
        } else if (type == TYPE_TOPIC && TextUtils.isEmpty(topic)) {
            LogUtil.e("SoundSettingActivity", "unknown topic.");
            finish();
        }
        initView();
    }

    @Override
    public void onDestroy() {
        // Releases only the model that initView set up for this type.
        switch (type) {
            case TYPE_SYSTEM_MSG:
                systemMsgModel.destroy();
                break;
            case TYPE_TOPIC:
                topicSoundModel.destroy();
                break;
        }
        super.onDestroy();
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    public void onEventMainThread(final MsgAttentionSettingController.LoadWWSettingEvent event) {
        if (event == null) {
            LogUtil.d(TAG, "read local setting failed ");
            ToastUtils.showShort(this, this.getResources().getString(R.string.ww_settings_save_failed));
            return;
        }
        // Result codes map to switch pairs: 0 both on, 1 sound only, 2 vibrate only, 3 both off.
        // Any other value leaves the switches as they were.
        if (event.isSuccess) {
            int result = event.result;
            switch (result) {
                case 0:
                    soundSwitchView.setChecked(true);
                    shakeSwitchView.setChecked(true);
                    break;
                case 1:
                    soundSwitchView.setChecked(true);
                    shakeSwitchView.setChecked(false);
                    break;
                case 2:
                    soundSwitchView.setChecked(false);
                    shakeSwitchView.setChecked(true);
                    break;
                case 3:
                    soundSwitchView.setChecked(false);
                    shakeSwitchView.setChecked(false);
                    break;
            }
        }
        // Also runs after a failed load, so the panel always matches the sound switch.
        soundPanel.setVisibility(soundSwitchView.isChecked() ? View.VISIBLE : View.GONE);
    }

    public static void start(String topic,String title, Context context,long userId) {
        final Intent intent = new Intent(context, SettingTopicMsgSoundActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra(KEY_TYPE, TYPE_TOPIC);
        intent.putExtra(KEY_TOPIC, topic);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    public void onEventMainThread(MsgAttentionSettingController.SaveSoundEvent event) {
        if (event == null) {
            return;
        }
        // On a failed save, the switch is flipped back to undo the state the user's click left.
        if (!event.mresult) {
            ToastUtils.showShort(this, this.getResources().getString(R.string.ww_settings_save_failed));
            boolean isChecked = soundSwitchView.isChecked();
            soundSwitchView.setChecked(!isChecked);
        } else {
            soundPanel.setVisibility(soundSwitchView.isChecked() ? View.VISIBLE : View.GONE);
        }

    }

    public void onEventMainThread(MsgAttentionSettingController.SaveShakeEvent event) {
        if (event == null) {
            return;
        }
        // A failed vibrate save rolls the shake switch back the same way, with no panel to update.
        if (!event.mresult) {
            ToastUtils.showShort(this, this.getResources().getString(R.string.ww_settings_save_failed));
            boolean isChecked = shakeSwitchView.isChecked();
            shakeSwitchView.setChecked(!isChecked);
        }
    }
}
