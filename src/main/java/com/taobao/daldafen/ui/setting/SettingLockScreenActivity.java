/*
 * Settings screen with a single switch for lock-screen notification of one-to-one chat messages.
 * onCreate takes the foreground account's userId, builds a one-item CoMenuItemListView with the
 * switch unchecked, and asks IOpenImService to read the stored settings. onEventMainThread then
 * sets the switch from the ReadLocalWWDataEvent and redraws the list. Clicking the item sends its
 * checked state and the userId to the service.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.List;

public class SettingLockScreenActivity extends BaseFragmentActivity implements CoMenuItemListView.OnItemClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingLockScreenActivity.class);
        context.startActivity(intent);
    }

    /**
     * Id that ties the list item to the check in onItemClick.
     */
    private static final int ID_P2P = 100;
    private CoMenuItemListView menuItemListView;
    private CoMenuItemListView.SettingsItem p2pSettingItem;
    private IOpenImService openImService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock_screen);
        menuItemListView = findViewById(R.id.list_settings);
        // userId comes from the foreground account, not from the launching Intent, so start()
        // passes no extras.
        userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        p2pSettingItem = new CoMenuItemListView.SettingsItem();
        // Starts unchecked until the stored value arrives.
        p2pSettingItem.setId(ID_P2P).setType(0).setSettingText(
                getString(R.string.settings_lock_screen_p2p_notify)).setChecked(false);
        final List<CoMenuItemListView.SettingsItem> settingsItemList = new ArrayList<CoMenuItemListView.SettingsItem>(2);
        settingsItemList.add(p2pSettingItem);
        menuItemListView.initSettingItems(settingsItemList);
        menuItemListView.setOnItemClickListener(this);

        openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openImService != null) {
            openImService.invokeReadLocalWWDataTask(userId);
        }
    }

    public void onEventMainThread(ReadLocalWWDataEvent event) {
        WWSettingsEntity wwSettingsEntity = event.mWWSettings;
        // A null entity leaves the switch as it was, with no message.
        if (wwSettingsEntity == null) {
            return;
        }
        WWSettings wwSettings = new WWSettings(wwSettingsEntity);
        p2pSettingItem.setChecked(wwSettings.isEnableLockScreenP2pNotify());
        // The item is changed in place, so the list has to be told to redraw.
        menuItemListView.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
        if (item.getId() == ID_P2P) {
            // Reads the field rather than the item argument; they are the same object, since
            // p2pSettingItem is the only item with ID_P2P.
            boolean checked = p2pSettingItem.isChecked();
            if (openImService != null) {
                openImService.invokeEnableLockScreenNotification(checked,false ,userId);
            }
        }
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }
}
