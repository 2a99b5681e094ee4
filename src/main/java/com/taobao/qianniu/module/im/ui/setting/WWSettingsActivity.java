/*
 * Settings screen for chat options. It tags each of five row layouts with a constant and sends
 * every tap on them through one shared click listener to a handler. Three rows are on/off toggles:
 * floating chat, audio play mode and enter mode. Their handlers read the stored flag, invert it,
 * refresh the label and switch, then save it, and init reads the same stored values to set the
 * starting UI. The other two rows open the quick-phrase screen or launch the auto-reply plugin by
 * uniform URI. A picked custom ringtone result is forwarded as an event on the default EventBus,
 * and a float-status event can turn the float row's UI off.
 */
package com.taobao.qianniu.module.im.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.qianniu.module.im.floatball.FloatChatController;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseSettingActivity;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WWSettingsActivity extends BaseFragmentActivity {
    private static final String sTAG = "WWSettingsActivity";

    /**
     * Owns the stored audio play mode flag, read in init and flipped in onWWAudioPlayModeSetting.
     */
    WWSettingController mWWSettingController = new WWSettingController();

    /**
     * Shared singleton that stores the floating-chat flag and shows or hides the floating view
     * itself.
     */
    FloatChatController floatChatController = FloatChatController.getInstance();

    ConfigManager configManager = ConfigManager.getInstance();

    /**
     * Row tags set in init and read back by the shared click listener; the values only need to be
     * distinct from each other.
     */
    private static final int VIEW_TAG_EDIT_COMMS_WORD = 2;
    private static final int VIEW_TAG_WW_CHECK_ORDER = 3;
    private static final int VIEW_TAG_WW_FLOAT_CHAT = 7;
    private static final int VIEW_TAG_WW_REPLY = 6;
    private static final int VIEW_TAG_WW_AUDIO_PLAY_MODE = 8;
    private static final int VIEW_TAG_WW_ENTER_MODE = 9;

    /**
     * 回复状态文本显示
     */
    TextView mWWReplyStatus;
    TextView mWWFloatChatTxt;
    TextView wwAudioPlayModeTxt;
    TextView wwEnterModeTxt;

    /**
     * 开关按钮
     */
    SwitchButton mWWFloatChatSwitch;
    SwitchButton wwAudioPlayModeSwitch;
    SwitchButton wwEnterModeSwitch;

    /**
     * 常用语设置
     */
    View wwEditCommonsWordLayout;

    /**
     * 自动回复
     */
    View wwReplyLayout;

    /**
     * 悬浮聊天
     */
    View wwFloatChatLayout;
    View wwChatAudioPlayModeLayout;
    View wwChatEnterModeLayout;

    ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_settings_ww);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        wwEditCommonsWordLayout = findViewById(R.id.ww_common_words_layout);
        wwReplyLayout = findViewById(R.id.ww_reply_words_layout);
        wwFloatChatLayout = findViewById(R.id.ww_setting_float_chat_wrap);

        mWWReplyStatus = (TextView) findViewById(R.id.edit_reply_words_text);

        mWWFloatChatTxt = (TextView) findViewById(R.id.ww_setting_float_chat_switch_txt);

        mWWFloatChatSwitch = (SwitchButton) findViewById(R.id.ww_setting_float_chat_switch_pic);

        wwChatAudioPlayModeLayout = findViewById(R.id.ww_setting_chat_audio_mode_wrap);

        wwAudioPlayModeTxt = (TextView) findViewById(R.id.ww_setting_chat_audio_mode_switch_txt);

        wwAudioPlayModeSwitch = (SwitchButton) findViewById(R.id.ww_setting_chat_audio_mode_switch_pic);

        wwChatEnterModeLayout = findViewById(R.id.ww_setting_chat_enter_mode_wrap);

        wwEnterModeTxt = (TextView) findViewById(R.id.ww_setting_chat_enter_mode_switch_txt);

        wwEnterModeSwitch = (SwitchButton) findViewById(R.id.ww_setting_chat_enter_mode_switch_pic);


        // Runs last because it tags, wires and fills the views looked up above; calling it before
        // the lookups would use null fields.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.WW_SETTING;
    }

    /**
     * 界面初始化
     */
    private void init() {

        wwEditCommonsWordLayout.setTag(VIEW_TAG_EDIT_COMMS_WORD);
        wwFloatChatLayout.setTag(VIEW_TAG_WW_FLOAT_CHAT);
        wwReplyLayout.setTag(VIEW_TAG_WW_REPLY);
        wwChatAudioPlayModeLayout.setTag(VIEW_TAG_WW_AUDIO_PLAY_MODE);
        wwChatEnterModeLayout.setTag(VIEW_TAG_WW_ENTER_MODE);
        // The home action only closes this activity; settings are already saved as each row is
        // toggled, so there is nothing to commit.
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                WWSettingsActivity.this.finish();
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row got an Integer tag in init, so the tag alone picks the handler; each
                // case logs an appear event for that setting module before acting.
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case VIEW_TAG_EDIT_COMMS_WORD:
                        trackLogs(AppModule.PHRASE_SETTING, TrackConstants.ACTION_APPEAR);
                        onEditCommonsword();
                        break;
                    // 离开回复
                    case VIEW_TAG_WW_REPLY:
                        trackLogs(AppModule.AUTOREPLY_SETTING, TrackConstants.ACTION_APPEAR);
                        onWWReplySetting();
                        break;
                    case VIEW_TAG_WW_FLOAT_CHAT:
                        trackLogs(AppModule.FLOAT_CHAT_SETTING, TrackConstants.ACTION_APPEAR);
                        toggleFloatChatShow();
                        break;
                    case VIEW_TAG_WW_AUDIO_PLAY_MODE:
                        trackLogs(AppModule.WW_AUDIO_PLAY_MODE_SETTING, TrackConstants.ACTION_APPEAR);
                        onWWAudioPlayModeSetting();
                        break;
                    case VIEW_TAG_WW_ENTER_MODE:
                        trackLogs(AppModule.WW_ENTER_MODE_SETTING, TrackConstants.ACTION_APPEAR);
                        onWWEnterModeSetting();
                        break;
                    default:
                        break;
                }
            }
        };

        wwEditCommonsWordLayout.setOnClickListener(onClickListener);
        wwReplyLayout.setOnClickListener(onClickListener);
        wwFloatChatLayout.setOnClickListener(onClickListener);
        wwChatAudioPlayModeLayout.setOnClickListener(onClickListener);
        wwChatEnterModeLayout.setOnClickListener(onClickListener);

        // 读取状态初始化界面
        setFloatChatUIStatus(floatChatController.readFloatChatShowSet());

        setAudioPlayModeUIStatus(mWWSettingController.readAudioPlayModeSet());

        // Enter mode has no controller; its flag lives in the global preference under
        // ww_enter_mode_key with default false, the same key and default onWWEnterModeSetting
        // uses.
        setEnterModeUIStatus(PriviVel.global().getBoolean("ww_enter_mode_key",false));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Stays null when no data comes back, so the event posted below then carries no file.
        FileTools.FileSimpleInfo fileSimpleInfo = null;
        // 普通聊天的自定义铃声
        if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
            if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
                if (data != null) {
                    Uri uri = data.getData();
                    fileSimpleInfo = SoundFileTools.getFileSimpleInfo(this, uri);
                    // A blank path counts as invalid: the user sees a toast, but the event below
                    // is still posted with that info.
                    if (fileSimpleInfo == null || StringUtils.isBlank(fileSimpleInfo.path)) {
                        ToastUtils.showShort(this, R.string.custom_file_invalid);
                    }
                }
            }
            // Posted for every result with the IM_P2P request code, so subscribers on the default
            // EventBus get a null or invalid file as well as a valid one.
            MsgAttentionSettingController.ChooseFileEvent event = new MsgAttentionSettingController.ChooseFileEvent();
            event.setChooseType(SoundPlaySetting.BizType.IM_P2P);
            event.setFileSimpleInfo(fileSimpleInfo);
            EventBus.getDefault().post(event);
        }

    }

    private void onEditCommonsword() {
        // Opens the quick-phrase screen for the long nick resolved from the inherited userId.
        WWQuickPhraseSettingActivity.start(this, CoreApiImpl.getInstance().getAccountBehalfImpl()
                .getLongNickByUserId(userId));
    }

    /**
     * 离开回复界面
     */
    private void onWWReplySetting() {

        // Builds a JSON object holding the AUTOREPLY_APPKEY config value under appkey, wraps it in
        // an openPlugin protocol URI and executes it for the current userId; a JSON error is only
        // logged, and nothing opens.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appkey", configManager.getString("AUTOREPLY_APPKEY"));
            Uri uri = UniformUri.buildProtocolUri("openPlugin",
                    jsonObject.toString(), "qn.mobileCommon.0.0");
            UniformUriExecutor.create().execute(uri, this, UniformCallerOrigin.QN, userId, null);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    private void onWWEnterModeSetting() {
        // Inverts the stored value, not the switch state, so the UI follows what was saved; e.g.
        // stored false gives true, the label shows the on text, and true is written back.
        boolean isEnterMode = !PriviVel.global().getBoolean("ww_enter_mode_key",false);
        setEnterModeUIStatus(isEnterMode);
        PriviVel.global().putBoolean("ww_enter_mode_key", isEnterMode);
    }

    private void onWWAudioPlayModeSetting() {
        // Same read, invert, show, then save order as the enter mode toggle, but the value is kept
        // by the settings controller.
        boolean isPlayAudio = !mWWSettingController.readAudioPlayModeSet();
        setAudioPlayModeUIStatus(isPlayAudio);
        mWWSettingController.recordAudioPlayModeSet(isPlayAudio);
    }

    /**
     * 控制悬浮窗的显示
     */
    private void toggleFloatChatShow() {
        // Besides saving the inverted flag, this forces the floating view to show or hide at once,
        // then logs set_true or set_false.
        boolean isOn = !floatChatController.readFloatChatShowSet();
        setFloatChatUIStatus(isOn);
        floatChatController.recordFloatChatShowSet(isOn);
        floatChatController.toggleFloatView(isOn ? FloatChatController.FLAG.SHOW_FORCE : FloatChatController.FLAG.HIDE_FORCE);
        trackLogs(AppModule.WW_FLOAT_CHAT, "set_" + isOn);
    }

    /**
     * Shows the on or off string and sets the switch to match; all three row setters reuse the
     * ww_reply_on and ww_reply_off strings.
     */
    private void setEnterModeUIStatus(boolean isOn) {
        if (isOn) {
            wwEnterModeTxt.setText(getString(R.string.ww_reply_on));
        } else {
            wwEnterModeTxt.setText(getString(R.string.ww_reply_off));
        }
        wwEnterModeSwitch.setSwitchStatus(isOn);
    }

    private void setFloatChatUIStatus(boolean isOn) {
        if (isOn) {
            mWWFloatChatTxt.setText(getString(R.string.ww_reply_on));
            mWWFloatChatSwitch.setSwitchStatus(true);
        } else {
            mWWFloatChatTxt.setText(getString(R.string.ww_reply_off));
        }
        mWWFloatChatSwitch.setSwitchStatus(isOn);
    }

    private void setAudioPlayModeUIStatus(boolean isOn) {
        if (isOn) {
            wwAudioPlayModeTxt.setText(getString(R.string.ww_reply_on));
        } else {
            wwAudioPlayModeTxt.setText(getString(R.string.ww_reply_off));
        }
        wwAudioPlayModeSwitch.setSwitchStatus(isOn);
    }


    /**
     * 收到悬浮窗状态变化事件，类型为0时将设置页面开关置为关闭状态
     */
    public void onEventMainThread(FloatChatController.FloatShowStatusChangeEvent event) {
        // Only type 0 is handled, turning the float row off in the UI; the stored setting is not
        // changed here.
        if (event.getEventType() == 0) {
            setFloatChatUIStatus(false);
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }



}
