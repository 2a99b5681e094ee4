/*
 * Shows an account's contacts as an expandable list of groups with a pinned header, and passes
 * clicks to the shared handlers in ContactPresenter. onCreateView inflates the view and puts it in
 * the loading state. The adapter and listeners are attached later, in onActivityCreated, so
 * setContactList must not be called before that. Callers push data in through setContactList,
 * which replaces the group list that the adapter also holds. Expanding a group asks once per group
 * id for that group's full contact info. setType decides whether the first list arrives with every
 * group expanded.
 */
package com.taobao.daldafen.module.im.ui.contact;

import com.taobao.qianniu.module.im.ui.contact.BaseContactFragment;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.ui.adapter.WWContactListAdapter;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactFriendsFragment extends BaseContactFragment {

    private WWContactController mContactController = new WWContactController();
    /**
     * This is the same list instance the adapter was built with. setContactList changes it in
     * place, so the adapter sees new data without being recreated.
     */
    private List<IGroup> wwContactGroupList;
    private WWContactListAdapter wwContactListAdapter;
    private StatusLayout mStatusLayout;
    private PinnedExpandableListView mPinnedExpandableListView;
    /**
     * Group ids whose full contact info has already been requested. Entries are never removed, so
     * each group refreshes at most once per fragment instance.
     */
    private Set<Long> initializedProfileMap = new HashSet<>();
    /**
     * Ids of groups now expanded: added on expand, removed on collapse. The group with id 9999999
     * is never added. The whole set can be swapped through setExpandedGroupMap.
     */
    private Set<Long> expandedGroupMap = new HashSet<>();
    public static final String sTAG = "WWContactActivityV2";
    private Activity mActivity;
    /**
     * Cleared after the first setContactList call: by expandGroup() for team lists, and by
     * setContactList itself for other lists.
     */
    private boolean isFirst = true;
    /**
     * Set through setType. When true, the first contact list received expands all of its groups.
     */
    private boolean isTeam;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that listeners created in init have a context for starting screens and menus.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_contact_friend_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here, after onCreateView, because it uses the list view that initView
        // assigned.
        init();
    }

    private void init() {
        wwContactGroupList = new ArrayList<>();
        wwContactListAdapter = new WWContactListAdapter(mActivity, wwContactGroupList);
        mPinnedExpandableListView.setAdapter(wwContactListAdapter);
        wwContactListAdapter.setOnAvatarClickListener(new ContactPresenter.AvatarOnClickListener(mActivity, accountId));
        mPinnedExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Non-team fragments ignore expansions until the first list has arrived. For team
                // fragments, expandGroup opens groups while isFirst is still true, so those
                // expansions pass this check and request each group's info.
                if (isFirst && !isTeam) {
                    return;
                }

                IGroup group = wwContactListAdapter.getGroup(groupPosition);
                // Null groups and the group with id -1 get no refresh and no tracking.
                if (group == null || group.getId() == -1L) {
                    return;
                }
                Long groupId = group.getId();
                // The child-click comment marks 9999999 as the blacklist group. It reloads blocked
                // contacts from cache on every expansion instead of taking the one-time refresh.
                if (groupId == 9999999L) {
                    mContactController.getBlackContactListFromCache(accountId, true);
                } else {
                    if (!initializedProfileMap.contains(groupId)) {
                        initializedProfileMap.add(groupId);
                        mContactController.refreshContactsAllInfo(accountId, wwContactGroupList.get(groupPosition).getId());
                    }
                    expandedGroupMap.add(groupId);
                }

                // Expanding the team group also logs a click event.
                if (groupId == 1L) { // 团队
                    QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-team");
                }

            }
        });

        mPinnedExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // The group is looked up by position in the backing list here, not through the
                // adapter.
                Long groupId = wwContactGroupList.get(groupPosition).getId();
                if (groupId != null && expandedGroupMap.contains(groupId)) {
                    expandedGroupMap.remove(groupId);
                }
            }
        });

        mPinnedExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                IGroup group = wwContactListAdapter.getGroup(groupPosition);
                if (group != null && group.getId() == 9999999L) {
                    // 黑名单分组不需要跳到chat
                    return true;
                }
                // Other groups open a chat through ContactPresenter. Returning true marks the
                // click as handled.
                IWxContact wwContact = wwContactListAdapter.getChild(groupPosition, childPosition);
                ContactPresenter.contactOnItemClick(mActivity, group, wwContact, accountId);
                return true;
            }
        });

        mPinnedExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Long clicks reach every row. A row whose tag is not a ChildItemViewHolder
                    // throws ClassCastException, which the catch logs, so such rows do nothing.
                    WWContactListAdapter.ChildItemViewHolder viewHolder = (WWContactListAdapter.ChildItemViewHolder) view.getTag();
                    if (null != viewHolder) {
                        IWxContact contact = viewHolder.contact;
                        if (null != contact) {
                            ContactPresenter.contactOnItemLongClick(contact, mActivity, accountId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The event is consumed even when no menu was shown.
                return true;
            }
        });
    }

    private void initView(View view) {
        mPinnedExpandableListView = view.findViewById(R.id.expand_listview);
        mStatusLayout = view.findViewById(R.id.status_layout);
        // As the list's empty view, the status layout stays visible in LOADING until groups
        // arrive. It switches to NO_RESULT only when setContactList gets null or an empty list.
        mStatusLayout.setStatus(LoadStatus.LOADING);
        mPinnedExpandableListView.setEmptyView(mStatusLayout);

        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes scroll events to the list's own handlers. The identity check drops events
                // from any other view.
                if (view == mPinnedExpandableListView) {
                    mPinnedExpandableListView.onScrollStateChanged(view, scrollState);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (view == mPinnedExpandableListView) {
                    mPinnedExpandableListView.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }
            }
        };

        mPinnedExpandableListView.setOnScrollListener(mOnScrollListener);
        // Gives the list the header view it pins over its content, built by
        // ContactPresenter.getDumyGroupView.
        mPinnedExpandableListView.setDumyGroupView(ContactPresenter.getDumyGroupView(mPinnedExpandableListView));
    }

    public void setContactList(List<IGroup> wwContactGroups) {
        // The list is cleared and refilled rather than reassigned, because the adapter holds this
        // same instance. A null argument is treated as empty.
        wwContactGroupList.clear();
        if (wwContactGroups != null) {
            wwContactGroupList.addAll(wwContactGroups);
        }
        if (wwContactGroups == null || wwContactGroups.size() == 0) {
            mStatusLayout.setStatus(LoadStatus.NO_RESULT);
        }
        // The pinned header is flagged for refresh, and then the adapter is told the data changed.
        wwContactListAdapter.setRefreshConfigureDumyGroupView();
        wwContactListAdapter.notifyDataSetChanged();
        // Team lists expand all groups only on the first call. Other lists just clear isFirst so
        // that later expansions request info. For example, a team fragment given three groups
        // opens positions 0 to 2, and a second call expands nothing.
        if (isTeam) {
            expandGroup();
        } else {
            isFirst = false;
        }
    }

    @Override
    protected boolean canMoveDown() {
        return !canChildScrollUp(mPinnedExpandableListView);
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
    }

    public void setType(boolean isTeam) {
        this.isTeam = isTeam;
    }

    public boolean isTeamType() {
        return isTeam;
    }

    public Set<Long> getExpandedGroupMap() {
        // Returns the live set, not a copy, so a caller's changes affect collapse tracking.
        return expandedGroupMap;
    }

    public void setExpandedGroupMap(Set<Long> expandedGroupMap) {
        // Later expansions and collapses update the set passed in.
        this.expandedGroupMap = expandedGroupMap;
    }

    private void expandGroup() {
        if (!isFirst) {
            return;
        }
        // The group count comes from the adapter, which setContactList has just notified of the
        // new list.
        for (int i = 0; i < wwContactListAdapter.getGroupCount(); i++) {
            mPinnedExpandableListView.expandGroup(i);
        }
        isFirst = false;
    }
}
