/*
 * Shows the account's WW contacts as expandable groups under a search header. Picks are recorded
 * in a SelectionResultHolder, and each pick or unpick is reported to a SelectionCallback. Becoming
 * visible, through onResume or setUserVisibleHint, asks WWContactController for local contacts.
 * ContactEvent messages on the bus opened in openConsole reach onEventMainThread, which fills the
 * adapter or, for an empty local list, calls refresh(). Search and cancel go through the host's
 * FragmentTransactionCallback, so the holder, the callback and the transaction must all be set
 * before the user interacts.
 */
package com.taobao.daldafen.module.im.ui.tribe;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.QnSwipeRefreshLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.ui.adapter.WWSelectContactAdapter;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.List;

/**
 * 旺旺联系人界面
 */
public class SelectWWContactFragment extends BaseAccountFragment implements
        QnSwipeRefreshLayout.OnRefreshListener, WWSelectContactAdapter.Callback {

    public final static String TAG = "SelectWWContactFragment";

    /**
     * 下拉刷新
     */
    QnSwipeRefreshLayout refreshLayout;

    /**
     * 分组显示列表
     */
    ExpandableListView expandableListView;

    /**
     * 需要展示旺旺联系人
     */
    WWSelectContactAdapter wwContactAdapter;

    /**
     * 旺旺联系人控制器
     */
    WWContactController wwContactController = new WWContactController();

    /**
     * Bar title resource id, zero until setTitleResId is called. initActionbar reads whatever
     * value is present when the view is created.
     */
    int titleResId;

    CoTitleBar actionBar;

    ViewGroup lytRoot;

    FragmentTransactionCallback transaction;

    SelectionCallback selectionCallback;

    /**
     * Passed to the adapter, and used by selectContact and cancelSelected to record picks keyed by
     * user id.
     */
    SelectionResultHolder<IWxContact> resultHolder;

    /**
     * The holder is stored before any view exists. onCreateView hands it to the new adapter.
     */
    public static SelectWWContactFragment newInstance(String userId, SelectionResultHolder<IWxContact> resultHolder){

        SelectWWContactFragment fragment = new SelectWWContactFragment();
        fragment.setAccountId(userId);
        fragment.setSelectHolder(resultHolder);
        return fragment;
    }

    @Override
    protected void openConsole(UIConsole ui) {
        super.openConsole(ui);
        // Registers this fragment on the message bus, so that onEventMainThread receives
        // ContactEvent messages.
        ui.openMsgBus();
    }

    public void setPageTransaction(FragmentTransactionCallback callback) {
        this.transaction = callback;
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        // Before the view is shown, the id is only stored, and initActionbar applies it when the
        // view is created.
        if (isResumeAndVisible()) {
            actionBar.setTitle(getString(this.titleResId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.frag_ww_contact_select, container, false);

        expandableListView = (ExpandableListView) root.findViewById(R.id.expand_listview);
        refreshLayout = (QnSwipeRefreshLayout)root.findViewById(R.id.refresh_layout);
        actionBar = (CoTitleBar)root.findViewById(R.id.actionbar);
        lytRoot = (ViewGroup) root.findViewById(R.id.lyt_root);
        initLayoutAnimation();
        initActionbar();
        expandableListView = (ExpandableListView) root.findViewById(R.id.expand_listview);

        // Gives the search layout a full-width header row, so it scrolls with the list.
        LinearLayout headView = new LinearLayout(getActivity());
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // With attachToRoot true, inflate returns headView itself. The click listener and the
        // header view added below are therefore the whole row.
        View searchView = inflater.inflate(R.layout.search_layout_center, headView, true);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the search page and hides this bar. onSearchPageClose brings the bar
                // back.
                transaction.switchFragment(SelectionSearchFragment.TAG, null);
                actionBar.setVisibility(View.GONE);
            }
        });
        expandableListView.addHeaderView(searchView);
        wwContactAdapter = new WWSelectContactAdapter(getContext(), this);
        wwContactAdapter.setSelectHolder(resultHolder);
        expandableListView.setAdapter(wwContactAdapter);
        refreshLayout.setOnRefreshListener(this);
        // The pull gesture is turned off. A network refresh still runs when onEventMainThread
        // finds an empty local list.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        return root;
    }


    private void initActionbar() {
        actionBar.setTitle(getString(this.titleResId));
        actionBar.addLeftAction(
                new TextAction(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel returns to the previous page through the host, whereas the main
                        // page's cancel finishes the activity.
                        transaction.goBack();
                    }
                }));
    }

    private void initLayoutAnimation() {
        try {
            LayoutTransition animation = new LayoutTransition();
            AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
            animation.setStartDelay(LayoutTransition.APPEARING, 50);
            animation.setStartDelay(LayoutTransition.DISAPPEARING, 100);

            animation.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 150);
            animation.setDuration(300);
            animation.setInterpolator(LayoutTransition.APPEARING, accelerateDecelerateInterpolator);
            animation.setInterpolator(LayoutTransition.DISAPPEARING, accelerateDecelerateInterpolator);
            animation.setInterpolator(LayoutTransition.CHANGE_APPEARING, accelerateDecelerateInterpolator);
            animation.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, accelerateDecelerateInterpolator);
            lytRoot.setLayoutTransition(animation);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this and setUserVisibleHint can fire for one appearance, so the local query may be
        // issued twice.
        if(getUserVisibleHint()) {
            //初始化加载数据
            wwContactController.queryLocalContacts(getAccountId(), false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            //初始化加载数据
            wwContactController.queryLocalContacts(getAccountId(), false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Redraws rows when the page is shown again, so they reflect selection changes made
            // while it was hidden.
            wwContactAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectHolder(SelectionResultHolder<IWxContact> holder) {
        this.resultHolder = holder;
        // The adapter is null before onCreateView, so in that case the holder is only stored and
        // is passed on once the adapter is built.
        if (wwContactAdapter != null) {
            wwContactAdapter.setSelectHolder(holder);
        }
    }

    public void onSearchPageClose() {
        if (this.isResumeAndVisible()) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 旺旺事件
     *
     * @param event
     */
    public void onEventMainThread(ContactEvent event) {
        int eventId = event.getEventType();

        // Every contact event stops the refresh indicator, even one that is then ignored because
        // the page is not showing.
        refreshLayout.setRefreshing(false);
        // 旺旺联系人
        if (!isResumeAndVisible()) {
            return;
        }

        // For types 1 and 15, any non-null list, even an empty one, is set on the adapter. Type 0
        // falls back to refresh() when its list is null or empty. All other types are ignored.
        switch (eventId) {
            case 1:
            case 15: {
                List eventDataList = (List) event.getObj();
                if (null != eventDataList) {
                    wwContactAdapter.setWWContactGroups(eventDataList);
                }
                break;
            }
            case 0: {
                // 本地无数据时从服务端刷新
                List eventDataList = (List) event.getObj();
                if (null != eventDataList && !eventDataList.isEmpty()) {
                    wwContactAdapter.setWWContactGroups(eventDataList);
                } else {
                    refresh();
                }
                break;
            }
        }
    }

    /**
     * 刷新ui
     */
    public void refreshView() {
        // 不刷新数据显示的ui
        wwContactAdapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(QnSwipeRefreshLayout.Direction direction) {
        refresh();
    }

    private void refresh() {
        // 判断网络
        if (CommonHelper.checkNetworkAndWWOnlineStatus(true, getAccountId())) {
            // Passes the group ids the adapter currently holds along with the account id.
            wwContactController.refreshContacts(getAccountId(), wwContactAdapter.getGroupIds());
        } else {
            // Without network or online status, the refresh indicator is ended after a delay
            // instead of staying on.
            Utils.delaySetPullToRefreshComplete(expandableListView, refreshLayout);
        }
    }

    @Override
    public void selectContact(IWxContact contact) {
        // Records the pick in the holder keyed by user id, then reports it. resultHolder and
        // selectionCallback must both be set before any row is tapped.
        resultHolder.select(contact.getUserId(), contact);
        selectionCallback.onSelect(SelectWWContactFragment.TAG, 1, contact);
    }

    @Override
    public void cancelSelected(IWxContact contact) {
        // Removes the entry by the same user-id key that selectContact used, then reports the
        // cancel.
        resultHolder.remove(contact.getUserId());
        selectionCallback.onCancelSelect(SelectWWContactFragment.TAG, 1, contact);
    }
}
