/*
 * Lists the user's sub-accounts and marks those with QTasks, driving SubAccountListController and
 * reacting to the events it posts on the default EventBus. onCreateView builds the list and
 * requests QTasks. Each onResume then reloads role grants, accounts from the local database and
 * QTasks. An empty database result falls back to a server load, and a successful server load fills
 * the adapter and reloads roles. QTask and role events only feed the adapter, so they can arrive
 * in any order. Pulling down or tapping the status layout reloads from the server.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.SubAccountListController;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * 子账号列表
 */
public class SubAccountListFragment extends BaseFragment implements View.OnClickListener, CoPullToRefreshView.OnRefreshListener {
    ActionBar mActionBar;
    CoPullToRefreshView mPullToRefreshListView;
    SubAccountListController mSubAccountListController;
    private SubAccountListAdapter mSubAccountListAdapter;
    private ActionBar.TextAction mRoleAction;
    StatusLayout mStatusLayout;
    LinearLayout mUnsupportedTip;
    /**
     * Captured in onCreate; the home action finishes it, and the role action casts it to
     * SubAccountListActivity.
     */
    private Activity mParentActivity;

    static {
        ReportUtil.by(-1065921944);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-1084269539);
    }

    public SubAccountListFragment() {
        mSubAccountListController = new SubAccountListController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.jdy_settings_sub_account, container, false);
        mActionBar = (ActionBar) rootView.findViewById(R.id.actionbar);
        mStatusLayout = (StatusLayout) rootView.findViewById(R.id.lyt_loading_sub_account);
        mPullToRefreshListView = (CoPullToRefreshView) rootView.findViewById(R.id.pull_refresh_list);
        mUnsupportedTip = (LinearLayout) rootView.findViewById(R.id.lyt_unsupported_tip);
        // Back closes the whole activity rather than popping a fragment.
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                mParentActivity.finish();
            }
        });
        // Adds the role management action at most once per view; onDestroyView resets this.
        showAction();
        // Stays in the loading state until an account event sets it to finished, no result or
        // failed.
        mStatusLayout.setStatus(LoadStatus.LOADING);
        mSubAccountListAdapter = new SubAccountListAdapter(mParentActivity);
        mPullToRefreshListView.setOnRefreshListener(this);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(mSubAccountListAdapter);
        // 请求子账号的QTask任务
        mSubAccountListController.requestQTask();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the action lets showAction add it to the new ActionBar when the view is created
        // again.
        mRoleAction = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // greenrobot EventBus rejects a second register of the same subscriber, so the fragment is
        // unregistered first to get through repeated resumes.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        // These requests run on every resume, including the first one right after onCreateView.
        startQueryRollLoader();
        mSubAccountListController.loadAccountsFromDB(getUserId());
        // 查询QTask任务
        mSubAccountListController.queryQTask(getUserId());
    }

    // 子账号本地缓存
    public void onEventMainThread(SubAccountListController.AccountsDBEvent event) {
        // A null or empty cache result triggers a server load, and that load's event decides the
        // final status.
        if(event == null || event.subAccounts == null || event.subAccounts.size() == 0) {
            mSubAccountListController.loadAccountsFromServer(getUserId());
        }else {
            mSubAccountListAdapter.setSubAccountList(event.subAccounts);
            mSubAccountListAdapter.notifyDataSetChanged();
            mStatusLayout.setStatus(LoadStatus.FINISH);
        }

    }

    // 子账号接口返回
    public void onEventMainThread(SubAccountListController.AccountsServerEvent event) {
        // The pull-to-refresh indicator is stopped on every outcome, including loads that no pull
        // started.
        mPullToRefreshListView.setRefreshComplete(null);
            if (event.isSuccess) {
                // Only a non-empty successful result fills the list and then fetches the role
                // grants again.
                if (event.subAccounts != null && event.subAccounts.size() != 0) {
                    mStatusLayout.setStatus(LoadStatus.FINISH);
                    mSubAccountListAdapter.setSubAccountList(event.subAccounts);
                    mSubAccountListAdapter.notifyDataSetChanged();
                    //子账号处理结束后开始处理查询角色列表
                    startQueryRollLoader();
                } else {
                    // Passing this fragment as the listener lets a tap on the empty state reach
                    // onClick and retry.
                    mStatusLayout.setStatus(LoadStatus.NO_RESULT, this);
                }
            } else {
                // 处理不支持子账号的帐号
                if (StringUtils.equals(event.errorCode, "1104")) {
                    // For error code 1104 the list is marked finished and the tip is shown, with
                    // no toast and no failed state.
                    mStatusLayout.setStatus(LoadStatus.FINISH);
                    mUnsupportedTip.setVisibility(View.VISIBLE);
                    return;
                }
                // The server message is preferred; a blank one falls back to the generic retry
                // text.
                if (StringUtils.isNotBlank(event.errMsg)) {
                    ToastUtils.showShort(mParentActivity, event.errMsg);
                } else {
                    ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
                }
                LogUtil.e("SubAccountListFragment", event.errMsg);
                // The failed state, which retries on tap, is set only while the status layout is
                // on screen.
                if (mStatusLayout.isShown()) {
                    mStatusLayout.setStatus(LoadStatus.FAILED, this);
                }
            }
    }


    @Override
    public void onClick(View view) {
        // Only clicks carrying the status layout's id reload, and the layout goes back to loading
        // first.
        if (view.getId() == R.id.lyt_loading_sub_account) {
            mStatusLayout.setStatus(LoadStatus.LOADING);
            syncSubAccount();
        }
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.SUBACCOUNT_LIST;
    }


    @Override
    public void onPullUp() {

    }

    @Override
    public void onPullDown() {
        // A pull reloads accounts from the server; the server event then ends the refresh.
        syncSubAccount();
    }

    private void syncSubAccount() {
        mSubAccountListController.loadAccountsFromServer(getUserId());
    }

    /**
     * Role grants come back through the GetPemissionEvent handler, which passes them to the
     * adapter.
     */
    private void startQueryRollLoader() {
        mSubAccountListController.loadPermissionGrants(getUserId());
    }

    private void showAction() {
        if (mRoleAction == null) {
            mRoleAction = new ActionBar.TextAction(getActivity(), R.string.sub_account_role_manage) {
                @Override
                public void performAction(View view) {
                    ((SubAccountListActivity) mParentActivity).addFragmentToStack(RoleListFragment.newInstance());
                }
            };
            mActionBar.addAction(mRoleAction);
        }
    }

    // 查询QTASK 子账号任务
    public void onEventMainThread(SubAccountListController.QueryQTaskEvent event) {
        // A null event or task list is ignored, so the earlier task markers stay.
        if(event == null || event.qtasks == null) {
            return;
        }
        mSubAccountListAdapter.setQTaskList(event.qtasks);
        mSubAccountListAdapter.notifyDataSetChanged();
    }

    // 请求QTASK 子账号任务
    public void onEventMainThread(SubAccountListController.RequestQTaskEvent event) {
        // Handled the same way as QueryQTaskEvent, so either source updates the markers.
        if(event == null || event.qtasks == null) {
            return;
        }
        mSubAccountListAdapter.setQTaskList(event.qtasks);
        mSubAccountListAdapter.notifyDataSetChanged();
    }

    // 子账号角色
    public void onEventMainThread(SubAccountListController.GetPemissionEvent event) {
        // Null role grants are ignored; otherwise the adapter takes the role map and redraws.
        if(event == null || event.roleGrants == null) {
            return;
        }
        mSubAccountListAdapter.setRollMap(event.roleGrants);
        mSubAccountListAdapter.notifyDataSetChanged();

    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openIoc();
        uiConsole.openMsgBus();
    }

}
