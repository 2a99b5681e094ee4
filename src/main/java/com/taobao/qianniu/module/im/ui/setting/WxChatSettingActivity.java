/*
 * Builds the chat settings screen as a list of menu items, each tagged with a fixed id, and routes
 * taps back through onItemClick by that id. Switch states are read from FloatChatController and
 * WWSettingController when the list is built, and each tap reads the stored value again, inverts
 * it and writes it back. The quick-phrase item opens its editor for the current foreground
 * account. The battery item hands off to OpenIMUtils. Page views and clicks are reported under one
 * page name and tracking id.
 */
package com.taobao.qianniu.module.im.ui.setting;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.qianniu.module.im.floatball.FloatChatController;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseSettingActivity;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义消息设置页面
 */
public class WxChatSettingActivity extends BaseFragmentActivity implements CoMenuItemListView.OnItemClickListener {

    /**
     * These ids are matched in onItemClick, so each must stay unique within the list.
     */
    private static final int ID_QUICK_PHRASE = 100;
    private static final int ID_FLOAT_CHAT = 103;
    private static final int ID_AUDIO = 104;
    private static final int ID_ALLOW_BATTERY_IGNORE = 105;

    CoMenuItemListView coMenuItemListView;

    FloatChatController floatChatController = FloatChatController.getInstance();
    WWSettingController wwSettingController = new WWSettingController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_chat);

        coMenuItemListView = findViewById(R.id.menu_listview);

        List<CoMenuItemListView.SettingsItem> list = new ArrayList<>();
        // Type 1 items carry no checked state; only the type 0 switches below get setChecked from
        // stored settings.
        list.add(new CoMenuItemListView.SettingsItem().setSettingText(getString(R.string.edit_commond_words)).setType(1).setId(ID_QUICK_PHRASE));
        list.add(new CoMenuItemListView.SettingsItem().setSettingText(getString(R.string.setting_edit_float_chat)).setType(0).setChecked(floatChatController.readFloatChatShowSet()).setId(ID_FLOAT_CHAT));
        list.add(new CoMenuItemListView.SettingsItem().setSettingText(getString(R.string.ww_float_chat_audio)).setType(0).setChecked(wwSettingController.readAudioPlayModeSet()).setId(ID_AUDIO));
        // Kept in a local so its checked state can be reported once the list has been set up.
        CoMenuItemListView.SettingsItem batteryOpt = new CoMenuItemListView.SettingsItem().setSettingText(getString(R.string.able_app_run_in_the_background_check)).setType(2).setId(ID_ALLOW_BATTERY_IGNORE);
        list.add(batteryOpt);

        coMenuItemListView.initSettingItems(list);
        coMenuItemListView.setOnItemClickListener(this);

        // The click events in onItemClick use the same page name and tracking id.
        QnTrackUtil.updatePageName(this, "Page_Mychat", "a21ah.8679985");

        // Marks the page as loaded once the list is in place; isGatheringPageResponseData returns
        // true for this page.
        notifyPageResponseLoadFinished();

        // Reads the battery item's state after initSettingItems, so whatever the list view sets
        // during setup is what gets reported.
        MonitorTrackInterface.getInstance().sendCustomEvent("AppBatteryOpt", new TrackMap("result", batteryOpt.isChecked()));
    }

    @Override
    public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
        switch (item.getId()) {
            case ID_QUICK_PHRASE:
                QnTrackUtil.ctrlClick("Page_Mychat", "a21ah.8679985", "button-quick");
                WWQuickPhraseSettingActivity.start(WxChatSettingActivity.this, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
                break;
            case ID_FLOAT_CHAT:
                QnTrackUtil.ctrlClick("Page_Mychat", "a21ah.8679985", "button-wangwang");

                // The new value comes from stored settings, not from the item, so the setting
                // stays the source of truth: stored true gives curShow false, which records false
                // and forces the float view hidden.
                boolean curShow = !floatChatController.readFloatChatShowSet();
                floatChatController.recordFloatChatShowSet(curShow);
                floatChatController.toggleFloatView(curShow ? FloatChatController.FLAG.SHOW_FORCE : FloatChatController.FLAG.HIDE_FORCE);
                break;
            case ID_AUDIO:
                // Same invert-and-store pattern as the float chat switch, but with no view to
                // update and no click event.
                boolean curAudioPlayMode = !wwSettingController.readAudioPlayModeSet();
                wwSettingController.recordAudioPlayModeSet(curAudioPlayMode);
                break;
            case ID_ALLOW_BATTERY_IGNORE: {
                OpenIMUtils.checkIgnoreBatteryOpt(this, "ChatSetting");
                break;
            }
        }
    }

    @Override
    public boolean shouldCheckLanguage() {
        // Opts this page out of the base activity's language check.
        return false;
    }

    @Override
    public void openConsole(UIConsole console) {
        // Enables the console's IoC support for this page.
        console.openIoc();
    }

    @Override
    public boolean isGatheringPageResponseData() {
        // Pairs with notifyPageResponseLoadFinished in onCreate.
        return true;
    }
}
