/*
 * Shows the instant-messaging contact list for one account as an expandable list with a pinned
 * group header and a header row for tribes, own devices and search. The account id comes from the
 * launching intent or falls back to the foreground account, and setting it starts a local contact
 * query through the controller. Controller answers arrive as ContactEvent and WWUserBlackEvent
 * through the message bus opened in openConsole. They replace the contents of the shared group
 * list that backs the adapter. Expanding a group fetches full profiles once per group id, and a
 * pull-down or menu refresh reloads from the server, passing along the ids of the currently
 * expanded groups.
 */
package com.taobao.qianniu.module.im.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ampsdk.AmpSdkConfig;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.daldafen.module.im.ui.contact.WWAddContactActivity;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.qianniu.module.im.event.WWUserBlackEvent;
import com.taobao.daldafen.module.im.ui.MyDeviceInfoActivity;
import com.taobao.daldafen.module.im.ui.adapter.WWContactListAdapter;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;
import com.taobao.qianniu.module.im.ui.profile.ContactProfileUtils;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;
import com.taobao.daldafen.module.im.ui.widget.PinnedLayout;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for child clicks, group expansion and group collapse on the contact
 * list; the rest of the UI wiring is done in initView.
 */
public class WWContactActivity extends BaseFragmentActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

    CoTitleBar actionBar;
    CoPullToRefreshView qnSwipeRefreshLayout;
    PinnedExpandableListView contactGroupListView;
    private View mSearchLayout;
    private WWContactListAdapter wwContactListAdapter;
    FrameLayout container;
    /**
     * Every data request goes through this controller, and results come back later as bus events
     * rather than as return values.
     */
    WWContactController mContactController = new WWContactController();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();

    /**
     * Changed only through setAccountId, which also resets hasInitRefresh and starts a new local
     * query.
     */
    private String accountId;

    /**
     * The same list instance is handed to the adapter in initView, so it must be mutated in place
     * and never reassigned. fillListView and the profile-refresh event do exactly that and then
     * notify the adapter.
     */
    private List<IGroup> wwContactGroupList = new ArrayList<>();

    /**
     * Group ids whose full profile refresh has already been requested; entries are never removed,
     * so each group is fetched at most once per activity instance.
     */
    private Set<Long> initializedProfileMap = new HashSet<>();
    /**
     * Ids of the groups that are open right now; refresh passes this set to refreshContacts.
     */
    private Set<Long> expandedGroupMap = new HashSet<>();

    /**
     * Guards the automatic remote refresh that runs when the local query comes back empty, so that
     * refresh fires at most once per account.
     */
    private boolean hasInitRefresh = false;

    public static final String sTAG = "WWContactFragment";

    /**
     * A non-Activity context such as the application context cannot start an activity without
     * FLAG_ACTIVITY_NEW_TASK. The id is stored under "account_id", which initParams reads back.
     */
    public static void start(Context context, String accountId) {
        Intent intent = new Intent(context, WWContactActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("account_id", accountId);
        context.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opening the message bus is what lets the onEventMainThread handlers below receive
        // controller events.
        console.openMsgBus().openIoc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_contact);
        actionBar = (CoTitleBar) findViewById(R.id.actionbar);
        qnSwipeRefreshLayout = (CoPullToRefreshView) findViewById(R.id.ww_contact_main_list);
        contactGroupListView = (PinnedExpandableListView) findViewById(R.id.expand_listview);
        container = (FrameLayout) findViewById(R.id.container);
        // initParams must run before initView, because initView reads getAccountId to look up the
        // user context and to check tribe support.
        initParams();
        initView();
        QnTrackUtil.updatePageName(this, "Page_contacts", "a2141.7631878");
    }

    @Override
    public void onResume() {
        super.onResume();
        mSearchLayout.setVisibility(View.VISIBLE);
        // Runs every time the screen comes to the front, with remote fallback if the result is
        // empty. On first start this is a second query after the one issued by setAccountId.
        loadLocalContactData(true);
    }

    private void initParams() {
        String account = getIntent().getStringExtra("account_id");
        // A missing or empty extra falls back to the long nick of the foreground account.
        if (StringUtils.isEmpty(account)) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        }
        setAccountId(account);
    }

    private void initView() {
        actionBar.addRightAction(new DrawableAction(R.drawable.ic_mxdc_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-plus");
                // The add-contact screen is opened for the account this list shows, not
                // necessarily the foreground one.
                WWContactActivity.this.startActivity(WWAddContactActivity.getIntent(WWContactActivity.this,accountId));
            }
        }));
        qnSwipeRefreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                refresh();
            }

            // Pull-up is ignored; only pull-down triggers refresh.
            @Override
            public void onPullUp() {
            }
        });

        View contactHeaderView = LayoutInflater.from(this).inflate(R.layout
                .ww_contact_header_tribe, contactGroupListView, false);

        // One listener serves the header rows and dispatches on the clicked view id.
        View.OnClickListener jumpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.tribe_group) {
                    trackLogs(AppModule.WW_TRIBE_LIST, TrackConstants.ACTION_CLICK_POSTFIX);
                    QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-group");
                    UserContext userContext = openIMManager.getUserContext(getAccountId());
                    if (userContext != null) {
                        // The tribe list needs the account's user context; when there is none, the
                        // click only logs an error.
                        Intent intent = TbYWExtraActivity.getTribeListActivity(userContext);
                        intent.putExtra("key_account_id", accountId);
                        WWContactActivity.this.startActivity(intent);
                    } else {
                        WxLog.e(sTAG, "open tribelist failed. usercontext is null. " + accountId);
                    }
                } else if (viewId == R.id.device_group) {
                    // The account id is passed as both sender and peer, so this opens the chat
                    // with the account's own devices.
                    ChatActivity.start(WWContactActivity.this, getAccountId(), getAccountId(), YWConversationType.P2P);
                }
                else if (viewId == R.id.tribe_tb_group) {
                    UserContext userContext = openIMManager.getUserContext(getAccountId());
                    if (userContext == null) {
                        WxLog.e(sTAG, "open tribelist failed. usercontext is null. " + accountId);
                    }
                }

            }
        };

        contactHeaderView.findViewById(R.id.tribe_group).setOnClickListener(jumpListener);
        View deviceGroup=contactHeaderView.findViewById(R.id.device_group);
        deviceGroup.setOnClickListener(jumpListener);
        View deviceDivider=contactHeaderView.findViewById(R.id.device_divider);


        //icbu帐号下,隐藏多设备分组
        if(AccountHelper.isIcbuAccount(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount())){
            deviceGroup.setVisibility(View.GONE);
            deviceDivider.setVisibility(View.GONE);
        }


        // The second tribe row is clickable only when AMP tribes are enabled for this account's
        // user context; otherwise it is hidden.
        if (AmpSdkConfig.isEnableAmpTribe(openIMManager.getUserContext(getAccountId()))){
            contactHeaderView.findViewById(R.id.tribe_tb_group).setOnClickListener(jumpListener);
        }else{
            contactHeaderView.findViewById(R.id.tribe_tb_group).setVisibility(View.GONE);
        }

        mSearchLayout = contactHeaderView.findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackLogs(AppModule.WW_CONTACT_SEARCH, "find_friend"+TrackConstants.ACTION_CLICK_POSTFIX);
                // The list is scrolled back to the top before the search screen, started by an
                // implicit action, takes over.
                contactGroupListView.setSelection(0);
                QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-search");
                Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                intent.putExtra("account_id", getAccountId());
                intent.putExtra("type", 12);
                startActivity(intent);
            }
        });

        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        contactGroupListView.addHeaderView(contactHeaderView);

        wwContactListAdapter = new WWContactListAdapter(WWContactActivity.this, wwContactGroupList);
        wwContactListAdapter.setOnAvatarClickListener(new AvatarOnClickListener());
        contactGroupListView.setAdapter(wwContactListAdapter);
        contactGroupListView.setOnGroupExpandListener(this);
        contactGroupListView.setOnGroupCollapseListener(this);
        contactGroupListView.setOnChildClickListener(this);

        // The long-clicked row's tag is treated as a child holder. Any failure, such as a header
        // or group row whose tag is not a child holder, is logged and swallowed. The handler
        // always returns true, so the long press is consumed either way.
        contactGroupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 如果子类列表有联系人才显示context菜单
                    WWContactListAdapter.ChildItemViewHolder holder = (WWContactListAdapter
                            .ChildItemViewHolder) view.getTag();
                            IWxContact iWxContact = holder.contact;
                    if (iWxContact != null) {
                        showContextMenu( iWxContact);
                    }
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage());
                }
                return true;
            }
        });

        // Scroll callbacks are forwarded to the list's own handlers; the view check ignores
        // callbacks from any other list.
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view == contactGroupListView) {
                    contactGroupListView.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view == contactGroupListView) {
                    contactGroupListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        };
        contactGroupListView.setOnScrollListener(scrollListener);

        // dummyGroupView
        PinnedLayout dummyGroupView = (PinnedLayout) LayoutInflater.from(AppContext.getInstance().getContext())
                .inflate(R.layout.ww_contact_group_item, contactGroupListView, false);
        // The template row is used as the pinned group header. It is given the expanded indicator
        // and the divider color before being handed to the list.
        TextView groupName = (TextView) dummyGroupView.findViewById(R.id.ww_contact_group_name);

        Drawable up = AppContext.getInstance().getContext().getResources().getDrawable(
                R.drawable.jdy_ww_contact_group_indicator_expand);
        // The indicator is attached only when both the name view and the drawable exist, and its
        // bounds are set first, since setCompoundDrawables does not size the drawable itself.
        if (groupName != null && up != null) {
            up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
            groupName.setCompoundDrawables(up, null, null, null);
        }
        dummyGroupView.setBottomLineColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_dcdde3));
        contactGroupListView.setDumyGroupView(dummyGroupView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A blocked contact gets a single unblock item. Any other contact gets block at position 0 and
     * delete at position 1, so position 1 is reachable only for unblocked contacts.
     */
    private void showContextMenu(final IWxContact iWxContact) {
        if (iWxContact == null) {
            return;
        }

        String title = iWxContact.getShowName();
        String[] items;
        if (iWxContact.isBlocked()) {
            items = new String[]{getString(R.string.asc_user_remove_from_blacklist)};
        } else {
            items = new String[]{getString(R.string.ww_move_to_black),
                    getString(R.string.ww_contact_menu_delete_current)};
        }

        CoContextMenu contextMenu = CoContextMenu.builder().title(title).items(items).listener(new CoContextMenu
                .SelectMenuListener() {
            @Override
            public void onSelectMenu(int position) {
                // Connectivity and online status are checked when an item is chosen, not when the
                // menu opens; if the check fails, nothing is done.
                boolean res = CommonHelper.checkNetworkAndWWOnlineStatus(true,accountId);
                if(!res){
                    return;
                }
                switch (position) {
                    case 0:
                        // isBlocked is read again at selection time, so position 0 unblocks or
                        // blocks to match the item that was shown.
                        if (iWxContact.isBlocked()) {
                            mContactController.moveWWUserFromBlack(getAccountId(),iWxContact,null);
                        } else {
                            mContactController.moveWWUserToBlack(getAccountId(),iWxContact,null);
                        }
                        break;
                    case 1:
                        mContactController.deleteContact(getAccountId(),iWxContact);
                        break;
                    default:
                        break;
                }

            }
        }).build(this);
        contextMenu.show();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // The group is looked up by position in the shared list, and its id is removed only if it
        // was recorded as expanded.
        Long groupId = wwContactGroupList.get(groupPosition).getId();
        if (groupId != null && expandedGroupMap.contains(groupId)) {
            expandedGroupMap.remove(groupId);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expansions during a running refresh are ignored entirely. Such a group is neither
        // recorded in expandedGroupMap nor has its profiles fetched.
        if (qnSwipeRefreshLayout.isRefreshing()){
            return;
        }
        IGroup iGroup = wwContactListAdapter.getGroup(groupPosition);
        // A missing group or one with id -1 takes no action.
        if (iGroup == null || iGroup.getId() == -1) {
            return;
        }
        Long groupId = iGroup.getId();
        // blacklist group
        if(groupId==9999999L) {
            // The blacklist group is loaded from cache on every expansion and is never added to
            // expandedGroupMap.
            mContactController.getBlackContactListFromCache(getAccountId(), true);
        }else {
            // Profiles are fetched only on the first expansion. For example, expanding group 5,
            // collapsing it and expanding it again calls refreshContactsAllInfo once, but adds 5
            // to expandedGroupMap both times.
            if (!initializedProfileMap.contains(groupId)) {
                initializedProfileMap.add(groupId);
                mContactController.refreshContactsAllInfo(getAccountId(),wwContactGroupList.get(groupPosition).getId());
            }
            expandedGroupMap.add(groupId);
        }
        // Group id 1 additionally records a team-button click.
        if (groupId == 1) {
            QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-team");
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        IGroup iGroup = wwContactListAdapter.getGroup(groupPosition);
        // Children of the blacklist group consume the click without opening a chat.
        if(iGroup != null && iGroup.getId() == 9999999L){
            return true;
        }
        IWxContact iWxContact = wwContactListAdapter.getChild(groupPosition, childPosition);
        if (iWxContact != null) {
            String account = getAccountId();
            // A contact whose lid equals the account itself is the own-device entry, which is only
            // tracked differently; both cases open a P2P chat.
            if (StringUtils.equals(iWxContact.getLid(), account)) {
                QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-device");
            }
            ChatActivity.start(this, account, iWxContact.getLid(),YWConversationType.P2P);
        }
        // Always returns true, so the list performs no default child-click handling.
        return true;
    }

    /**
     * Reads the clicked avatar's tag as the user id and ignores the click when the tag is null.
     */
    private class AvatarOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String userId = (String) view.getTag();
            if (userId == null) {
                return;
            }
            // 我的设备，特殊处理
            if (StringUtils.equals(userId, getAccountId())) {
                MyDeviceInfoActivity.start(WWContactActivity.this, userId);
            } else {
                IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
                // The generic contact profile is the fallback when the service is absent or
                // declines to open its own page.
                if (icbuService == null || !icbuService.startProfilePage(getAccountId(), userId)) {
                    ContactProfileUtils.startContactProfile(WWContactActivity.this,getAccountId(),userId,null);
                }
            }
        }
    }

    /**
     * Only starts the query. The list changes when the resulting ContactEvent is handled, and the
     * flag decides whether an empty local result may go to the server.
     */
    public void loadLocalContactData(boolean loadFromRemoteIfEmpty) {
        mContactController.queryLocalContacts(getAccountId(),loadFromRemoteIfEmpty);
    }

    private void refresh() {
        // Without network and online status the refresh is dropped before any request is made.
        boolean res = CommonHelper.checkNetworkAndWWOnlineStatus(true,accountId);
        if(!res){
            return;
        }
        mContactController.refreshContacts(getAccountId(), expandedGroupMap);
        // The spinner is cleared after 1000 ms even if no data has arrived. Any ContactEvent also
        // clears it earlier.
        qnSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(qnSwipeRefreshLayout.isRefreshing()){
                    qnSwipeRefreshLayout.setRefreshComplete(null);
                }
            }
        }, 1000);
    }

    /**
     * A null argument leaves the list untouched. Group id 9997 is always filtered out, so groups
     * [1, 9997, 9999999] become [1, 9999999].
     */
    private void fillListView(List<IGroup> iContactGroupList) {
        if (iContactGroupList == null) {
            return;
        }
        // Filtering into a separate list before clear keeps this correct even if the argument is
        // the shared list itself.
        List<IGroup> keepIt = new ArrayList<>();
        for (IGroup group : iContactGroupList) {
            if (group.getId() != 9997L) {
                keepIt.add(group);
            }
        }
        wwContactGroupList.clear();
        wwContactGroupList.addAll(keepIt);
        wwContactListAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ww_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh_contact:
                // The menu entry goes through the same checks and spinner timeout as pull-down.
                refresh();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        // The spinner is stopped when the screen leaves view, so it does not keep showing while
        // the screen is stopped.
        if (qnSwipeRefreshLayout != null && qnSwipeRefreshLayout.isRefreshing()) {
            qnSwipeRefreshLayout.setRefreshComplete(null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Same cleanup on destroy, with a null check because the view may not have been bound.
        if (qnSwipeRefreshLayout != null && qnSwipeRefreshLayout.isRefreshing()) {
            qnSwipeRefreshLayout.setRefreshComplete(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setSystemBar() {

        // Tints the status bar with the app's translucent color.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintResource(R.color.qn_44000000);
        mTintManager.setStatusBarTintEnabled(true);
    }

    public void hideSearchFragment() {
    }


    public void showSearchFragment() {
        // Makes the overlay container visible.
        container.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(ContactEvent event) {
        int eventType = event.getEventType();
        // Every contact event ends a running pull refresh, whatever its type.
        qnSwipeRefreshLayout.setRefreshComplete(null);
        switch (eventType) {
            case ContactEvent.EVENT_CONTACT_REFRESH_PROFILE:
                IGroup group2 = (IGroup) event.getObj();
                if (group2 == null) {
                    return;
                }
                int wwContactGroupListSize2 = wwContactGroupList.size();
                for (int i = 0; i < wwContactGroupListSize2; i++) {
                    // The updated group replaces the entry with the same id in place. If no entry
                    // matches, the list is unchanged, but the adapter is still notified.
                    if (wwContactGroupList.get(i).getId() == group2.getId()) {
                        wwContactGroupList.set(i, group2);
                        break;
                    }
                }
                wwContactListAdapter.notifyDataSetChanged();
                break;
            case ContactEvent.EVENT_CONTACT_REFRESH_PROFILE_NB:
            case ContactEvent.EVENT_CONTACT_REFRESH_BLACK:
                wwContactListAdapter.notifyDataSetChanged();
                break;
            case ContactEvent.EVENT_CONTACT_DELETE_AND_BLACK:
                // The payload is a success flag. On success the list is reloaded from local data
                // without remote fallback; on failure a toast is shown.
                if (((Boolean) event.getObj())) {
                    loadLocalContactData(false);
                } else {
                    ToastUtils.showShort(this, R.string.op_failed);
                }
                break;
            // Unlike EVENT_CONTACT_GET_LOCAL, any non-null list is shown here, even an empty one, and
            // no refresh is started.
            case ContactEvent.EVENT_CONTACT_LOAD_REMOTE_FINISH:
            case ContactEvent.EVENT_CONTACT_LOAD_REMOTE_CONTACTS:
                List<IGroup> groups = (List<IGroup>) event.getObj();
                if (groups != null) {
                    fillListView(groups);
                }
                break;
            case ContactEvent.EVENT_CONTACT_GET_LOCAL:
                groups = (List<IGroup>) event.getObj();
                // A non-empty local result is shown. An empty or null one triggers a single remote
                // refresh per account, and later empty results leave the list as it was.
                if (groups != null && !groups.isEmpty()) {
                    fillListView(groups);
                } else if (!hasInitRefresh) {
                    refresh();
                    hasInitRefresh = true;
                }
                break;
            default:
        }
    }

    /**
     * Types 0 and 2 reload the local list only when their Boolean payload is true; other types are
     * ignored.
     */
    public void onEventMainThread(WWUserBlackEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            case 0:
            case 2:
                if ((Boolean) event.getObj()) {
                    loadLocalContactData(false);
                }
                break;
            default:
        }
    }

    public void setAccountId(String accountId) {
        // Setting the same account again does nothing. A new account resets hasInitRefresh, so the
        // empty-result refresh can fire again, and then starts a local query.
        if (!StringUtils.equals(accountId, getAccountId())) {
            hasInitRefresh = false;
            this.accountId = accountId;
            loadLocalContactData(true);
        }
    }

    public String getAccountId() {
        return accountId;
    }
}
