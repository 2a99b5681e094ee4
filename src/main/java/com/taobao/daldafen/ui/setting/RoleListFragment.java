/*
 * Lists the main account's roles and opens a role's details, or a new-role screen, on request.
 * Rows are always filled from the local database. onResume starts a database read, while a
 * pull-down or a tap on the empty or failed status view starts a server sync, and that sync's
 * success starts another database read. Results arrive as RoleFromDBEvent and RoleFromServerEvent,
 * which update the adapter and the status layout. The host activity must be
 * SubAccountListActivity, which supplies the account id and the fragment stack.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.RoleListController;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.qianniu.ui.setting.AddRoleFragment;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

/**
 * 子账号角色列表
 *
 */
public class RoleListFragment extends BaseFragment implements View.OnClickListener,
        RoleListAdapter.Callback, CoPullToRefreshView.OnRefreshListener {

    CoPullToRefreshView mPullToRefreshListView;
    private RoleListAdapter mRoleListAdapter;
    private static final int LOADER_ID_FROME_DB = 1;
    private static final int LOADER_ID_FROME_SERVER = 2;

    RoleListController mRoleListController = new RoleListController();

    ActionBar mActionBar;
    StatusLayout mStatusLayout;
    private Activity mParentActivity;
    private ListView mListView;

    static {
        ReportUtil.by(519288657);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-1084269539);
        ReportUtil.by(216730139);
    }

    public static RoleListFragment newInstance() {
        RoleListFragment fragment = new RoleListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity = this.getActivity();
    }

    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jdy_settings_roles, container, false);
        mActionBar = (ActionBar)view.findViewById(R.id.actionbar);
        mPullToRefreshListView = (CoPullToRefreshView) view.findViewById(R.id.pull_refresh_list);
        mStatusLayout = (StatusLayout) view.findViewById(R.id.lyt_loading_roles);
        mActionBar = (ActionBar)view.findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this.getActivity()) {
            @Override
            public void performAction(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // AddAction opens AddRoleFragment on the host's fragment stack.
        mActionBar.addAction(new AddAction(this.getActivity(), R.string.aliyw_common_add));

        // The adapter reports row taps back through onOpenRoleInfo on this fragment.
        mRoleListAdapter = new RoleListAdapter(mParentActivity, this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setAdapter(mRoleListAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering before registering leaves a single registration however often the fragment
        // resumes; each resume then re-reads the roles from the database.
        MsgBus.unregister(this);
        MsgBus.register(this);
        queryRoles();
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.ROLE_LIST;
    }

    private void queryRoles() {
        FragmentActivity activity = getActivity();
        // With any other host activity, or none, no read is started and no event follows.
        if (activity != null && activity instanceof SubAccountListActivity) {
            long useId = ((SubAccountListActivity)activity).getMainAccountUserId();
            mRoleListController.loadRolesFromDB(useId);
        }
    }

    private void syncRoles() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SubAccountListActivity) {
            long useId = ((SubAccountListActivity)activity).getMainAccountUserId();
            mRoleListController.loadRolesFromServer(useId);
        }
    }

    /**
     * A null event, null list or empty list shows NO_RESULT with this fragment as click listener,
     * so a tap on the status view starts a server sync through onClick.
     */
    public void onEventMainThread(RoleListController.RoleFromDBEvent event) {
        if (event == null || event.roles == null || event.roles.size() <= 0) {
            mStatusLayout.setStatus(LoadStatus.NO_RESULT, this);
            return;
        }
        mRoleListAdapter.setRoleEntities(event.roles);
        // setRoleEntities only swaps the data, so this call is needed for the list to redraw.
        mRoleListAdapter.notifyDataSetChanged();
        mStatusLayout.setStatus(LoadStatus.FINISH);
    }

    public void onEventMainThread(RoleListController.RoleFromServerEvent event) {
        // The pull-to-refresh indicator is stopped whatever the result.
        mPullToRefreshListView.setRefreshComplete(null);
        if (event.result.getStatus() == APIResult.Status.OK) {
            // Success re-reads the database instead of using the server reply, so the list is
            // always rebuilt from the database.
            queryRoles();
        } else {
            if (StringUtils.isNotBlank(event.result.getErrorString())) {
                ToastUtils.showShort(mParentActivity, event.result.getErrorString());
            } else {
                ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
            }
            // FAILED, with its retry tap, replaces the status only while the status view is
            // showing; otherwise the toast is the only feedback.
            if (mStatusLayout.isShown()) {
                mStatusLayout.setStatus(LoadStatus.FAILED, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the status layout's id reacts here, switching it to LOADING and starting a server
        // sync.
        if (v.getId() == R.id.lyt_loading_roles) {
            mStatusLayout.setStatus(LoadStatus.LOADING);
            syncRoles();
        }
    }

    @Override
    public void onOpenRoleInfo(RoleEntity entity) {
        if (entity != null) {
            RoleInfoFragment roleInfoFragment = RoleInfoFragment.newInstance(entity);
            ((SubAccountListActivity)mParentActivity).addFragmentToStack(roleInfoFragment);
        }
    }

    @Override
    public void onPullDown() {
        syncRoles();
    }

    /**
     * Pull-up is ignored; only pull-down starts a sync.
     */
    @Override
    public void onPullUp() {}

    private class AddAction extends ActionBar.TextAction {
        static {
            ReportUtil.by(-1786465148);
        }

        public AddAction(Context context, int resid) {
            super(context, resid);
        }

        @Override
        public void performAction(View view) {
            ((SubAccountListActivity)mParentActivity).addFragmentToStack(AddRoleFragment.newInstance());
        }
    }
}
