/*
 * Lists the foreground account's workbench widgets with their visibility, and opens
 * WidgetDetailActivity for a tapped widget. onCreate starts three requests: loading the account,
 * querying the CODE_BRANDO2O domain and loading the widgets. Their results arrive as
 * onEventMainThread calls over the message bus opened in openConsole. Widget lists from load or
 * config events rebuild the menu through buildWorkbenchSettingsView, while a non-null domain
 * result switches to the status layout, so whichever of these arrives last decides what is
 * visible. A TYPE_LOCAL settings-changed event, a failed config result or a failed domain change
 * triggers a reload.
 */
package com.daldafen.workbench.business.widget.block.settings;

import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.daldafen.workbench.controller.MyWorkbenchController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.List;

public class WidgetSettingsActivity extends BaseFragmentActivity implements CoMenuItemListView.OnItemClickListener {
    CoStatusLayout coStatusLayout;
    CoMenuItemListView coMenuItemListView;
    /**
     * The last list received from the controller; each load or config event that carries a list
     * replaces it rather than merging with it.
     */
    List<WorkbenchItem> workbenchItems;
    private WidgetController widgetController = new WidgetController();
    private AccountManager accountManager;
    private Account account;
    private QnUserDomain qnUserDomain;
    private MyWorkbenchController myWorkbenchController;
    private boolean changed;

    static {
        ReportUtil.by(1739241964);
        ReportUtil.by(1729596277);
    }

    public WidgetSettingsActivity() {
        accountManager = AccountManager.getInstance();
        myWorkbenchController = new MyWorkbenchController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_layout_widget_settings);
        coStatusLayout = (CoStatusLayout) findViewById(R.id.status_layout);
        coMenuItemListView = (CoMenuItemListView) findViewById(R.id.menu_listview);
        account = accountManager.getForeAccount();

        // When no foreground account object exists, the foreground user id from AccountManager is
        // passed instead.
        myWorkbenchController.loadAccount(false, getIntent(), account == null ? accountManager.getForeAccountUserId() : account.getUserId());
        myWorkbenchController.queryDomainByCode(myWorkbenchController.getAccount(), QnUserDomain.CODE_BRANDO2O);
        widgetController.loadWidgetsForSettings(account, false);
        QnTrackUtil.updatePageName(this, "Page_Mywork", "a21ah.8680016");
    }


    private void buildWorkbenchSettingsView() {
        // A null or empty list falls to the else branch, which shows the status layout and hides
        // the menu.
        if (workbenchItems != null && workbenchItems.size() > 0) {
            List<CoMenuItemListView.SettingsItem> settingsItems = new ArrayList<CoMenuItemListView.SettingsItem>(workbenchItems.size());
            CoMenuItemListView.SettingsItem settingsItem;
            for (WorkbenchItem item : workbenchItems) {
                settingsItem = new CoMenuItemListView.SettingsItem();
                settingsItem.setTitle(item.getName());
                // Same rule as the adapter: only a visible flag of 1 shows the display text, and
                // null or any other value shows base_close.
                settingsItem.setRightText(getString(item.getVisible() == null || item.getVisible() != 1
                        ? R.string.base_close : R.string.display));
                settingsItem.setItemType(1);
                // The WorkbenchItem is carried as the tag so onItemClick can recover it.
                settingsItem.setTag(item);
                settingsItems.add(settingsItem);
            }
            coMenuItemListView.initSettingItems(settingsItems);
            coMenuItemListView.notifyDataSetChanged();
            coMenuItemListView.setOnItemClickListener(this);
            coMenuItemListView.setVisibility(View.VISIBLE);
            coStatusLayout.hide();
        } else {
            coStatusLayout.show();
            coStatusLayout.setStatus(2);
            coMenuItemListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(View parent, CoMenuItemListView.SettingsItem dataItem, int position) {
        Object obj = dataItem.getTag();
        // Entries whose tag is not a WorkbenchItem are ignored.
        if (obj != null && obj instanceof WorkbenchItem) {
            WorkbenchItem workbenchItem = (WorkbenchItem) obj;
            track(workbenchItem);
            WidgetDetailActivity.start(this, workbenchItem);
        }
    }

    public void onEventMainThread(WidgetController.EventConfigWidget widgetSetting) {
        // Only a failure, passed as -1, makes showDialogWithStatus reload the list; a result that
        // carries visibleWidgets rebuilds the menu directly from the event.
        showDialogWithStatus(widgetSetting.visible, widgetSetting.success ? 1 : -1);
        if (widgetSetting.visibleWidgets != null) {
            workbenchItems = widgetSetting.visibleWidgets;
            buildWorkbenchSettingsView();
        }
    }

    public void onEventMainThread(WidgetController.EventLoadWidgetsForSettings load) {
        // An event without a list leaves the current view unchanged.
        if (load.workbenchItemList != null) {
            workbenchItems = load.workbenchItemList;
            buildWorkbenchSettingsView();
        }
    }

    public void onEventMainThread(MyWorkbenchController.DomainByCodeEvent domainByCodeEvent) {
        qnUserDomain = domainByCodeEvent.domain;
        // The domain has to be stored before refreshView is called, because refreshView acts only
        // when it is non-null.
        refreshView();
    }

    public void onEventMainThread(WorkbenchGlobals.EventWidgetSettingsChanged workbenchSettingsChanged) {
        // Other event types, such as the TYPE_NET event posted by this activity's finish, do not
        // trigger a reload here.
        if (workbenchSettingsChanged.getEventType() == WorkbenchGlobals.EventWidgetSettingsChanged.TYPE_LOCAL) {
            widgetController.loadWidgetsForSettings(account, false);
        }
    }

    public void onEventMainThread(MyWorkbenchController.DomainChangeEvent responseValue) {
        // A failed domain change re-sends the domain query and the widget load, the same two
        // requests onCreate makes after loading the account.
        if (!responseValue.result) {
            myWorkbenchController.queryDomainByCode(myWorkbenchController.getAccount(), QnUserDomain.CODE_BRANDO2O);
            widgetController.loadWidgetsForSettings(account, false);
        }
    }

    private void showDialogWithStatus(boolean newVisible, int status) {
        if (status == -1) {
            widgetController.loadWidgetsForSettings(account, false);
        }
    }


    private void refreshView() {
        // When a domain is present, the menu is hidden in favour of the status layout; a later
        // widget list rebuild shows the menu again.
        if (qnUserDomain != null) {
            coStatusLayout.setVisibility(View.VISIBLE);
            coStatusLayout.setStatus(2);
            coMenuItemListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posts a TYPE_NET settings-changed event after finishing, and only when changed is true.
        if (changed) {
            MsgBus.postMsg(new WorkbenchGlobals.EventWidgetSettingsChanged(WorkbenchGlobals.EventWidgetSettingsChanged.TYPE_NET));
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        // Opens the message bus that delivers the onEventMainThread callbacks, after the base
        // setup.
        console.openMsgBus();
    }

    private void track(WorkbenchItem workbenchItem) {
        if (workbenchItem == null) {
            return;
        }

        final int id = workbenchItem.getId();

        String pageName = null;
        String pageSpm = null;
        String controlName = null;
        // Only ids 11, 12, 20, 21 and 25 map to a control name, all with the page name and spm
        // used in onCreate; for example, id 20 logs "button-sycm". Any other id leaves pageName
        // null, so no click is logged.
        switch (id) {
            case 11:
                pageName = "Page_Mywork";
                pageSpm = "a21ah.8680016";
                controlName = "button-plug";
                break;
            case 12:
                pageName = "Page_Mywork";
                pageSpm = "a21ah.8680016";
                controlName = "button-data";
                break;
            case 20:
                pageName = "Page_Mywork";
                pageSpm = "a21ah.8680016";
                controlName = "button-sycm";
                break;
            case 21:
                pageName = "Page_Mywork";
                pageSpm = "a21ah.8680016";
                controlName = "button-store";
                break;
            case 25:
                pageName = "Page_Mywork";
                pageSpm = "a21ah.8680016";
                controlName = "button-tmall";
                break;
        }

        if (!StringUtils.isEmpty(pageName)) {
            QnTrackUtil.ctrlClick(pageName, pageSpm, controlName);
        }
    }

}
