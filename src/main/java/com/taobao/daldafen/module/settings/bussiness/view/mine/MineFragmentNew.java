/*
 * Builds the account page: a header with the foreground account's nick and avatar, a settings list
 * and a help list built from setting modules, and a logout/exit button. onCreateView binds the
 * views and calls initView, which reads the account once and then fills the header, the settings
 * list and the help list in that order, so that a mine_base module can override the header set
 * from the account. A pull-down, a RefreshSettingEvent or an UpdateAvatarEvent later rebuilds or
 * patches those views, while onResume only refreshes the message item's unread mark. Item clicks
 * map list positions back to modules, so each list's items must stay in the same order as the
 * modules they were built from. Every logout choice ends in a LoginService call shown behind a
 * wait dialog.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.FastLoadFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.settings.api.SettingModuleManager;
import com.taobao.daldafen.module.settings.bussiness.controller.SettingController;
import com.taobao.daldafen.module.settings.bussiness.manager.SettingActionHandler;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.qui.component.CoToast;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the logout text and the header view, and onClick dispatches
 * on the view id.
 */
public class MineFragmentNew extends BaseFragment implements View.OnClickListener, FastLoadFragment.IFastLoad {
    private static final String TAG = "MineFragmentNew";
    CoPullToRefreshView pullToRefreshView;
    private TextView quitDaldafen;

    private CoTitleBar coTitleBar;

    private CoMenuItemListView settingItemListView;
    private CoMenuItemListView helpItemsListView;
    private CoDoubleLineItemView baseInfoView;

    /**
     * Modules read from index 16 of SettingModuleManager; the settings list is built from them,
     * minus the one whose path is mine_base.
     */
    private List<SettingModule> bizModules;
    /**
     * Modules read from index 32; every one becomes a help item, so a help list position is also
     * an index into this list.
     */
    private List<SettingModule> assistModules;

    /**
     * Item built for the module whose path is mine.message, and onResume toggles its red mark. It
     * is not cleared when the list is rebuilt, so if a rebuild drops that module it keeps the old
     * item, which indexOf then no longer finds.
     */
    private CoMenuItemListView.SettingsItem mSessionSetting;//消息

    private ProgressDialog progressDialog;
    private IAccount mAccount;
    /**
     * Items of the settings list. Each initSettingView call clears and refills it, so it stays
     * empty when no module is returned.
     */
    private List<CoMenuItemListView.SettingsItem> settingsItemListBiz = new ArrayList<CoMenuItemListView.SettingsItem>();
    /**
     * Help list items; this stays null until initHelpViews finds at least one module, and
     * showUpdateTip is only called after it is assigned.
     */
    List<CoMenuItemListView.SettingsItem> settingsItemListAssist;
    /**
     * Module with path mine_base, kept to drive the header instead of becoming a list item.
     */
    private SettingModule baseInfoSettingModule;
    /**
     * Latest wait dialog from showWaitProgressDialog; each call replaces the reference, and
     * onDestroy dismisses the one still held.
     */
    private ProgressDialog mWaitDialog = null;
    /**
     * Answers the unread, new-version and back-account checks used below and tears down the
     * floating window on logout.
     */
    private SettingController mSettingController = new SettingController();

    /**
     * Opens the message bus, which the onEventMainThread handlers below rely on for avatar and
     * setting-refresh events.
     */
    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openMsgBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the tracking page name; the click events sent below report under the same page
        // name.
        QnTrackUtil.updatePageName(this, "Page_My", "a312c.7883815");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_settings_mine_page_new, container, false);
        coTitleBar = (CoTitleBar) view.findViewById(R.id.title_bar);
        pullToRefreshView = (CoPullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        settingItemListView = (CoMenuItemListView) view.findViewById(R.id.setting_items);
        helpItemsListView = (CoMenuItemListView) view.findViewById(R.id.other_item);
        quitDaldafen = (TextView) view.findViewById(R.id.quit_daldafen);
        baseInfoView = (CoDoubleLineItemView) view.findViewById(R.id.mine_base_view);

        // Runs after the lookups above because the proxy needs the bound title bar.
        registerSkinModuleProxy();
        initView();
        return view;
    }

    /**
     * Registers a background proxy for the title bar under ROOT_MINE, the same code
     * getGroupModuleInfo returns, with tag prefix top_.
     */
    private void registerSkinModuleProxy() {
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_MINE, getGroupModuleInfo(), coTitleBar,
                        new AbsItemModuleProxy.ModuleConfig(2131230819, true).tag("top_")));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the message item is refreshed on resume, and it exists only if a settings build has
        // seen a mine.message module.
        if (mSessionSetting != null) {
            boolean needShowUnread = mSettingController.needShowMsgSettingsUnread();
            mSessionSetting.setSettingRightDrawable(getResources().getDrawable(R.drawable.setting_red_icon)).needShowRightImage(
                    (needShowUnread));

            // indexOf returns -1 when the held item is not in the current list, for example after
            // a rebuild that dropped it, and then no row is notified.
            if (settingsItemListBiz.size() > 0) {
                int index = settingsItemListBiz.indexOf(mSessionSetting);
                if (index > -1) {
                    settingItemListView.notifyDataItemChanged(index);
                }

            }

        }
    }

    @Override public ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT_MINE;
    }

    private void initView() {

        // The account is read once here; refresh and pull-down reuse it and do not re-read it.
        mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();

        // Without a foreground account nothing is filled and no listener is set, so the page stays
        // as inflated.
        if (mAccount == null) {
            return ;
        }
        // initSettingView runs after initBaseView so that a mine_base module's name, subtitle and
        // action replace the account nick and the profile click set there.
        initBaseView();
        initSettingView();

        initHelpViews();

        quitDaldafen.setText(R.string.settings_logout_eaccount);
        quitDaldafen.setOnClickListener(this);

        // Pull-down rebuilds both lists synchronously and then re-checks the context language.
        // With no network it waits 500 ms, closes the header, shows a toast and still runs the
        // language check.
        pullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                final ILanguage iLanguage = CoreApiImpl.getInstance().getLanguageImpl();
                initSettingView();
                initHelpViews();
                if (NetworkUtils.checkNetworkStatus(getActivity())) {
                    iLanguage.checkContextDefaultLanguage(pullToRefreshView.getContext(), mAccount);
                } else {
                    pullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshView.setHeaderRefreshComplete(null);
                            // The delayed runnable can fire after the fragment is detached, so the
                            // toast is skipped then.
                            if(isAdded()) {
                                CoToast.showNoNetwork(getActivity());
                            }
                            iLanguage.checkContextDefaultLanguage(pullToRefreshView.getContext(), mAccount);
                        }
                    }, 500L);
                }
            }

            // Pull-up has no action on this page.
            @Override
            public void onPullUp() {

            }

        });
    }

    /**
     * Rebuilds both lists for a RefreshSettingEvent; unlike initView it neither re-reads the
     * account nor redraws the header from it.
     */
    private void refresh(){
        initSettingView();
        initHelpViews();
        quitDaldafen.setText(R.string.settings_logout_eaccount);
    }
    /**
     * Fills the header from the account: nick as title, avatar loaded into the head image view, a
     * QR code hint, and a click that opens the profile.
     */
    private void initBaseView() {
        if(mAccount == null){
            return;
        }

        baseInfoView.setTitleText(mAccount.getNick());
        CeHeadImageView ceHeadImageView = baseInfoView.getHeadImageView();
        ImageLoaderUtils.displayImage(mAccount.getAvatar(), ceHeadImageView, 2131232682);//头像

        String tips = getResources().getString(R.string.my_qrcode);
        baseInfoView.setDescribeIcon(tips, R.color.qui_icon_grey);
        baseInfoView.setOnClickListener(this);

    }

    /**
     * Builds the settings list from index 16 modules; the mine_base module configures the header
     * instead of becoming an item.
     */
    private void initSettingView() {
        settingsItemListBiz.clear();
        bizModules = SettingModuleManager.getInstance().getSettingModulesByIndex(16);
        // With no modules the items are already cleared, but the list view is not re-initialised
        // and its click listener is not replaced.
        if (bizModules == null || bizModules.size() < 1) {
            LogUtil.d(TAG, "0x20 has none setting module");
            return;
        }

        // Collects only the modules that became items, in the same order, so a clicked position
        // maps to its module even though mine_base is skipped. For example, modules [A, mine_base,
        // B] give items [A, B], and position 1 resolves to B, whereas indexing bizModules would
        // give mine_base.
        final List<SettingModule> settingModules = new ArrayList<SettingModule>();

        int iconColor = getResources().getColor(R.color.qn_4da6f0);
        for (SettingModule module : bizModules) {
            // The mine_base module drives the header below and gets no list item.
            if (StringUtils.equals("mine_base", module.getPath())){
                baseInfoSettingModule = module;
                continue;
            }
            CoMenuItemListView.SettingsItem settingsItem = new CoMenuItemListView.SettingsItem();
            settingsItem.setType(1)
                .setSettingText(module.getName())
                .setSettingSubText(module.getSubName())
                .setSettingRightText(module.getDescription())
                .setIconFontText(module.getIconFont())
                .setIconFontTextColor(iconColor);

            settingsItemListBiz.add(settingsItem);
            // Kept so that onResume can toggle this item's unread mark.
            if (StringUtils.equals("mine.message", module.getPath())) {
                mSessionSetting = settingsItem;
            }
            settingModules.add(module);
        }

        // Header text set from the account is replaced only by non-empty values, and an empty
        // subtitle hides the content line.
        if(baseInfoSettingModule != null){
            if (StringUtils.isNotEmpty(baseInfoSettingModule.getName())) {
                baseInfoView.setTitleText(baseInfoSettingModule.getName());
            }
            if (StringUtils.isNotEmpty(baseInfoSettingModule.getSubName())) {
                baseInfoView.getContentTextView().setVisibility(View.VISIBLE);
                baseInfoView.setContentText(baseInfoSettingModule.getSubName());
            }else {
                baseInfoView.getContentTextView().setVisibility(View.GONE);
            }
            // Without an action the header keeps the listener set earlier, such as the profile
            // click from initBaseView.
            if(baseInfoSettingModule.getSettingAction() != null){
                baseInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        baseInfoSettingModule.getSettingAction().onAction(getActivity(),baseInfoSettingModule);
                    }
                });
            }
        }

        settingItemListView.initSettingItems(settingsItemListBiz);

        // A new listener is set on each full build and captures that build's settingModules, so
        // clicks resolve against the list built alongside it.
        settingItemListView.setOnItemClickListener(new CoMenuItemListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CoMenuItemListView.SettingsItem settingsItem, int position) {
                // Positions past the end of the module list are ignored.
                if (settingModules != null && settingModules.size() > position) {
                    SettingModule settingModule = settingModules.get(position);
                    SettingActionHandler.getInstance().handleAction(getActivity(), settingModule);

                }
            }
        });
    }

    /**
     * Builds the help list from index 32 modules, one item per module in order, so a clicked
     * position indexes assistModules directly. Unlike settings items, help items carry no
     * subtitle.
     */
    private void initHelpViews() {
        assistModules = SettingModuleManager.getInstance().getSettingModulesByIndex(32);
        // With no modules, the help list view and its listener are left as they were and no update
        // tip is shown.
        if (assistModules == null || assistModules.size() < 1) {
            LogUtil.d(TAG, "0x20 has none setting module");
            return;
        }

        settingsItemListAssist = new ArrayList<CoMenuItemListView.SettingsItem>();
        int iconColor = getResources().getColor(R.color.qn_89d043);
        for (SettingModule module : assistModules) {
            CoMenuItemListView.SettingsItem settingsItem = new CoMenuItemListView.SettingsItem();
            settingsItem.setType(1)
                    .setSettingText(module.getName())
                    .setSettingRightText(module.getDescription())
                    .setIconFontText(module.getIconFont())
                    .setIconFontTextColor(iconColor);

            settingsItemListAssist.add(settingsItem);
        }

        helpItemsListView.initSettingItems(settingsItemListAssist);

        // The update tip is applied after initSettingItems so the item exists, and it is applied
        // again on every rebuild while a new version is reported.
        if (mSettingController.hasNewVersion()) {//判断是否有新版本更新
            showUpdateTip();
        }

        helpItemsListView.setOnItemClickListener(new CoMenuItemListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CoMenuItemListView.SettingsItem settingsItem, int position) {
                // assistModules is read at click time and may have been replaced or set to null by
                // a later rebuild, hence the check.
                if (assistModules != null && assistModules.size() > position) {
                    SettingModule settingModule = assistModules.get(position);
                    // Clicking the item whose text equals qn_to_know clears its new-version mark
                    // before the module action runs. The match is by displayed string, so it
                    // depends on the module name equalling that string resource.
                    if (settingsItem.getSettingText().equals(getString(R.string.qn_to_know))) {
                        if (settingsItem.getSettingRightText() != null && settingsItem.getSettingRightText().equals(
                                getString(R.string.qn_new_version))) {
                            settingsItem.needShowRightImage(false).setSettingRightText(null);
                            helpItemsListView.notifyDataItemChanged(position);
                        }
                    }
                    SettingActionHandler.getInstance().handleAction(getActivity(), settingModule);
                }
            }
        });
    }

    /**
     * Opens the profile page with the account's user id; the click is tracked even when there is
     * no account and nothing opens.
     */
    private void jumpToProfile() {
        QnTrackUtil.ctrlClick("Page_My", "a312c.7883815", "button-Myinfo");
        if (mAccount == null) {
            return ;
        }
        Bundle args = new Bundle();
        args.putLong("key_user_id", mAccount.getUserId());
        UIPageRouter.startActivity(getActivity(), "mine_profile", args);
    }

    /**
     * Updates only the header avatar. The event applies when its longNick matches the account's,
     * or when there is no account at all; a null event is ignored.
     */
    public void onEventMainThread(UpdateAvatarEvent event) {
        if (event == null) {
            return;
        }
        if (mAccount == null || StringUtils.equals(event.longNick, mAccount.getLongNick())) {
            if (baseInfoView != null) {
                CeHeadImageView ceHeadImageView = baseInfoView.getHeadImageView();
                ImageLoaderUtils.displayImage(event.newAvatar, ceHeadImageView, 2131232682);//头像
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, and any other view is ignored. The header may instead carry the
        // module action listener from initSettingView, which bypasses this method.
        int i = v.getId();
        if (i == R.id.quit_daldafen) {
            QnTrackUtil.ctrlClick("Page_My", "a312c.7883815", "button-logout");
            quitDaldafen();

        }else if(i == R.id.mine_base_view){
            jumpToProfile();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressDialog is cancelled and cleared if it is set, while the wait dialog is dismissed
        // but its reference is kept.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if(mWaitDialog != null){
            mWaitDialog.dismiss();
        }
    }

    private void quitDaldafen() {
        // In a debug build whose testType env param is monkey, the menu is not shown at all.
        if (AppContext.getInstance().isDebug() && TextUtils.equals(AppContext.getInstance().getEnvParam("testType"), "monkey")) {
            return;
        }
        // Menu indices are 0 logout, 1 logout and exit and 2 cancel, and both branches below
        // switch on them.
        String[] menuItems = new String[]{
            getContext().getString(R.string.logout),
            getContext().getString(R.string.logout_exit), getContext().getString(R.string.cancel)
        };

        // With a back account, choices 0 and 1 open a dialog asking whether to act on the current
        // account or on all of them; otherwise they call safeLogoutAll directly.
        if (mSettingController.hasBackAccount()) {//退回全部弹框
            CoContextMenu.builder().items(menuItems)
                    .listener(new CoContextMenu.SelectMenuListener() {
                        @Override
                        public void onSelectMenu(int index) {
                            switch (index) {
                                case 0:
                                    showlogoutAllDialog();
                                    break;
                                case 1:
                                    showExitAllDialog();
                                    break;
                                case 2://cancel
                                    break;
                            }
                        }
                    }).build(getContext()).show();
        } else {//正常弹框
            CoContextMenu.builder().items(menuItems).listener(new CoContextMenu.SelectMenuListener() {
                @Override
                public void onSelectMenu(int index) {
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    // Index 2 (cancel) matches no case and does nothing. In this branch only the
                    // exit choice calls destroyWWFloat.
                    switch (index) {
                        case 0:
                            // The wait dialog is shown before the logout call and is not dismissed
                            // here; onDestroy dismisses it.
                            showWaitProgressDialog(R.string.doing_logout);
                            if (loginService != null) {
                                // The flag is false on the logout paths and true on the exit
                                // paths, matching the doing_logout and exiting wait messages.
                                loginService.safeLogoutAll(false);
                            }
                            break;
                        case 1:
                            showWaitProgressDialog(R.string.exiting);
                            if (loginService != null) {
                                loginService.safeLogoutAll(true);
                            }
                            mSettingController.destroyWWFloat();
                            break;
                    }
                }
            }).build(getContext()).show();
        }
    }


    /**
     * Asks how to log out when there is a back account: the negative button logs out the current
     * account and the positive button logs out all of them. Both track the choice with biz_type
     * current or all.
     */
    private void showlogoutAllDialog() {
        new CoAlertDialog.Builder(getContext()).setTitle(R.string.logout)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(R.string.exit_note_msg)
                .setNegativeButton(R.string.logout_cur, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation is dismissed before the wait dialog is shown, so only
                        // the wait dialog stays on screen.
                        dialog.dismiss();
                        showWaitProgressDialog(R.string.doing_logout);
                        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                        if (loginService != null) {
                            loginService.safeLogoutCurrent(false);
                        }
                        mSettingController.destroyWWFloat();

                        // track
                        QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-logout", "biz_type", "current");
                    }
                })
                .setPositiveButton(R.string.logout_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showWaitProgressDialog(R.string.doing_logout);
                        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                        if (loginService != null) {
                            loginService.safeLogoutAll(false);
                        }
                        mSettingController.destroyWWFloat();

                        QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-logout", "biz_type", "all");
                    }
                }).show();

    }

    /**
     * Works like showlogoutAllDialog but for exit: both buttons pass true and show the exiting
     * message, and no tracking event is sent.
     */
    private void showExitAllDialog() {
        new CoAlertDialog.Builder(getContext()).setTitle(R.string.qn_quit_dialog_title)
                .setMessage(R.string.qn_quit_tips)
                .setNegativeButton(R.string.qn_quit_cur,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showWaitProgressDialog(R.string.exiting);
                                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                                if (loginService != null) {
                                    loginService.safeLogoutCurrent(true);
                                }
                                mSettingController.destroyWWFloat();
                            }
                        })
                .setPositiveButton(R.string.qn_quit_all,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showWaitProgressDialog(R.string.exiting);
                                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                                if (loginService != null) {
                                    loginService.safeLogoutAll(true);
                                }
                                mSettingController.destroyWWFloat();
                            }
                        })
                .show();
    }

    /**
     * Rebuilds both lists whenever the setting modules report a refresh.
     */
    public void onEventMainThread(SettingModuleManager.RefreshSettingEvent event) {
        refresh();
    }

    /**
     * Marks each help item whose text equals qn_to_know with the new-version text and the red
     * icon. position counts every item, so it equals the item's index; for items [Help,
     * qn_to_know], the second gets the mark and row 1 is notified.
     */
    private void showUpdateTip() {
        int position = 0;
        for (CoMenuItemListView.SettingsItem item : settingsItemListAssist) {
            if (item.getSettingText().equals(getString(R.string.qn_to_know))) {
                item.setSettingRightText(getString(R.string.qn_new_version)).setSettingRightDrawable(
                        getResources().getDrawable(R.drawable.setting_red_icon)).needShowRightImage(true);
                helpItemsListView.notifyDataItemChanged(position);
            }
            ++position;
        }
    }

    /**
     * Replaces mWaitDialog with a new dialog on each call and shows it only while the activity is
     * not finishing.
     */
    private void showWaitProgressDialog(int textId) {
        mWaitDialog = DialogUtil.initProgressDialog(getActivity(), textId);
        if (mWaitDialog != null && !getActivity().isFinishing()) {
            mWaitDialog.show();
        }
    }

    /**
     * Opts this page into page response data gathering.
     */
    @Override
    protected boolean isGatheringPageResponseData() {
        return true ;
    }

    /**
     * No extra setup is done for fast loading.
     */
    @Override
    public void initFastLoadFragment(FastLoadFragment fastLoadFragment) {

    }

}
