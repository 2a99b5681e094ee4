/*
 * Screen for message notification settings: general sound and shake toggles, sound and shake for
 * WW p2p and tribe messages, notification while the PC is online, lock-screen notifications,
 * notification display, notice time and vendor push options. Most toggles follow a request/confirm
 * cycle: a click computes the inverted switch state and hands it to MsgAttentionSettingController
 * or IOpenImService, and the switch changes only when the matching result event reaches an
 * onEventMainThread handler. onCreate binds the views, init builds the notice-time section and
 * sound panels, and initNotify wires listeners, sets optimistic defaults and starts the load tasks
 * whose events overwrite those defaults. The notification-show, HW push and message-mode switches
 * instead flip at once and store their value directly. The sound panels and notice-time content
 * are released in onDestroy.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.event.EventLoadGuidePage;
import com.alibaba.icbu.alisupplier.api.im.IMLockScreenNotificationEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pShakeEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pSoundEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWTribeShakeSettingEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWTribeSoundSettingEvent;
import com.alibaba.icbu.alisupplier.api.im.SetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.EMUICheckUtil;
import com.daldafen.mc.bussiness.push.env.PushEnv;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.taobao.qianniu.common.notification.GuidePageHelperMN;
import com.taobao.daldafen.common.widget.AbsSoundPanel;
import com.taobao.daldafen.common.widget.DefaultSoundPanel;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

/**
 * 消息关注
 */
public class MsgAttentionSettingsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Log tag used when a local WW setting read fails or a picked ringtone has no usable path.
     */
    private static String TAG = MsgAttentionSettingsActivity.class.getSimpleName();
    /**
     * Read by finish to choose the result code; nothing shown here sets it to true, so while it
     * stays false the caller receives RESULT_CANCELED.
     */
    private boolean returnResult = false;


    /**
     * 提醒控制菜单|声音
     */
    View soundNoticeLayout;
    /**
     * 提醒控制菜单|震动
     */
    View shakeNoticeLayout;
    /**
     * 控制提醒方式（声音）开关
     */
    SwitchButton soundSwitchButton;
    /**
     * 控制提醒方式（震动）开关
     */
    SwitchButton shakeSwitchButton;

    /**
     * Menu entry that opens the message subscription screen through jumpToMessageCategory.
     */
    CoMenuNavView msgCategorySetting;
    /**
     * ww p2p 消息声音开启关闭开关
     */
    SwitchButton mWWP2pSoundSwitchButton;
    /**
     * ww p2p 消息震动开启关闭开关
     */
    SwitchButton mWWP2pShakeSwitchButton;
    /**
     * ww p2p 自定义声音
     */
    View mWWP2pSoundNoticeLayout;
    /**
     * ww p2p 自定义震动
     */
    View mWWP2pShakeNoticeLayout;
    ActionBar mActionBar;

    /**
     * ww 消息声音开启关闭开关
     */
    SwitchButton mWWTribeSoundSwitchButton;
    /**
     * ww 消息震动开启关闭开关
     */
    SwitchButton mWWTribeShakeSwitchButton;
    /**
     * ww 自定义声音
     */
    View mWWTribeSoundNoticeLayout;
    /**
     * ww 自定义震动
     */
    View mWWTribeShakeNoticeLayout;

    private static final String KEY_RECEIVE_MSG_WITHPC = "wwReceive";
    /**
     * Bundle key for a sound toggle; onClick uses it for both the general sound switch and the WW
     * p2p sound switch.
     */
    private static final String KEY_SOUND = "wwSound";
    /**
     * Bundle key for a shake toggle, shared by the general shake switch and the WW p2p shake
     * switch.
     */
    private static final String KEY_SHAKE = "wwShake";
    /**
     * Sound choice panel for general messages, built in code rather than inflated, and replaced by
     * generatorMsgSoundChoicePanel each time the message-mode state is refreshed.
     */
    AbsSoundPanel absSoundChoicePanel;
    /**
     * The two WW panels below come from the layout and are set up once in init, unlike
     * absSoundChoicePanel.
     */
    DefaultSoundPanel mWWP2pSoundChoicePanel;
    DefaultSoundPanel mWWTribeSoundChoicePanel;
    /**
     * Notice-time section: created and attached in init, refreshed in onResume, removed in
     * onDestroy.
     */
    private IContent noticeTimeContent;
    MsgAttentionSettingController mMsgAttentionSettingController;
    View localScreenNotifyLayout;
    View localScreenNotifyChoiseLayout;
    ViewGroup noticeTimeLayout;
    /**
     * Passed to NoticeTimeSettingContent in init, so it must exist before init runs; the
     * constructor creates it.
     */
    NoticeExtSettingManager noticeExtSettingManager;
    View lytMobileAdaptionSettings;


    View notifyShowLytView;
    SwitchButton notifyShow;
    SwitchButton mWWReceivemsgButton;


    View mWWHWPushLayout;
    TextView mWWHWPushNotice;
    SwitchButton mWWHWPushSwitch;

    /**
     * Looked up in onCreate and may be null; every use in this class checks for null first and
     * otherwise skips the IM-side work.
     */
    IOpenImService openImService;

    /**
     * Creates the controller and notice manager eagerly so they are ready before onCreate calls
     * init.
     */
    public MsgAttentionSettingsActivity() {
        mMsgAttentionSettingController = new MsgAttentionSettingController();
        noticeExtSettingManager = new NoticeExtSettingManager();
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.jdy_settings_attetion);
        mActionBar = findViewById(R.id.actionbar);
        lytMobileAdaptionSettings = findViewById(R.id.lyt_mobile_adaption_settings);
        noticeTimeLayout = findViewById(R.id.notice_time_layout);
        soundNoticeLayout = findViewById(R.id.sound_notice_layout);
        shakeNoticeLayout = findViewById(R.id.shake_notice_layout);
        soundSwitchButton = findViewById(R.id.sound_notice_switch_btn);
        shakeSwitchButton = findViewById(R.id.shake_notice_switch_btn);
        msgCategorySetting = findViewById(R.id.setting_message_category);
        mWWP2pSoundSwitchButton = findViewById(R.id.ww_p2p_sound_notice_switch_btn);
        mWWP2pShakeSwitchButton = findViewById(R.id.ww_p2p_shake_notice_switch_btn);
        mWWP2pSoundNoticeLayout = findViewById(R.id.ww_p2p_sound_notice_layout);
        mWWP2pShakeNoticeLayout = findViewById(R.id.ww_p2p_shake_notice_layout);
        mWWP2pSoundChoicePanel = findViewById(R.id.ww_p2p_sound_choise_panel);
        mWWTribeSoundSwitchButton = findViewById(R.id.ww_tribe_sound_notice_switch_btn);
        mWWTribeShakeSwitchButton = findViewById(R.id.ww_tribe_shake_notice_switch_btn);
        mWWTribeSoundNoticeLayout = findViewById(R.id.ww_tribe_sound_notice_layout);
        mWWTribeShakeNoticeLayout = findViewById(R.id.ww_tribe_shake_notice_layout);
        mWWTribeSoundChoicePanel = findViewById(R.id.ww_tribe_sound_choise_panel);
        mWWReceivemsgButton = findViewById(R.id.ww_receive_withpc_switch_btn);
        localScreenNotifyLayout = findViewById(R.id.lock_screen_notice_layout);
        localScreenNotifyChoiseLayout = findViewById(R.id.jdy_settings_lock_screen_choise_layout);
        notifyShow = findViewById(R.id.notify_show_switch_btn);
        notifyShowLytView = findViewById(R.id.notify_show_layout);

        mWWHWPushLayout = findViewById(R.id.ww_notify_hw_push);
        mWWHWPushSwitch = findViewById(R.id.ww_hw_push_switch);
        mWWHWPushNotice = findViewById(R.id.hw_notice_tips);
        // Must be assigned before init, because initNotify calls into this service while loading
        // local WW data.
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);

        // Called last so that every field bound above is non-null when listeners and panels are
        // set up.
        init();
    }

    @Override
    public void finish() {
        // Reports RESULT_OK only when returnResult is true; both the action bar home action and
        // onBackPressed route through this method.
        setResult(returnResult ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }


    /**
     * Handles the mobile-adaption guide result; init requests the guide through
     * GuidePageHelperMN.loadMobileConfigGuide. A non-blank url shows the adaption section, a blank
     * one hides it.
     */
    public void onEventMainThread(EventLoadGuidePage event) {
        if (event == null) {
            return;
        }
        if (StringUtils.isNotBlank(event.url)) {
            Utils.setVisibilitySafe(lytMobileAdaptionSettings, true);
            String brand;
            // Brand text comes from the event when present; otherwise the device brand from
            // PhoneInfoUtils fills the same two strings.
            if (StringUtils.isNotBlank(event.brandName)) {
                brand = event.brandName;
            } else {
                brand = PhoneInfoUtils.getBrandName();
            }
            ((TextView) lytMobileAdaptionSettings.findViewById(R.id.txt_mobile_notify_settings)).setText(getString(R.string.go_to_setting_position_notify, brand));
            // Tapping the entry opens event.url in the H5 page for the current userId.
            lytMobileAdaptionSettings.findViewById(R.id.lyt_mobile_notify_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5PluginActivity.startActivity(event.url, UniformCallerOrigin.QN, userId);
                }
            });
            ((TextView) lytMobileAdaptionSettings.findViewById(R.id.label_mobile_adaption)).setText(getString(R.string.tips_mobile_adaption, brand));
        } else {
            Utils.setVisibilitySafe(lytMobileAdaptionSettings, false);
        }
    }

    /**
     * Setup order: notice-time section, guide request, home action, WW section visibility, notify
     * switches, then the two WW sound panels and the category entry.
     */
    private void init() {

        // The final true argument is passed as is; create attaches the section into
        // noticeTimeLayout right after.
        noticeTimeContent = new NoticeTimeSettingContent(userId, this, noticeExtSettingManager, true);
        GuidePageHelperMN.loadMobileConfigGuide(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountNick());
        noticeTimeContent.create(noticeTimeLayout);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // When the controller says WW settings should not be shown, the three WW sections are
        // hidden, but their listeners are still wired in initNotify.
        if (!mMsgAttentionSettingController.needShowWWSetting(userId)) {
            findViewById(R.id.ww_custom_notify_layout).setVisibility(View.GONE);
            findViewById(R.id.ww_p2p_notify_layout).setVisibility(View.GONE);
            findViewById(R.id.ww_tribe_notify_layout).setVisibility(View.GONE);
        }
        initNotify();
        // Each WW panel gets the activity, then its stored SoundPlaySetting, then the user id, in
        // that order.
        SoundPlaySetting soundPlaySetting = mMsgAttentionSettingController.getWWP2pSoundPlaySetting(userId);
        mWWP2pSoundChoicePanel.setActivity(this);
        mWWP2pSoundChoicePanel.init(soundPlaySetting);
        mWWP2pSoundChoicePanel.setUserId(userId);
        SoundPlaySetting soundPlaySetting1 = mMsgAttentionSettingController.getWWTribeSoundPlaySetting(userId);
        mWWTribeSoundChoicePanel.setActivity(this);
        mWWTribeSoundChoicePanel.init(soundPlaySetting1);
        mWWTribeSoundChoicePanel.setUserId(userId);
        msgCategorySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMessageCategory();
            }
        });
    }

    /**
     * Logs the click under the MINE_MESSAGE module before starting SubscriptionActivity with a
     * null extra argument.
     */
    private void jumpToMessageCategory() {
        trackLogs(AppModule.MINE_MESSAGE, TrackConstants.ACTION_CLICK_POSTFIX);
        startActivity(SubscriptionActivity.getStartIntent(this, userId, null));
    }


    /**
     * Wires click listeners for every toggle row and switch, shows optimistic on states, then
     * starts the asynchronous loads whose events replace those states.
     */
    private void initNotify() {
        notifyShow.setOnClickListener(this);
        notifyShowLytView.setOnClickListener(this);
        soundNoticeLayout.setOnClickListener(this);
        shakeNoticeLayout.setOnClickListener(this);
        soundSwitchButton.setOnClickListener(this);
        shakeSwitchButton.setOnClickListener(this);
        // Placeholder on states until LoadWWSettingEvent reports the stored combination.
        soundSwitchButton.setSwitchStatus(true);
        shakeSwitchButton.setSwitchStatus(true);
        // Notification display is read synchronously from the controller, so this switch starts
        // with its real value.
        boolean showNotify = mMsgAttentionSettingController.getNotifyNeedShow();
        notifyShow.setSwitchStatus(showNotify);
        // Answered by onEventMainThread(LoadWWSettingEvent), which sets the general sound and
        // shake switches.
        mMsgAttentionSettingController.invokeLoadWWSettingTask(userId);
        mWWP2pSoundNoticeLayout.setOnClickListener(this);
        mWWP2pSoundSwitchButton.setOnClickListener(this);
        mWWP2pShakeNoticeLayout.setOnClickListener(this);
        mWWP2pShakeSwitchButton.setOnClickListener(this);
        // WW p2p and tribe switches also start on until ReadLocalWWDataEvent arrives and
        // setWWSwitchButton applies the stored values.
        mWWP2pSoundSwitchButton.setSwitchStatus(true);
        mWWP2pShakeSwitchButton.setSwitchStatus(true);

        mWWTribeSoundNoticeLayout.setOnClickListener(this);
        mWWTribeSoundSwitchButton.setOnClickListener(this);
        mWWTribeShakeNoticeLayout.setOnClickListener(this);
        mWWTribeShakeSwitchButton.setOnClickListener(this);

        mWWTribeSoundSwitchButton.setSwitchStatus(true);
        mWWTribeShakeSwitchButton.setSwitchStatus(true);
        mWWReceivemsgButton.setOnClickListener(this);
        findViewById(R.id.ww_receive_withpc_layout).setOnClickListener(this);
        mWWReceivemsgButton.setSwitchStatus(true);

        findViewById(R.id.ww_tribe_sound_notice_layout).setOnClickListener(this);

        // Shows both lock-screen options as enabled until real values come from
        // ReadLocalWWDataEvent or IMLockScreenNotificationEvent.
        refreshLockScreenNotify(true, true);
        if (openImService != null) {
            // The result arrives as ReadLocalWWDataEvent; when the service is null the WW switches
            // keep the defaults set above.
            openImService.invokeReadLocalWWDataTask(userId);
        }
        //华为push设置
        if (EMUICheckUtil.isEMUI()) {
            mWWHWPushLayout.setVisibility(View.VISIBLE);
            mWWHWPushNotice.setVisibility(View.VISIBLE);
            mWWHWPushLayout.setOnClickListener(this);
            mWWHWPushSwitch.setOnClickListener(this);
            // The stored flag defaults to true, so the switch shows on until the user turns it off
            // once.
            boolean enable = PriviVel.global().getBoolean("hw_push_enable", true);
            mWWHWPushSwitch.setSwitchStatus(enable);
        } else {
            mWWHWPushLayout.setVisibility(View.GONE);
            mWWHWPushNotice.setVisibility(View.GONE);
        }
        // Runs last; it also builds the general sound panel through refreshMsgModeNotify, which
        // resetMsgSoundPanel later relies on.
        initMsgModeNotify();
    }

    /**
     * The row and its switch share the same toggle logic: flip the switch first, then write the
     * push mode that matches the new state, then refresh.
     */
    private void initMsgModeNotify() {
        View msgModeNoticeLayout = findViewById(R.id.mode_notice_layout);
        SwitchButton msgModeSwitchButton = findViewById(R.id.mode_notice_switch_btn);
        msgModeNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An on state writes updatePushMode(0, 2) and an off state writes
                // updatePushMode(0, 1); no result event is awaited, so the switch is changed here
                // directly.
                msgModeSwitchButton.setSwitchStatus(!msgModeSwitchButton.getSwitchStatus());
                if (msgModeSwitchButton.getSwitchStatus()) {
                    PushEnv.updatePushMode(0, 2);
                } else {
                    PushEnv.updatePushMode(0, 1);
                }
                refreshMsgModeNotify();
            }
        });
        msgModeSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgModeSwitchButton.setSwitchStatus(!msgModeSwitchButton.getSwitchStatus());
                if (msgModeSwitchButton.getSwitchStatus()) {
                    PushEnv.updatePushMode(0, 2);
                } else {
                    PushEnv.updatePushMode(0, 1);
                }
                refreshMsgModeNotify();
            }
        });
        // The switch mirrors isUserForceDisableMiPush, so on means the user forced that push off;
        // refreshMsgModeNotify reads the same flag again.
        boolean mode = PushEnv.isUserForceDisableMiPush();
        msgModeSwitchButton.setSwitchStatus(mode);
        refreshMsgModeNotify();
    }

    /**
     * Shows the mode row, divider and tip only on a MIUI device, then pushes the current mode to
     * the IM service and preference store, and rebuilds the general sound panel.
     */
    private void refreshMsgModeNotify() {
        View twoDiv = findViewById(R.id.msg_three_dividing_line);
        View msgModeNoticeLayout = findViewById(R.id.mode_notice_layout);
        TextView modeNoticeTips = findViewById(R.id.mode_notice_tips);
        if (RunningEnv.isMiPhoneAndMIUI()) {
            msgModeNoticeLayout.setVisibility(View.VISIBLE);
            twoDiv.setVisibility(View.VISIBLE);
            modeNoticeTips.setVisibility(View.VISIBLE);
            // Tip text depends on the forced-disable flag read back from PushEnv, so it reflects
            // the mode just written.
            modeNoticeTips.setText(PushEnv.isUserForceDisableMiPush() ? R.string.settings_message_rn_tips : R.string.settings_message_mi_tips);
        } else {
            modeNoticeTips.setVisibility(View.GONE);
            msgModeNoticeLayout.setVisibility(View.GONE);
            twoDiv.setVisibility(View.GONE);
        }
        if (openImService != null) {
            // Channel 1 is enabled exactly when the forced-disable flag is off; the same value is
            // stored under xm_push_enable.
            openImService.enablePhonePush(1, !PushEnv.isUserForceDisableMiPush());
        }
        PriviVel.global().putBoolean("xm_push_enable",!PushEnv.isUserForceDisableMiPush());
        // Rebuilding here means every message-mode toggle discards the old panel and creates a
        // fresh one.
        generatorMsgSoundChoicePanel();
    }

    /**
     * 生成接收消息的时候，消息通知的自定义选项
     */
    private void generatorMsgSoundChoicePanel() {
        // Settings are read for the foreground account's user id, while the panel itself is given
        // the activity's userId field.
        long userID = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        SoundPlaySetting soundPlaySetting = mMsgAttentionSettingController.getSoundPlaySetting(userID);
        // The old panel is detached from its parent and cleaned before being dropped, so repeated
        // rebuilds leave only one panel in the container.
        if (absSoundChoicePanel != null) {
            ViewGroup vp = (ViewGroup) absSoundChoicePanel.getParent();
            if (vp != null) {
                vp.removeView(absSoundChoicePanel);
            }
            absSoundChoicePanel.clean();
            absSoundChoicePanel = null;
        }
        // Created with a null attribute set and sized match-parent by wrap-content before being
        // added to sound_choice_panel_container.
        absSoundChoicePanel = new DefaultSoundPanel(this, null);
        DefaultSoundPanel defaultSoundPanel = (DefaultSoundPanel) absSoundChoicePanel;
        defaultSoundPanel.setUserId(userId);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        absSoundChoicePanel.setLayoutParams(lp);
        ((ViewGroup)findViewById(R.id.sound_choice_panel_container)).addView(absSoundChoicePanel);
        absSoundChoicePanel.setActivity(this);
        // init runs after the panel is attached and has its activity set.
        absSoundChoicePanel.init(soundPlaySetting);
    }



    /**
     * Re-wires all lock-screen listeners and sets the master and both child switches from the two
     * values.
     */
    private void refreshLockScreenNotify(boolean p2pSatus, boolean tribeStatus) {
        localScreenNotifyLayout.setOnClickListener(this);
        SwitchButton childSwitch = findViewById(R.id.lock_screen_notice_switch_btn);
        childSwitch.setOnClickListener(this);

        // Master is on when either child is on: p2p false and tribe true gives true, so the choice
        // layout and divider_6 stay visible; both false hides them.
        boolean lockScreenNotifyStatus = p2pSatus || tribeStatus;
        childSwitch.setSwitchStatus(lockScreenNotifyStatus);
        localScreenNotifyChoiseLayout.setVisibility(lockScreenNotifyStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_6).setVisibility(lockScreenNotifyStatus ? View.VISIBLE : View.GONE);

        findViewById(R.id.lock_screen_p2p_layout).setOnClickListener(this);
        findViewById(R.id.lock_screen_tribe_layout).setOnClickListener(this);

        // The same local is reused for the p2p and tribe child switches.
        childSwitch = findViewById(R.id.lock_screen_p2p_notice_switch_btn);
        childSwitch.setOnClickListener(this);
        childSwitch.setSwitchStatus(p2pSatus);

        childSwitch = findViewById(R.id.lock_screen_tribe_notice_switch_btn);
        childSwitch.setOnClickListener(this);
        childSwitch.setSwitchStatus(tribeStatus);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Cleans the general and both WW sound panels and removes the notice-time section, nulling
     * each field so it is cleaned only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (absSoundChoicePanel != null) {
            absSoundChoicePanel.clean();
            absSoundChoicePanel = null;
        }
        if (mWWTribeSoundChoicePanel != null) {
            mWWTribeSoundChoicePanel.clean();
            mWWTribeSoundChoicePanel = null;
        }
        if (mWWP2pSoundChoicePanel != null) {
            mWWP2pSoundChoicePanel.clean();
            mWWP2pSoundChoicePanel = null;
        }
        if (noticeTimeContent != null) {
            noticeTimeContent.remove();
            noticeTimeContent = null;
        }
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.NOTIFY_SETTING;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the notice-time section each time the screen returns to the foreground; it
        // relies on init having created it.
        noticeTimeContent.invalidate();
    }

    /**
     * Builds the request without touching the switch: a button currently on gives a Bundle with
     * key mapped to false. The switch is flipped later by the save-result handler.
     */
    private Bundle onSwitchSetting(SwitchButton btnView, String key) {
        boolean checked = !btnView.getSwitchStatus();
        Bundle params = new Bundle();
        params.putBoolean(key, checked);
        return params;
    }

    /**
     * When the service exists and the account is not online, a toast is shown and nothing is sent;
     * with a null service the check is skipped.
     */
    private void onSwitchWWReceiveWithPc() {
        if (openImService !=null && !openImService.isOnline(CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId))) {
            ToastUtils.showShort(this, R.string.ww_not_login_forbid);
            return;
        }
        boolean checked = !mWWReceivemsgButton.getSwitchStatus();
        // Turning the option off shows a longer warning before the request is sent; the switch
        // itself flips in the SetPCOnlineNotifyEvent handler.
        if (!checked) {
            ToastUtils.showLong(this, R.string.action_warn_ww_offline_msg);
        }
        if (openImService !=null) {
            openImService.setNotifyWhenPCOnline(CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId),checked);
        }
    }

    /**
     * Shows the general sound panel and its divider only while the general sound switch is on;
     * absSoundChoicePanel must already be built.
     */
    private void resetMsgSoundPanel() {
        int visible = soundSwitchButton.getSwitchStatus() ? View.VISIBLE : View.GONE;
        absSoundChoicePanel.setVisibility(visible);
        findViewById(R.id.msg_second_dividing_line).setVisibility(visible);
    }

    /**
     * Master toggle sends the same inverted value for both p2p and tribe, so turning it on enables
     * both.
     */
    private void onSwitchLockScreenNotification() {
        boolean checked = !((SwitchButton) findViewById(R.id.lock_screen_notice_switch_btn)).getSwitchStatus();
        String lockScreenNotifyStatus = "lock_screen_full_notification_";
        // Tracking key is the prefix plus on or off for the new state plus the click postfix.
        trackLogs(getAppModule(), lockScreenNotifyStatus + (checked ? "on" : "off") + TrackConstants.ACTION_CLICK_POSTFIX);
        if (openImService != null) {
            openImService.invokeEnableLockScreenNotification(checked, checked, userId);
        }
    }

    /**
     * Saves the inverted status through the controller and flips the switch at once without
     * waiting for a result.
     */
    private void onSwitchNotifyShow() {
        boolean checked = !notifyShow.getSwitchStatus();
        mMsgAttentionSettingController.setNotifyShowStatus(checked, userId);
        notifyShow.onSwitch();
    }

    /**
     * Sends the inverted p2p value together with the unchanged tribe value, so only one option
     * changes per request.
     */
    private void onSwitchLockScreenP2pNotification() {
        boolean checked = !((SwitchButton) findViewById(R.id.lock_screen_p2p_notice_switch_btn)).getSwitchStatus();
        boolean checked2 = ((SwitchButton) findViewById(R.id.lock_screen_tribe_notice_switch_btn)).getSwitchStatus();
        String lockScreenNotifyStatus = "lock_screen_p2p_notification_";
        trackLogs(getAppModule(), lockScreenNotifyStatus + (checked ? "on" : "off") + TrackConstants.ACTION_CLICK_POSTFIX);
        if (openImService != null) {
            openImService.invokeEnableLockScreenNotification(checked, checked2, userId);
        }
    }

    /**
     * Mirror of the p2p case: p2p keeps its current value and only tribe is inverted.
     */
    private void onSwitchLockScreenTribeNotification() {
        boolean checked = ((SwitchButton) findViewById(R.id.lock_screen_p2p_notice_switch_btn)).getSwitchStatus();
        boolean checked2 = !((SwitchButton) findViewById(R.id.lock_screen_tribe_notice_switch_btn)).getSwitchStatus();
        String lockScreenNotifyStatus = "lock_screen_tribe_notification_";
        trackLogs(getAppModule(), lockScreenNotifyStatus + (checked2 ? "on" : "off") + TrackConstants.ACTION_CLICK_POSTFIX);
        if (openImService != null) {
            openImService.invokeEnableLockScreenNotification(checked, checked2, userId);
        }
    }

    /**
     * Applies stored WW settings; with a null noticeMode only the PC-online and lock-screen
     * switches are updated.
     */
    private void setWWSwitchButton(WWSettings wwSettings) {
        if (wwSettings != null) {
            if (wwSettings.getNoticeMode() != null) {
                int noticeMode = wwSettings.getNoticeMode();
                // noticeMode 0 enables sound and shake, 1 sound only, 2 shake only; any other
                // value turns both off. For example 2 gives sound false, so the p2p panel and
                // divider are hidden.
                boolean p2pSound = noticeMode == 0 || noticeMode == 1;
                mWWP2pSoundSwitchButton.setSwitchStatus(p2pSound);
                mWWP2pSoundChoicePanel.setVisibility(p2pSound ? View.VISIBLE : View.GONE);
                findViewById(R.id.ww_p2p_divider_2).setVisibility(p2pSound ? View.VISIBLE : View.GONE);
                boolean p2pShake = noticeMode == 0 || noticeMode == 2;
                mWWP2pShakeSwitchButton.setSwitchStatus(p2pShake);

                // Tribe sound and shake come from their own flags, and the tribe panel and divider
                // follow the sound flag.
                boolean enableTribeSound = wwSettings.isEnableTribeSound();
                boolean enableTribeShake = wwSettings.isEnableTribeShake();

                mWWTribeSoundSwitchButton.setSwitchStatus(enableTribeSound);
                mWWTribeShakeSwitchButton.setSwitchStatus(enableTribeShake);

                mWWTribeSoundChoicePanel.setVisibility(enableTribeSound ? View.VISIBLE : View.GONE);
                findViewById(R.id.ww_tribe_divider_2).setVisibility(enableTribeSound ? View.VISIBLE : View.GONE);
            }
            // PC-online switch shows off when the service is null, otherwise the service's stored
            // value for the user's long nick.
            mWWReceivemsgButton.setSwitchStatus(openImService !=null && openImService.isNotifyWhenPCOnline(CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId)));
            refreshLockScreenNotify(wwSettings.isEnableLockScreenP2pNotify(), wwSettings.isEnableLockScreenTribeNotify());

        }
    }

    /**
     * Handles a ringtone pick; only RESULT_OK is processed and the request code must equal the
     * ordinal of a SoundPlaySetting.BizType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            FileTools.FileSimpleInfo fileSimpleInfo = null;
            if (data != null) {
                Uri uri = data.getData();
                // If the returned path is blank the user sees a failure toast, but the event is
                // still posted with that info; without data the info stays null.
                fileSimpleInfo = mMsgAttentionSettingController.getFileSimpleInfo(this, uri);

                if (StringUtils.isBlank(fileSimpleInfo.path)) {
                    LogUtil.i(TAG, "set custom ring sound failed：" + requestCode + (uri == null ? " uri=null" : uri.toString()));
                    ToastUtils.showShort(this, R.string.opusdk_set_sound_failed);
                }

            }

            MsgAttentionSettingController.ChooseFileEvent chooseFileEvent = new MsgAttentionSettingController.ChooseFileEvent();
            // The request code picks the target: for example a code equal to IM_TRIBE.ordinal()
            // posts a ChooseFileEvent typed IM_TRIBE. A code matching no listed type posts
            // nothing.
            if (requestCode == SoundPlaySetting.BizType.SYSTEM_MSG.ordinal()) {
                chooseFileEvent.setChooseType(SoundPlaySetting.BizType.SYSTEM_MSG);
                chooseFileEvent.setFileSimpleInfo(fileSimpleInfo);
                EventBus.getDefault().post(chooseFileEvent);
            } else if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
                // 旺旺自定义声音
                chooseFileEvent.setChooseType(SoundPlaySetting.BizType.IM_P2P);
                chooseFileEvent.setFileSimpleInfo(fileSimpleInfo);
                EventBus.getDefault().post(chooseFileEvent);
            } else if (requestCode == SoundPlaySetting.BizType.IM_TRIBE.ordinal()) {
                // 旺旺部落自定义声音
                chooseFileEvent.setChooseType(SoundPlaySetting.BizType.IM_TRIBE);
                chooseFileEvent.setFileSimpleInfo(fileSimpleInfo);
                EventBus.getDefault().post(chooseFileEvent);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Each row and its switch share a branch; most branches track the click, then send the
     * inverted state and leave the switch unchanged until the result event arrives.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle params;
        if (id == R.id.sound_notice_layout || id == R.id.sound_notice_switch_btn) {
            trackLogs(getAppModule(), "custom_sound" + TrackConstants.ACTION_CLICK_POSTFIX);

            params = onSwitchSetting(soundSwitchButton, KEY_SOUND);
            mMsgAttentionSettingController.invokeSaveSoundTask(params, userId);

        } else if (id == R.id.shake_notice_layout || id == R.id.shake_notice_switch_btn) {
            trackLogs(getAppModule(), "msg_shake" + TrackConstants.ACTION_CLICK_POSTFIX);

            params = onSwitchSetting(shakeSwitchButton, KEY_SHAKE);
            mMsgAttentionSettingController.invokeSaveShake(params, userId);

        } else if (id == R.id.ww_p2p_sound_notice_switch_btn) {
            trackLogs(getAppModule(), "ww_p2p_sound" + TrackConstants.ACTION_CLICK_POSTFIX);

            params = onSwitchSetting(mWWP2pSoundSwitchButton, KEY_SOUND);
            if (openImService != null) {
                openImService.invokeSaveWWP2pSoundTask(params, userId);
            }
        } else if (id == R.id.ww_p2p_sound_notice_layout) {
            trackLogs(getAppModule(), "ww_p2p_sound" + TrackConstants.ACTION_CLICK_POSTFIX);

            params = onSwitchSetting(mWWP2pSoundSwitchButton, KEY_SOUND);
            if (openImService != null) {
                openImService.invokeSaveWWP2pSoundTask(params, userId);
            }

        } else if (id == R.id.ww_p2p_shake_notice_switch_btn) {
            trackLogs(getAppModule(), "ww_p2p_shake" + TrackConstants.ACTION_CLICK_POSTFIX);

            params = onSwitchSetting(mWWP2pShakeSwitchButton, KEY_SHAKE);
            if (openImService != null) {
                openImService.invokeSaveWWP2pShake(params, userId);
            }
        } else if (id == R.id.ww_p2p_shake_notice_layout) {
            trackLogs(getAppModule(), "ww_p2p_shake" + TrackConstants.ACTION_CLICK_POSTFIX);

            params = onSwitchSetting(mWWP2pShakeSwitchButton, KEY_SHAKE);
            if (openImService != null) {
                openImService.invokeSaveWWP2pShake(params, userId);
            }
        } else if (id == R.id.ww_tribe_sound_notice_switch_btn) {
            trackLogs(getAppModule(), "ww_tribe_sound" + TrackConstants.ACTION_CLICK_POSTFIX);

            if (openImService != null) {
                openImService.invokeSaveWWTribeSoundSettingTask(userId);
            }
        } else if (id == R.id.ww_tribe_sound_notice_layout) {
            trackLogs(getAppModule(), "ww_tribe_sound" + TrackConstants.ACTION_CLICK_POSTFIX);

            if (openImService != null) {
                openImService.invokeSaveWWTribeSoundSettingTask(userId);
            }
        } else if (id == R.id.ww_tribe_shake_notice_switch_btn) {
            trackLogs(getAppModule(), "ww_tribe_shake" + TrackConstants.ACTION_CLICK_POSTFIX);

            if (openImService != null) {
                openImService.invokeSaveWWTribeShakeSettingTask(userId);
            }
        } else if (id == R.id.ww_tribe_shake_notice_layout) {
            trackLogs(getAppModule(), "ww_tribe_shake" + TrackConstants.ACTION_CLICK_POSTFIX);

            if (openImService != null) {
                openImService.invokeSaveWWTribeShakeSettingTask(userId);
            }
        } else if (id == R.id.ww_receive_withpc_layout) {
            trackLogs(getAppModule(), "RECEIVE_MSG_WITH_PC" + TrackConstants.ACTION_CLICK_POSTFIX);

            onSwitchWWReceiveWithPc();
        } else if (id == R.id.ww_receive_withpc_switch_btn) {
            trackLogs(getAppModule(), "RECEIVE_MSG_WITH_PC" + TrackConstants.ACTION_CLICK_POSTFIX);

            onSwitchWWReceiveWithPc();
        } else if (id == R.id.lock_screen_notice_layout || id == R.id.lock_screen_notice_switch_btn) {
            onSwitchLockScreenNotification();
        } else if (id == R.id.lock_screen_p2p_layout || id == R.id.lock_screen_p2p_notice_switch_btn) {
            onSwitchLockScreenP2pNotification();
        } else if (id == R.id.lock_screen_tribe_layout || id == R.id.lock_screen_tribe_notice_switch_btn) {
            onSwitchLockScreenTribeNotification();
        } else if (id == R.id.notify_show_layout || id == R.id.notify_show_switch_btn) {
            onSwitchNotifyShow();
        } else if (id == R.id.ww_notify_hw_push || id == R.id.ww_hw_push_switch) {
            boolean checked = !mWWHWPushSwitch.getSwitchStatus();
            if (openImService != null) {
                openImService.enablePhonePush(2,checked);
            }
            PriviVel.global().putBoolean("hw_push_enable",checked);
            mWWHWPushSwitch.onSwitch();
        }
    }

    /**
     * Maps the loaded result to the two general switches: 0 both on, 1 sound on and shake off, 2
     * shake on and sound off, 3 both off; other values leave them as they are.
     */
    public void onEventMainThread(MsgAttentionSettingController.LoadWWSettingEvent loadWWSettingEvent) {
        if (loadWWSettingEvent == null) {
            LogUtil.d(TAG, "read local ww setting failed ");
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }
        if (loadWWSettingEvent.isSuccess) {
            switch (loadWWSettingEvent.result) {
                case 0:
                    shakeSwitchButton.setSwitchStatus(true);
                    soundSwitchButton.setSwitchStatus(true);
                    break;
                case 1:
                    shakeSwitchButton.setSwitchStatus(false);
                    soundSwitchButton.setSwitchStatus(true);
                    break;
                case 2:
                    shakeSwitchButton.setSwitchStatus(true);
                    soundSwitchButton.setSwitchStatus(false);
                    break;
                case 3:
                    shakeSwitchButton.setSwitchStatus(false);
                    soundSwitchButton.setSwitchStatus(false);
                    break;
            }
        }
        // Runs even when isSuccess is false, so the sound panel visibility always matches the
        // sound switch after a load.
        resetMsgSoundPanel();
    }

    /**
     * Flips the p2p sound switch only after a successful save, then shows or hides the p2p panel
     * and divider to match.
     */
    public void onEventMainThread(SaveWWP2pSoundEvent saveWWP2pSoundEvent) {
        if (saveWWP2pSoundEvent == null) {
            return;
        }
        if (!saveWWP2pSoundEvent.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            mWWP2pSoundSwitchButton.onSwitch();
            int visible = mWWP2pSoundSwitchButton.getSwitchStatus() ? View.VISIBLE : View.GONE;
            findViewById(R.id.ww_p2p_sound_choise_panel).setVisibility(visible);
            findViewById(R.id.ww_p2p_divider_2).setVisibility(visible);
        }
    }

    /**
     * A null settings payload shows a failure toast; otherwise the data is wrapped in a new
     * WWSettings and applied to all WW switches.
     */
    public void onEventMainThread(ReadLocalWWDataEvent readLocalWWDataEvent) {
        if (readLocalWWDataEvent == null) {
            return;
        }
        if (readLocalWWDataEvent.mWWSettings == null) {
            LogUtil.d(TAG, "read local ww setting failed ");
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            setWWSwitchButton(new WWSettings(readLocalWWDataEvent.mWWSettings));
        }
    }

    public void onEventMainThread(MsgAttentionSettingController.SaveSoundEvent saveSoundEvent) {
        if (saveSoundEvent == null) {
            return;
        }
        if (!saveSoundEvent.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            // The general sound switch flips only on success, then the panel visibility is
            // re-synced to it.
            soundSwitchButton.onSwitch();
            resetMsgSoundPanel();
        }
    }

    public void onEventMainThread(MsgAttentionSettingController.SaveShakeEvent saveShakeEvent) {
        if (saveShakeEvent == null) {
            return;
        }

        if (!saveShakeEvent.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            // Flips the general shake switch only after a successful save; there is no panel to
            // update.
            shakeSwitchButton.onSwitch();
        }
    }

    public void onEventMainThread(SetPCOnlineNotifyEvent wWTribeShakeSettingEvent) {
        if (wWTribeShakeSettingEvent == null) {
            return;
        }
        if (!wWTribeShakeSettingEvent.isSuccess) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            // Completes the PC-online toggle begun in onSwitchWWReceiveWithPc by flipping the
            // switch on success.
            mWWReceivemsgButton.onSwitch();
        }
    }

    public void onEventMainThread(SaveWWP2pShakeEvent saveWWP2pShakeEvent) {
        if (saveWWP2pShakeEvent == null) {
            return;
        }
        if (!saveWWP2pShakeEvent.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            // Completes the p2p shake toggle on success.
            mWWP2pShakeSwitchButton.onSwitch();
        }
    }

    public void onEventMainThread(SaveWWTribeSoundSettingEvent saveWWTribeSoundSettingEvent) {
        // Inverts the tribe sound switch and hides the panel if the old state was on, shows it if
        // it was off.
        if (!saveWWTribeSoundSettingEvent.isSuccess) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            boolean oldSwitchStatus = mWWTribeSoundSwitchButton.getSwitchStatus();
            mWWTribeSoundSwitchButton.setSwitchStatus(!oldSwitchStatus);
            mWWTribeSoundChoicePanel.setVisibility(oldSwitchStatus ? View.GONE : View.VISIBLE);
            findViewById(R.id.ww_tribe_divider_2).setVisibility(oldSwitchStatus ? View.GONE : View.VISIBLE);
        }
    }

    public void onEventMainThread(SaveWWTribeShakeSettingEvent saveWWTribeShakeSettingEvent) {
        if (!saveWWTribeShakeSettingEvent.isSuccess) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            // Inverts the tribe shake switch on success; a failure leaves it and shows a toast.
            boolean oldSwitchStatus = mWWTribeShakeSwitchButton.getSwitchStatus();
            mWWTribeShakeSwitchButton.setSwitchStatus(!oldSwitchStatus);
        }
    }


    @Override
    protected void openConsole(UIConsole consoleTools) {
        // Turns on the console's message bus, which the onEventMainThread handlers in this class
        // depend on.
        consoleTools.openIoc().openMsgBus();
    }

    public void onEventMainThread(IMLockScreenNotificationEvent imLockScreenNotificationEvent) {
        // On success the lock-screen switches are redrawn from the reported p2p and tribe values;
        // on failure they stay as they were.
        if (!imLockScreenNotificationEvent.success) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            refreshLockScreenNotify(imLockScreenNotificationEvent.p2pNotify, imLockScreenNotificationEvent.tribeNotify);
        }
    }
}
