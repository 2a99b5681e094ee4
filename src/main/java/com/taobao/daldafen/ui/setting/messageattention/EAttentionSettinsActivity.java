/*
 * Settings screen for message alerts: it binds switches for sound, vibration, internal sound and
 * vibration, lock-screen notices, notification display, PC-online alerts and a push-mode option,
 * and it links to subscription and proxy settings. Row and switch clicks go through onClick, which
 * builds a Bundle holding the requested new state and passes it to MsgAttentionSettingController
 * or IOpenImService. Several switches are flipped only later, in the matching onEventMainThread
 * handler, once the save reports success. onCreate and init load stored settings, the notice-time
 * section and the shop list, and the results arrive as events that set the initial switch states.
 * noticeTimeContent is created in init, refreshed on each resume and removed on destroy.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.ESetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.api.im.IMLockScreenNotificationEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pShakeEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pSoundEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.ECommonShopController;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.push.env.PushEnv;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.common.EShopUtils;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.daldafen.ui.enterprise.assest.EAssetWWSettingsActivity;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own click listener for every settings row and switch, and as the item-click listener
 * for PcOnlineSettingItem rows. Its public onEventMainThread methods receive the results of the
 * save and load calls it starts.
 */
public class EAttentionSettinsActivity extends BaseFragmentActivity implements View.OnClickListener, QnRecyclerBaseAdapter.OnItemClickListener<PcOnlineSettingItem> {
    private static String TAG = "MsgAttentionSettingsActivity";
    /**
     * Bundle key for a sound toggle, used for both the general sound switch and the internal sound
     * switch.
     */
    private static final String KEY_SOUND = "wwSound";
    /**
     * Bundle key for a vibration toggle, shared by the general and internal vibration switches in
     * the same way as KEY_SOUND.
     */
    private static final String KEY_SHAKE = "wwShake";

    static {
        ReportUtil.by(-623563993);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-1512255496);
    }

    /**
     * 设置提示声音开启
     **/
    View soundNoticeLayout;
    View shakeNoticeLayout;

    SwitchButton soundSwitchButton;

    SwitchButton shakeSwitchButton;

    TextView msgTitle;

    CoMenuNavView msgAttentionLayout;

    CoMenuNavView wwProxyLayout;

    /**
     * 通知时间设置
     **/
    ViewGroup noticeTimeLayout;

    /**
     * Starts the general sound, shake and notify-show loads and saves; their outcomes come back as
     * LoadWWSettingEvent, SaveSoundEvent and SaveShakeEvent.
     */
    MsgAttentionSettingController mMsgAttentionSettingController = new MsgAttentionSettingController();

    View localScreenNotifyLayout;

    View notifyShowLytView;

    SwitchButton notifyShow;

    SwitchButton pcOnlineNotifySwitchBtn;

    RelativeLayout pcOnlineNotifyLayout;

    /**
     * May be null if ServiceManager has no IOpenImService, so every use below checks it first and
     * skips the call when it is absent.
     */
    IOpenImService openImService;

    ActionBar mActionBar;

    /**
     * 内部-旺旺消息提示声
     **/
    View eWWP2pSoundNoticeLayout;

    SwitchButton eWWP2pSoundSwitchButton;

    /**
     * 内部-旺旺消息提示震动
     **/
    View eWWP2pShakeNoticeLayout;

    SwitchButton eWWP2pShakeSwitchButton;


    /**
     * Notice-time section built in init and invalidated in onResume. onDestroy removes it and sets
     * it to null.
     */
    private IContent noticeTimeContent;

    NoticeExtSettingManager noticeExtSettingManager = new NoticeExtSettingManager();

    private AccountManager accountManager = AccountManager.getInstance();

    ECommonShopController eCommonShopControllerLazy = new ECommonShopController();

    /**
     * Progress dialog for the PC-online toggle, created on the first toggle and reused. The
     * ESetPCOnlineNotifyEvent handler dismisses it.
     */
    private CoProgressDialog waitDialog;

    /**
     * Confirmation dialog shown when some accounts are offline on PC; built once by showDialog and
     * then reused.
     */
    private CoAlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first, or the lookups would
        // return null.
        setContentView(R.layout.activity_e_attention_settings);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);

        noticeTimeLayout = (ViewGroup) findViewById(R.id.notice_time_layout);

        eWWP2pSoundNoticeLayout = findViewById(R.id.internal_sound_notice_layout);
        eWWP2pSoundSwitchButton = (SwitchButton) findViewById(R.id.internal_sound_notice_switch_btn);
        eWWP2pShakeNoticeLayout = findViewById(R.id.ww_internal_shake_notice_layout);
        eWWP2pShakeSwitchButton = (SwitchButton) findViewById(R.id.ww_internal_p2p_shake_notice_switch_btn);

        soundNoticeLayout = findViewById(R.id.sound_notice_layout);
        shakeNoticeLayout = findViewById(R.id.shake_notice_layout);
        soundSwitchButton = (SwitchButton) findViewById(R.id.sound_notice_switch_btn);
        shakeSwitchButton = (SwitchButton) findViewById(R.id.shake_notice_switch_btn);
        msgTitle = (TextView) findViewById(R.id.msg_notice_model_tag);
        msgAttentionLayout = (CoMenuNavView) findViewById(R.id.mesg_attention_layout);
        wwProxyLayout = (CoMenuNavView) findViewById(R.id.ww_proxy_layout);
        localScreenNotifyLayout = findViewById(R.id.lock_screen_notice_layout);
        notifyShowLytView = findViewById(R.id.notify_show_layout);
        notifyShow = (SwitchButton) findViewById(R.id.notify_show_switch_btn);
        pcOnlineNotifySwitchBtn = (SwitchButton) findViewById(R.id.pc_online_notice_switch_btn);
        pcOnlineNotifyLayout = (RelativeLayout) findViewById(R.id.pc_online_notify_layout);
        // Looked up once here; init and the click and event handlers all read this field
        // afterwards.
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);

        // Runs only after all views and openImService are bound, because init and initNotify
        // attach listeners to those fields straight away.
        init();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void init() {
        // The section is built for the current userId and fills noticeTimeLayout. It must exist
        // before onResume, which calls invalidate on it without a null check.
        noticeTimeContent = new NoticeTimeSettingContent(userId, this, noticeExtSettingManager, false);
        noticeTimeContent.create(noticeTimeLayout);

        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View paramView) {
                EAttentionSettinsActivity.this.finish();
            }
        });
        mActionBar.useStatusBarPaddingOnKitkatAbove();
        // Pairs with the action bar's status-bar padding on the line above, so the tinted status
        // bar does not overlap the bar.
        enableStstusBarTintWithPadded();
        initNotify();
    }

    /**
     * 初始化信息提醒模块
     **/
    private void initNotify() {
        this.notifyShowLytView.setOnClickListener(this);
        this.soundNoticeLayout.setOnClickListener(this);
        this.shakeNoticeLayout.setOnClickListener(this);
        this.soundSwitchButton.setOnClickListener(this);
        this.shakeSwitchButton.setOnClickListener(this);

        // If the IM service is missing, the PC-online switch shows as on; otherwise the stored
        // value for the foreground account's long nick is used.
        boolean isNotifyWhenPCOnline = openImService == null ? true : openImService.isNotifyWhenPCOnline(accountManager.getForeAccountLongNick());
        this.pcOnlineNotifySwitchBtn.setSwitchStatus(isNotifyWhenPCOnline);
        this.pcOnlineNotifySwitchBtn.setOnClickListener(this);
        this.pcOnlineNotifyLayout.setOnClickListener(this);

        this.msgAttentionLayout.setOnClickListener(this);
        // The stored general sound and shake values come back later through the LoadWWSettingEvent
        // handler, which sets both switches.
        mMsgAttentionSettingController.invokeLoadWWSettingTask(userId);

        eWWP2pSoundNoticeLayout.setOnClickListener(this);
        eWWP2pSoundSwitchButton.setOnClickListener(this);
        eWWP2pShakeNoticeLayout.setOnClickListener(this);
        eWWP2pShakeSwitchButton.setOnClickListener(this);
        localScreenNotifyLayout.setOnClickListener(this);
        notifyShow.setOnClickListener(this);
        wwProxyLayout.setOnClickListener(this);

        msgTitle.setText(R.string.setting_page_name_sysmsg);
        // Shows the lock-screen switch as on at first. It is corrected when ReadLocalWWDataEvent
        // or IMLockScreenNotificationEvent delivers real values, since either flag being true
        // keeps it on.
        refreshLockScreenNotify(true, true);
        if (openImService != null) {
            // Fills the internal sound, internal shake and lock-screen switches through the
            // ReadLocalWWDataEvent handler, which ignores events for other users.
            this.openImService.invokeReadLocalWWDataTask(userId);
        }
        // The reply is handled by the LoadShopEvent handler, which shows the proxy entry only when
        // the shop list is non-empty.
        eCommonShopControllerLazy.loadShops(false);
        initMsgModeNotify();
    }

    /**
     * 初始化推送模式
     */
    private void initMsgModeNotify() {
        // The notify-show switch is read synchronously from the controller, unlike the sound and
        // shake switches, which wait for an event.
        this.notifyShow.setSwitchStatus(mMsgAttentionSettingController.getNotifyNeedShow());

        final View lytView = findViewById(R.id.mode_notice_layout);
        final SwitchButton modeSwitchButton = (SwitchButton) findViewById(R.id.mode_notice_switch_btn);
        // The row and its switch share the same logic. The switch is flipped at once, then the
        // push mode is saved: 2 when on and 1 when off, both with 0 as the first argument.
        lytView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSwitchButton.setSwitchStatus(!modeSwitchButton.getSwitchStatus());
                if(modeSwitchButton.getSwitchStatus()){
                    PushEnv.updatePushMode(0, 2);
                }else{
                    PushEnv.updatePushMode(0, 1);
                }
                refreshMsgModeNotify();
            }
        });
        modeSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSwitchButton.setSwitchStatus(!modeSwitchButton.getSwitchStatus());
                if(modeSwitchButton.getSwitchStatus()){
                    PushEnv.updatePushMode(0, 2);
                }else{
                    PushEnv.updatePushMode(0, 1);
                }
                refreshMsgModeNotify();
            }
        });
        // The initial state is taken from PushEnv.isUserForceDisableMiPush(), and the tip text
        // chosen in refreshMsgModeNotify reads the same flag.
        modeSwitchButton.setSwitchStatus(PushEnv.isUserForceDisableMiPush());
        refreshMsgModeNotify();
    }

    /**
     * 更新UI显示
     */
    private void refreshMsgModeNotify() {
        // The mode row, its divider and its tip are looked up on each call rather than kept in
        // fields, so the method always reads the current views.
        final View line = findViewById(R.id.msg_three_dividing_line);
        final View lytView = findViewById(R.id.mode_notice_layout);
        final TextView pushModeTips = (TextView) findViewById(R.id.mode_notice_tips);
        // On devices where RunningEnv.isMiPhoneAndMIUI() is false, all three views are hidden, so
        // the mode switch cannot be reached there.
        boolean isMi = RunningEnv.isMiPhoneAndMIUI();
        if(isMi){
            lytView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            pushModeTips.setVisibility(View.VISIBLE);
            // The tip text follows the force-disable flag just after the mode is saved, so it
            // changes on every toggle.
            pushModeTips.setText(PushEnv.isUserForceDisableMiPush()? R.string.settings_message_rn_tips : R.string.settings_message_mi_tips);
        }else{
            pushModeTips.setVisibility(View.GONE);
            lytView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    private void refreshLockScreenNotify(boolean isLockScreenP2PNotify, boolean isLockScreenTribeNotify) {

        SwitchButton localScreenNotifySwitchBtn = (SwitchButton) findViewById(R.id.lock_screen_notice_switch_btn);
        // The listener is set again on each refresh. This is harmless because the same activity is
        // always the listener.
        localScreenNotifySwitchBtn.setOnClickListener(this);
        // One switch stands for both private-chat and group lock-screen notices. For example,
        // p2p=false and tribe=true still shows the switch as on.
        boolean isLockNotifyOpen = isLockScreenP2PNotify || isLockScreenTribeNotify;
        localScreenNotifySwitchBtn.setSwitchStatus(isLockNotifyOpen);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen through finish() directly, without calling super.onBackPressed().
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != noticeTimeContent) {
            noticeTimeContent.remove();
            noticeTimeContent = null;
        }
    }

    @Override
    public AppModule getAppModule() {
        // Tracking module passed to every trackLogs call on this screen.
        return AppModule.NOTIFY_SETTING;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the notice-time section each time the screen returns to the front. It relies
        // on init having created it in onCreate.
        noticeTimeContent.invalidate();
    }

    /**
     * 开关按钮点击状态改变
     */
    private Bundle onSwitchSetting(SwitchButton switchButton, String key) {
        boolean isOpen = !switchButton.getSwitchStatus();
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, isOpen);
        return bundle;
    }


    private void onSwitchLockScreenNotification() {
        SwitchButton lockScreenSwitch = (SwitchButton) findViewById(R.id.lock_screen_notice_switch_btn);
        // The requested state is the inverse of what the switch shows. The switch itself is
        // updated from IMLockScreenNotificationEvent, not here.
        boolean isOpen = !lockScreenSwitch.getSwitchStatus();
        //控制旺旺单聊和群聊通知只能一起修改
        trackLogs(getAppModule(), "lock_screen_full_notification_" + (isOpen ? "on" : "off") + TrackConstants.ACTION_CLICK_POSTFIX);
        if (null != openImService) {
            // The same value is passed twice so that private-chat and group lock-screen notices
            // always change together.
            openImService.invokeEnableLockScreenNotification(isOpen, isOpen, userId);
        }
    }

    private void onSwitchNotifyShow() {
        boolean isOpen = !this.notifyShow.getSwitchStatus();
        // Unlike the sound and shake switches, the setting is saved and the switch flipped at
        // once, with no success event to wait for.
        this.mMsgAttentionSettingController.setNotifyShowStatus(isOpen, userId);
        this.notifyShow.onSwitch();
    }

    private void setWWSwitchButton(WWSettingsEntity settings) {
        if (null != settings) {
            //通知相关
            if (null != settings.getNoticeMode()) {
                // Maps noticeMode onto the two internal switches: 0 turns both on, 1 turns sound
                // on only, 2 turns shake on only, and any other value such as 3 turns both off. A
                // null mode leaves both switches unchanged.
                int noticeMode = settings.getNoticeMode();
                boolean isOpenSound = noticeMode == 0 || noticeMode == 1;
                this.eWWP2pSoundSwitchButton.setSwitchStatus(isOpenSound);
                boolean isOpenShake = noticeMode == 0 || noticeMode == 2;
                this.eWWP2pShakeSwitchButton.setSwitchStatus(isOpenShake);
            }

            // The lock-screen flags are read through a WWSettings wrapper and handed to
            // refreshLockScreenNotify, which turns the switch on if either flag is true.
            WWSettings wwSettings = new WWSettings(settings);
            boolean isLockScreenP2PNotify = wwSettings.isEnableLockScreenP2pNotify();
            boolean isLockScreenTribeNotify = wwSettings.isEnableLockScreenTribeNotify();
            refreshLockScreenNotify(isLockScreenP2PNotify, isLockScreenTribeNotify);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // info stays null unless the result is RESULT_OK with data. It is also posted as null, or
        // with an empty path, after the invalid-file toast.
        FileTools.FileSimpleInfo info = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            info = FileTools.getFileInfo(this, uri);
            if (info == null || StringUtils.isBlank(info.path)) {
                ToastUtils.showShort(this, R.string.custom_file_invalid);
            }
        }

        MsgAttentionSettingController.ChooseFileEvent chooseFileEvent = new MsgAttentionSettingController.ChooseFileEvent();
        // The request code is matched against BizType ordinals, so each file picker must be
        // started with its BizType's ordinal. For example, a code equal to IM_P2P.ordinal() posts
        // a ChooseFileEvent of type IM_P2P. Codes matching no type post nothing.
        if (requestCode == SoundPlaySetting.BizType.SYSTEM_MSG.ordinal()) {
            chooseFileEvent.setChooseType(SoundPlaySetting.BizType.SYSTEM_MSG);
            chooseFileEvent.setFileSimpleInfo(info);
            EventBus.getDefault().post(chooseFileEvent);
        } else if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
            chooseFileEvent.setChooseType(SoundPlaySetting.BizType.IM_P2P);
            chooseFileEvent.setFileSimpleInfo(info);
            EventBus.getDefault().post(chooseFileEvent);
        } else if (requestCode == SoundPlaySetting.BizType.IM_TRIBE.ordinal()) {
            chooseFileEvent.setChooseType(SoundPlaySetting.BizType.IM_TRIBE);
            chooseFileEvent.setFileSimpleInfo(info);
            EventBus.getDefault().post(chooseFileEvent);
        } else if (requestCode == SoundPlaySetting.BizType.PLAY_SOUND_E.ordinal()) {
            chooseFileEvent.setChooseType(SoundPlaySetting.BizType.PLAY_SOUND_E);
            chooseFileEvent.setFileSimpleInfo(info);
            EventBus.getDefault().post(chooseFileEvent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Each setting has two ids, its row and its switch, so that tapping either one toggles the
        // same setting.
        if (vid == R.id.sound_notice_layout || vid == R.id.sound_notice_switch_btn) {
            trackLogs(getAppModule(), "custom_sound" + TrackConstants.ACTION_CLICK_POSTFIX);
            // Tracks the click and requests the inverse of the current sound state.
            // soundSwitchButton flips only when SaveSoundEvent reports success.
            Bundle bundle = onSwitchSetting(soundSwitchButton, KEY_SOUND);
            mMsgAttentionSettingController.invokeSaveSoundTask(bundle, userId);
        } else if (vid == R.id.shake_notice_layout || vid == R.id.shake_notice_switch_btn) {
            trackLogs(getAppModule(), "msg_shake" + TrackConstants.ACTION_CLICK_POSTFIX);
            Bundle bundle = onSwitchSetting(shakeSwitchButton, KEY_SHAKE);
            mMsgAttentionSettingController.invokeSaveShake(bundle, userId);
        } else if (vid == R.id.lock_screen_notice_layout || vid == R.id.lock_screen_notice_switch_btn) {
            onSwitchLockScreenNotification();
        } else if (vid == R.id.internal_sound_notice_layout || vid == R.id.internal_sound_notice_switch_btn) {
            // Internal sound and shake saves go through the IM service and are skipped entirely
            // when it is null; their switches flip in the SaveWWP2pSoundEvent and
            // SaveWWP2pShakeEvent handlers.
            Bundle bundle = onSwitchSetting(eWWP2pSoundSwitchButton, KEY_SOUND);
            if (null != openImService) {
                openImService.invokeSaveWWP2pSoundTask(bundle, userId);
            }
        } else if (vid == R.id.ww_internal_shake_notice_layout || vid == R.id.ww_internal_p2p_shake_notice_switch_btn) {
            Bundle bundle = onSwitchSetting(eWWP2pShakeSwitchButton, KEY_SHAKE);
            if (null != openImService) {
                this.openImService.invokeSaveWWP2pShake(bundle, userId);
            }
        } else if (vid == R.id.notify_show_layout || vid == R.id.notify_show_switch_btn) {
            onSwitchNotifyShow();
        } else if (vid == R.id.pc_online_notice_switch_btn
                || vid == R.id.pc_online_notify_layout) {
            // The switch keeps its old state for now. The ESetPCOnlineNotifyEvent handler sets it
            // from stored preferences, or shows the offline-account dialog.
            boolean switchState = !pcOnlineNotifySwitchBtn.getSwitchStatus();
            if (openImService != null) {
                // The second argument is false here. The confirm button in showDialog repeats this
                // call with true after the user agrees.
                openImService.setAllNotifyStatusWhenPcOnline(switchState, false);

                if (waitDialog == null) {
                    waitDialog = new CoProgressDialog(this);
                }

                // The wait dialog is shown only when the request was actually sent, so a null
                // service never leaves it on screen.
                waitDialog.show();
            }

        } else if (vid == R.id.mesg_attention_layout) {
            EShopUtils.jumpActivityWithChoice(this, SubscriptionActivity.class, null, true);
        } else if (vid == R.id.ww_proxy_layout) {
            EShopUtils.jumpActivity(this, EAssetWWSettingsActivity.class, null);
        }
    }

    public void onEventMainThread(MsgAttentionSettingController.LoadWWSettingEvent event) {
        if (event == null) {
            LogUtil.d(TAG, "read local ww setting failed ");
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }

        if (event.isSuccess) {
            // A null result becomes -1, which falls to the default case and leaves both switches
            // as they are.
            int settingType = event.result != null ? event.result : -1;

            switch (settingType) {
                // Codes map to shake and sound as follows: 0 both on, 1 sound only, 2 shake only,
                // 3 both off.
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
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(SaveWWP2pSoundEvent event) {
        if (event == null) {
            return;
        }

        // On failure the switch stays as it was and a toast is shown. On success it is flipped,
        // since the click handler did not change it.
        if (!event.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }

        eWWP2pSoundSwitchButton.onSwitch();
        // The status is compared with null before unboxing. A preview sound plays only when the
        // switch has just turned on.
        if (eWWP2pSoundSwitchButton.getSwitchStatus() != null && eWWP2pSoundSwitchButton.getSwitchStatus()) {
            playSound(SoundPlaySetting.BizType.PLAY_SOUND_E);
        }
    }


    public void onEventMainThread(ReadLocalWWDataEvent event) {
        // Events for other user ids are ignored, so another account's load cannot overwrite this
        // screen.
        if (event == null || event.userId != userId) {
            return;
        }
        if (null == event.mWWSettings) {
            LogUtil.d(TAG, "read local ww setting failed ");
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }

        setWWSwitchButton(event.mWWSettings);
    }

    public void onEventMainThread(MsgAttentionSettingController.SaveSoundEvent event) {
        if (event == null) {
            return;
        }

        if (!event.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }
        // Flips the sound switch only after a successful save. When it ends up on, a preview of
        // the PLAY_SOUND_E sound plays.
        soundSwitchButton.onSwitch();
        if (soundSwitchButton.getSwitchStatus()) {
            playSound(SoundPlaySetting.BizType.PLAY_SOUND_E);
        }
    }

    public void onEventMainThread(MsgAttentionSettingController.SaveShakeEvent event) {
        if (event == null) {
            return;
        }
        if (!event.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }
        // Only the switch state changes; unlike sound, turning vibration on gives no preview.
        shakeSwitchButton.onSwitch();
    }

    public void onEventMainThread(ESetPCOnlineNotifyEvent event) {
        if (event == null) {
            return;
        }

        // Dismisses the wait dialog shown in onClick before any outcome is handled, including the
        // branch that opens the offline-account dialog.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }

        // 如果有Pc不在线的帐号,则弹出dialog让其选择
        if (event.hasOfflineAccount) {
            showDialog();
        } else {
            if (event.result) {
                // On success the switch is set from the global "pcOnlineNotify" preference, which
                // defaults to true when missing, rather than simply being toggled.
                boolean isOpen = PriviVel.global().getBoolean("pcOnlineNotify", true);
                pcOnlineNotifySwitchBtn.setSwitchStatus(isOpen);
            } else {
                ToastUtils.showShort(this, R.string.platform_default_plugin_setting_fail);
            }
        }
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new CoAlertDialog.Builder(this)
                    .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (openImService != null) {
                                // Asks for the inverse of the switch's current state again, this
                                // time with true as the second argument, once the user confirms.
                                openImService.setAllNotifyStatusWhenPcOnline(!pcOnlineNotifySwitchBtn.getSwitchStatus(), true);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(R.string.settings_pc_modify_tip).create();

        }
        dialog.show();
    }

    public void onEventMainThread(SaveWWP2pShakeEvent event) {
        if (event == null) {
            return;
        }

        if (!event.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }

        // Flips the internal vibration switch only after the IM service reports a successful save.
        eWWP2pShakeSwitchButton.onSwitch();
    }

    @Override
    protected void openConsole(UIConsole console) {
        // The onEventMainThread methods in this class follow EventBus's naming for main-thread
        // subscribers.
        console.openIoc().openMsgBus();
    }

    public void onEventMainThread(ECommonShopController.LoadShopEvent event) {
        // The payload is cast to a raw List. The proxy entry is shown only for a non-empty list; a
        // null or empty one hides it.
        if (event.getObj() != null && ((List) event.getObj()).size() > 0) {
            wwProxyLayout.setVisibility(View.VISIBLE);
        } else {
            wwProxyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取锁屏通知设置结果返回
     */
    public void onEventMainThread(IMLockScreenNotificationEvent event) {
        // A failed save leaves the lock-screen switch unchanged. A success redraws it from the
        // returned p2p and tribe flags.
        if (!event.success) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        } else {
            refreshLockScreenNotify(event.p2pNotify, event.tribeNotify);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, PcOnlineSettingItem data, int position) {
        RadioButton radio = (RadioButton) view.findViewById(R.id.pc_online_notify);
        boolean currentRadio = radio.isChecked();
        // The radio is flipped first, and its new checked state is the value sent to the service
        // for that account nick.
        currentRadio = !currentRadio;
        radio.setChecked(currentRadio);
        if (openImService != null) {
            // E-accounts (employee accounts not signed in on this device) and signed-in accounts
            // are routed to different service calls.
            if (accountManager.getAccount(data.getAccountNick()) == null) {
                openImService.setENotifyWhenPCOnline(data.getAccountNick(), currentRadio);
            } else {
                openImService.setNotifyWhenPCOnline(data.getAccountNick(), currentRadio);
            }
        }
    }

    protected void playSound(SoundPlaySetting.BizType type) {
        // Stops any sound already playing so previews do not overlap, then plays the file that
        // SoundPlaySetting maps to the given type.
        SoundPlayer.getInstance().stopAllPlaying();
        SoundPlayer.getInstance().playSound(SoundPlaySetting.getWWSoundFilePath(type));
    }
}
