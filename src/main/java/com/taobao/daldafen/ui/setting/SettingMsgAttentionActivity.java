/*
 * Shows the message-notification settings screen as one list of rows and keeps each row's
 * right-hand text in step with the stored sound, vibrate and notification settings. onCreate finds
 * the views and calls initView, which builds the fixed rows in display order and requests the
 * sound settings. Results come back through the onEventMainThread handlers and onResume, which
 * rewrite row text and refresh single rows by id through notifySettingItemChanged. Dynamic topic
 * rows are rebuilt from SettingManager on every refresh. A tapped row is dispatched by its id to
 * another screen or route.
 */
package com.taobao.daldafen.ui.setting;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.Router;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SettingMsgAttentionActivity extends BaseFragmentActivity implements CoMenuItemListView.OnItemClickListener {

    /**
     * Row ids. onItemClick switches on them and notifySettingItemChanged finds a row by them.
     * Fixed rows need distinct ids so a targeted refresh reaches the right row. Every dynamic
     * topic row shares ID_TOPIC_NOTICE and is removed as a group.
     */
    private static final int ID_FM_MSG_NOTICE = 112;
    private static final int ID_TOPIC_NOTICE = 113;
    private static final int ID_SYSTEM_MSG_NOTICE = 111;
    private static final int ID_CHAT_NOTICE = 110;
    private static final int ID_MESSAGE_DISTURB = 101;
    private static final int ID_MESSAGE_SUBSCRIBE = 102;
    private static final int ID_MAIN_NOTIFICATION = 100;
    private static final int ID_LOCK_NOTIFICATION = 104;
    private static final int ID_SYSTEM_ALLOW = 106;
    private static final int ID_MESSAGE_NOTIFICATION = 105;

    private static final String TAG = "MsgAttentionSettings";

    /**
     * Supplies the red-dot state for the subscription row and starts the sound-setting and
     * WW-setting loads, whose results come back as events handled below.
     */
    MsgAttentionSettingController attentionSettingController = new MsgAttentionSettingController();

    @Nullable
    private String getIMPushSettingsUrl() {
        // Returns null for any brand not matched below, and initView then leaves out the
        // system-allow row.
        String smartPhoneSettingsUrl = null;
        String brand = Build.BRAND;
        // The brand check ignores case. Huawei and Honor both read the "emui" key, so e.g. BRAND
        // "HONOR" gives configs.get("emui").
        if (brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor")) {
            // A missing config map gives null rather than an exception, and so does a missing key.
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("im_push_sys_settings");
            smartPhoneSettingsUrl = null == configs ? null : configs.get("emui");
        } else if (brand.equalsIgnoreCase("xiaomi")) {
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("im_push_sys_settings");
            smartPhoneSettingsUrl = null == configs ? null : configs.get("miui");
        } else if (brand.equalsIgnoreCase("oppo")) {
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("im_push_sys_settings");
            smartPhoneSettingsUrl = null == configs ? null : configs.get("oppo");
        } else if (brand.equalsIgnoreCase("vivo")) {
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("im_push_sys_settings");
            smartPhoneSettingsUrl = null == configs ? null : configs.get("vivo");
        }
        return smartPhoneSettingsUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found, and settingsItems created, before initView runs, because
        // initView fills settingsItems and hands it to coListView.
        setContentView(R.layout.activity_setting_msg_notice);
        titleBar = findViewById(R.id.title_bar);
        phoneSettingView = findViewById(R.id.phone_setting);
        coListView = findViewById(R.id.setting_item_list);
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        // 11 is only the starting capacity; the list grows when resetExtSettingListView appends
        // topic rows.
        settingsItems = new ArrayList<>(11);
        // Kept as a field so the FM row's title and the FM sound screen opened from onItemClick
        // use the same text.
        fmTitle = getString(R.string.setting_fm_msg_notice);
        initView();
        QnTrackUtil.updatePageName(this, "Page_Mymessage", "a21ah.8680003");
    }

    CoTitleBar titleBar;
    CoMenuNavView phoneSettingView;
    CoMenuItemListView coListView;
    List<CoMenuItemListView.SettingsItem> settingsItems;
    private IOpenImService openImService;
    /**
     * Shared instance that resolves a SoundPlaySetting for a biz type and user id, used to turn
     * stored sound settings into a display name.
     */
    NoticeSettingsManager noticeSettingsManager = NoticeSettingsManager.getInstance();
    /**
     * Reads per-account topic settings: which topics exist and whether each has sound or vibrate
     * enabled.
     */
    SettingManager settingManager = new SettingManager();

    /**
     * Rows kept as fields so later events and onResume can change their right text and then
     * refresh them by id.
     */
    CoMenuItemListView.SettingsItem newMsgNotificationItem;
    CoMenuItemListView.SettingsItem imNoticeItem;
    CoMenuItemListView.SettingsItem mcNoticeItem;
    CoMenuItemListView.SettingsItem fmNoticeItem;
    CoMenuItemListView.SettingsItem subscribeItem;

    private void initView() {
        // Id 105 equals ID_MESSAGE_NOTIFICATION, so a tap on this row opens the notification check
        // page. The on/off text is checked again in onResume, because the system permission can
        // change while this page is in the background.
        newMsgNotificationItem = new CoMenuItemListView.SettingsItem().setId(105).setType(1)
                .setSettingText(getString(R.string.settings_new_message_notification))
                .setSettingRightText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? getString(R.string.ww_reply_on) : getString(R.string.ww_reply_off));
        settingsItems.add(newMsgNotificationItem);

        CoMenuItemListView.SettingsItem lockNotificationItem = new CoMenuItemListView.SettingsItem().setId(ID_LOCK_NOTIFICATION).setType(1)
                .setSettingText(getString(R.string.settings_lock_screen_notify));
        settingsItems.add(lockNotificationItem);

        subscribeItem = new CoMenuItemListView.SettingsItem().setId(ID_MESSAGE_SUBSCRIBE).setType(1)
                .setSettingText(getString(R.string.setting_message_subscription));

        // The red dot is set only if a new category exists at creation; onResume sets it again
        // with the current state.
        if (attentionSettingController.hasNewMCCategory()) {
            subscribeItem.setSettingRightDrawable(getResources().getDrawable(R.drawable.setting_red_icon));
            subscribeItem.needShowRightImage(true);
        }
        settingsItems.add(subscribeItem);
        final String systemAllowUrl = getIMPushSettingsUrl();
        if (!TextUtils.isEmpty(systemAllowUrl)) {
            // The URL is stored as the row's tag and read back in onItemClick, so the click needs
            // no second config lookup.
            CoMenuItemListView.SettingsItem otherItem = new CoMenuItemListView.SettingsItem().setId(ID_SYSTEM_ALLOW).setType(1)
                    .setSettingText(getString(R.string.label_settings_message_system_allow));
            otherItem.setTag(systemAllowUrl);
            settingsItems.add(otherItem);
        }

        // An item of type 3 with no id or text sits between the upper rows and the per-channel
        // sound rows.
        CoMenuItemListView.SettingsItem empty = new CoMenuItemListView.SettingsItem();
        empty.setType(3);
        settingsItems.add(empty);

        imNoticeItem = new CoMenuItemListView.SettingsItem().setId(ID_CHAT_NOTICE).setType(1)
                .setSettingText(getString(R.string.setting_im_notice));
        settingsItems.add(imNoticeItem);

        mcNoticeItem = new CoMenuItemListView.SettingsItem().setId(ID_SYSTEM_MSG_NOTICE).setType(1)
                .setSettingText(getString(R.string.setting_mc_msg_notice));
        settingsItems.add(mcNoticeItem);

        fmNoticeItem = new CoMenuItemListView.SettingsItem().setId(ID_FM_MSG_NOTICE).setType(1)
                .setSettingText(getString(R.string.setting_fm_msg_notice));
        settingsItems.add(fmNoticeItem);

        // Everything above sets the initial order. Topic rows added later are appended after the
        // FM row.
        coListView.initSettingItems(settingsItems);
        coListView.setOnItemClickListener(this);

        // The answer arrives as a SoundSettingEvent, which triggers refreshSoundSettingsView.
        attentionSettingController.submitRequestSoundSettingTask();
    }

    public void onEventMainThread(MsgAttentionSettingController.SoundSettingEvent event) {
        refreshSoundSettingsView();
    }

    String fmTitle;

    @Override
    public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
        // The switch uses each row's id, not its position, because topic rows are inserted and
        // removed and positions shift.
        int id = item.getId();
        switch (id) {
            case ID_MESSAGE_DISTURB:
                QnTrackUtil.ctrlClick("Page_Mymessage", "a21ah.8680003", "button-disturb");
                break;
            case ID_MESSAGE_SUBSCRIBE:
                QnTrackUtil.ctrlClick("Page_Mymessage", "a21ah.8680003", "button-subscribe");
                ContainerRouter.getsInstance().router(this, "enalibaba://supplier_msg_notification_setting");
                break;
            case ID_LOCK_NOTIFICATION:
                SettingLockScreenActivity.start(this);
                break;
            case ID_CHAT_NOTICE:
                QnTrackUtil.ctrlClick("Page_Mymessage", "a21ah.8680003", "button-chat");
                SettingIMSoundActivity.start(this, userId);
                break;
            case ID_SYSTEM_MSG_NOTICE:
                QnTrackUtil.ctrlClick("Page_Mymessage", "a21ah.8680003", "button-message");
                SettingTopicMsgSoundActivity.start(1, this, userId);
                break;
            case ID_FM_MSG_NOTICE:
                QnTrackUtil.ctrlClick("Page_Mymessage", "a21ah.8680003", "button-fm");
                SettingTopicMsgSoundActivity.start("fmMessage", fmTitle, this, userId);
                break;
            case ID_TOPIC_NOTICE:
                // The instanceof check also rejects a null tag. The pair holds the biz code first
                // and the display title second, as resetExtSettingListView stores it.
                if (item.getTag() != null && item.getTag() instanceof Pair) {
                    Pair<String, String> tag = (Pair<String, String>) item.getTag();
                    // Only the "brandMessage" topic is tracked; every topic row still opens the
                    // sound screen.
                    if (TextUtils.equals(tag.first, "brandMessage")) {
                        QnTrackUtil.ctrlClick("Page_Mymessage", "a21ah.8680003", "button-store");
                    }
                    SettingTopicMsgSoundActivity.start(tag.first, tag.second, this, userId);
                }
                break;
            case ID_MESSAGE_NOTIFICATION:
                Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://notification_setting_check");
                break;
            case ID_SYSTEM_ALLOW:
                // A cast or routing failure, such as a null or malformed URL, is caught. It is
                // logged in debug builds and always reported with its message.
                try {
                    String url = (String) item.getTag();
                    ContainerRouter.getsInstance().router(this, url);
                    ImUtils.monitorUT("ImPushSyeAllowSettingsClick", new TrackMap("url", url));
                } catch (Exception e) {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "error=" + e.getMessage());
                    }
                    ImUtils.monitorUT("ImPushSyeAllowSettingsClickError", new TrackMap("error", e.getMessage()));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Without a current account no rows are touched; the account's long nick is the key for all
     * topic lookups.
     */
    private void refreshSoundSettingsView() {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return;
        }
        String longNick = account.getLongNick();

        // Topic rows are rebuilt before the FM text is set, because the rebuild may also rewrite
        // the FM row's title.
        resetExtSettingListView(longNick);

        fmNoticeItem.setSettingRightText(getTopicNoticeText(longNick, SoundPlaySetting.BizType.FM_MSG, "fmMessage"));
        notifySettingItemChanged(fmNoticeItem.getId());

    }

    /**
     * Text shown is chosen in this order: sound name first, then the shake label, then the silent
     * label. For example, sound off with vibrate on gives R.string.shake.
     */
    private String getTopicNoticeText(String longNick, SoundPlaySetting.BizType bizType, String bizCode) {
        // isTopicSoundEnable gets true only for the FM biz type; dynamic topics pass false.
        boolean fmSetting = bizType == SoundPlaySetting.BizType.FM_MSG;

        if (settingManager.isTopicSoundEnable(longNick, bizCode, fmSetting)) {
            long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(longNick);
            SoundPlaySetting sound = noticeSettingsManager.getSoundPlaySetting(bizType, userId);

            // The stored sound resource for this topic is loaded into the SoundPlaySetting before
            // its name is read, so the name matches this topic and not a default.
            sound.setSoundSettingsStr(settingManager.getTopicSoundResource(longNick, bizCode));
            return sound.getSoundName();
        } else if (settingManager.isTopicVibrateEnable(longNick, bizCode)) {
            return getString(R.string.shake);
        } else {
            return getString(R.string.setting_mode_silent);
        }
    }


    private void resetExtSettingListView(String longNick) {

        // All earlier topic rows are removed first, so repeated refreshes from onResume and events
        // do not duplicate them. The iterator's remove avoids a concurrent-modification error
        // while scanning.
        ListIterator<CoMenuItemListView.SettingsItem> it = settingsItems.listIterator();
        while (it.hasNext()) {
            if (it.next().getId() == ID_TOPIC_NOTICE) {
                it.remove();
            }
        }

        List<Pair<String, String>> topicList = settingManager.getNoticeItems(longNick);
        if (topicList != null && topicList.size() > 0) {
            for (Pair<String, String> topic : topicList) {
                // The "fmMessage" topic already has its own fixed row. Only that row's title is
                // reset and no extra topic row is created.
                if (TextUtils.equals(topic.first, "fmMessage")) {
                    fmNoticeItem.setSettingText(fmTitle);
                    notifySettingItemChanged(fmNoticeItem.getId());
                    continue;
                }
                CoMenuItemListView.SettingsItem item = new CoMenuItemListView.SettingsItem();
                item.setTag(topic);
                // Each topic row keeps its (biz code, title) pair as its tag for onItemClick, and
                // its right text comes from getTopicNoticeText with the DYNAMIC_TOPIC type.
                item.setId(ID_TOPIC_NOTICE).setType(1)
                        .setSettingText(topic.second).setSettingRightText(getTopicNoticeText(longNick, SoundPlaySetting.BizType.DYNAMIC_TOPIC, topic.first));
                settingsItems.add(item);
            }
            // A full refresh, because rows were added and removed and a single-position refresh
            // would not cover that.
            coListView.notifyDataSetChanged();
        }
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the topic and FM rows, then starts loads whose results come back as
        // a LoadWWSettingEvent for the system-message row and a ReadLocalWWDataEvent for the chat
        // row.
        refreshSoundSettingsView();

        attentionSettingController.invokeLoadWWSettingTask(userId);
        // The IM service can be missing; then the chat row keeps its last text.
        if (openImService != null) {
            openImService.invokeReadLocalWWDataTask(userId);
        }

        if (subscribeItem != null) {
            boolean hasNewCategory = attentionSettingController.hasNewMCCategory();
            // The drawable is always set and only its visibility follows the current state, so the
            // dot hides again once there are no new categories.
            subscribeItem.setSettingRightDrawable(getResources().getDrawable(R.drawable.setting_red_icon));
            subscribeItem.needShowRightImage(hasNewCategory);
            notifySettingItemChanged(subscribeItem.getId());
        }

        if (newMsgNotificationItem != null) {
            newMsgNotificationItem.setSettingRightText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? getString(R.string.ww_reply_on) : getString(R.string.ww_reply_off));
            notifySettingItemChanged(newMsgNotificationItem.getId());
        }
    }

    /**
     * Linear search that refreshes only the first row with the id. For ID_TOPIC_NOTICE it would
     * reach only the first topic row, which is why topic changes use notifyDataSetChanged. A null
     * list makes it do nothing.
     */
    private void notifySettingItemChanged(int id) {
        if (settingsItems != null) {
            for (int i = 0; i < settingsItems.size(); i++) {
                if (settingsItems.get(i).getId() == id) {
                    coListView.notifyDataItemChanged(i);
                    break;
                }
            }
        }
    }

    private void refreshMCSoundSettingView(boolean isP2PSound, boolean isP2PShake) {
        // Sound takes precedence over shake, as in getTopicNoticeText. Sound and shake both on
        // (result 0) still shows the sound name.
        if (isP2PSound) {
            SoundPlaySetting sound = noticeSettingsManager.getSoundPlaySetting(SoundPlaySetting.BizType.SYSTEM_MSG, userId);
            mcNoticeItem.setSettingRightText(sound.getSoundName());
        } else if (isP2PShake) {
            mcNoticeItem.setSettingRightText(getString(R.string.shake));
        } else {
            mcNoticeItem.setSettingRightText(getString(R.string.setting_mode_silent));
        }
        notifySettingItemChanged(mcNoticeItem.getId());
    }

    public void onEventMainThread(MsgAttentionSettingController.LoadWWSettingEvent event) {
        // A failed load leaves the system-message row's previous text unchanged.
        if (event.isSuccess) {
            boolean isEnableP2PSound = false;
            boolean isEnableP2PShake = false;
            // 0: sound and shake, 1: sound only, 2: shake only, otherwise silent
            switch (event.result) {
                case 0:
                    isEnableP2PSound = true;
                    isEnableP2PShake = true;
                    break;
                case 1:
                    isEnableP2PSound = true;
                    break;
                case 2:
                    isEnableP2PShake = true;
                    break;
                default:
                    break;
            }
            // For example, result 2 sets only shake, so the row shows the shake label. Any other
            // value outside 0 to 2 shows silent.
            refreshMCSoundSettingView(isEnableP2PSound, isEnableP2PShake);
        }
    }

    public void onEventMainThread(ReadLocalWWDataEvent event) {
        // An event without a settings entity is ignored and the chat row keeps its text.
        WWSettingsEntity mWWSettings = event.mWWSettings;
        if (mWWSettings != null) {
            WWSettings ws = new WWSettings(mWWSettings);
            // Same precedence for the chat row: the P2P sound name if sound is enabled, otherwise
            // shake, otherwise silent.
            if (ws.isEnableP2PSound()) {
                SoundPlaySetting sound = noticeSettingsManager.getSoundPlaySetting(SoundPlaySetting.BizType.IM_P2P, userId);
                imNoticeItem.setSettingRightText(sound.getSoundName());
            } else if (ws.isEnableP2PShake()) {
                imNoticeItem.setSettingRightText(getString(R.string.shake));
            } else {
                imNoticeItem.setSettingRightText(getString(R.string.setting_mode_silent));
            }
            notifySettingItemChanged(imNoticeItem.getId());
        }
    }
}
