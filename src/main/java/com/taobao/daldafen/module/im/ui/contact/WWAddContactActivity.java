/*
 * Screen for adding contacts and tribes. It reads the account id from the launching intent and
 * wires a search field that opens the add-contact profile flow. It also shows a menu list whose
 * item ids pick which flow to start. For ICBU accounts the search field shows a different text.
 * Each menu branch logs a click, then either opens WWContactProfileActivity with an operate code
 * in a Bundle or starts tribe creation through WWContactController.
 */
package com.taobao.daldafen.module.im.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;

/**
 * 添加联系人
 */
public class WWAddContactActivity extends BaseFragmentActivity implements CoMenuItemListView.OnItemClickListener {

    CoTitleBar mActionBar;
    CoMenuItemListView menuItemListView;

    /**
     * Item ids that onItemClick switches on. They only need to differ from each other.
     */
    private static final int ITEM_ADD_CONTACT = 100;
    private static final int ITEM_ADD_TRIBE = 101;
    private static final int ITEM_CREATE_TRIBE = 102;
    private String accountId;

    /**
     * start and getIntent put the account id under key_account_id, which onCreate reads back.
     */
    public static void start(Context context, String accountId) {
        context.startActivity(getIntent(context, accountId));
    }

    public static Intent getIntent(Context context, String accountId) {
        Intent intent = new Intent(context, WWAddContactActivity.class);
        intent.putExtra("key_account_id", accountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent, accountId stays null and is passed on as is to the flows below.
        if (null != getIntent()) {
            accountId = getIntent().getStringExtra("key_account_id");
        }
        setContentView(R.layout.jdy_frag_ww_contact_add);
        mActionBar = findViewById(R.id.actionbar_add_contact);
        menuItemListView = findViewById(R.id.setting_item_list);

        AppCompatTextView mAppCompatTextView = findViewById(R.id.view_search);
        // ICBU accounts get a different search label; others keep the layout's text.
        if (AccountHelper.isIcbuAccount(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount())) {
            mAppCompatTextView.setText(R.string.search_contact_icbu);
        }
        mAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Operate code 2 is the value the add-contact menu branch also sends, so the
                // search field opens that same flow.
                bundle.putInt("operate", 2);
                bundle.putString("key_account_id", accountId);
                WWContactProfileActivity.startAddContact(WWAddContactActivity.this, accountId, bundle);
            }
        });

        // Two type-3 entries surround the single type-1 row. That row carries ITEM_CREATE_TRIBE as
        // its id so onItemClick can route it.
        ArrayList<CoMenuItemListView.SettingsItem> settingGroupItems = new ArrayList<>(6);
        settingGroupItems.add(new CoMenuItemListView.SettingsItem().setType(3));
        settingGroupItems.add(new CoMenuItemListView.SettingsItem().setIcon(getResources().getDrawable(R.drawable.group_fill))
                .setSettingText(getString(R.string.create_tribe)).setType(1).setId(ITEM_CREATE_TRIBE));
        settingGroupItems.add(new CoMenuItemListView.SettingsItem().setType(3));
        menuItemListView.initSettingItems(settingGroupItems);
        menuItemListView.setOnItemClickListener(this);
        QnTrackUtil.updatePageName(this, "Page_add", "a21ah.8216056");
    }

    @Override
    public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
        // Routing uses the id set on each SettingsItem, not its position. Ids that match no case
        // do nothing.
        switch (item.getId()) {
            case ITEM_ADD_CONTACT:
                QnTrackUtil.ctrlClick("Page_add", "a21ah.8216056", "button-addone");
                Bundle bundle = new Bundle();
                bundle.putInt("operate", 2);
                bundle.putString("key_account_id", accountId);
                trackLogs(AppModule.WW_CONTACT_ADD, TrackConstants.ACTION_APPEAR);
                WWContactProfileActivity.startAddContact(this, accountId, bundle);
                break;
            case ITEM_ADD_TRIBE:
                QnTrackUtil.ctrlClick("Page_add", "a21ah.8216056", "button-addgroup");
                Bundle mBundle = new Bundle();
                // Opens the same screen as the contact branch, told apart only by operate code 3
                // and a tribe-specific track event.
                mBundle.putInt("operate", 3);
                mBundle.putString("key_account_id", accountId);
                TrackHelper.trackLogs(AppModule.WW_ADD_TRIBE, "add_tribe_by_search");
                WWContactProfileActivity.startAddContact(this, accountId, mBundle);
                break;
            case ITEM_CREATE_TRIBE:
                QnTrackUtil.ctrlClick("Page_add", "a21ah.8216056", "button-newgroup");
                // Tribe creation is handed to the controller, with this activity as the context.
                WWContactController.startCreateTribe(this, accountId);
                break;
        }
    }

    /**
     * Any result delivered to this activity is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
