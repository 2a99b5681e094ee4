/*
 * Shows the signed-in account's workbench domains, grouped by site, so the user can choose which
 * are opened, and lists closed businesses that can be launched through a protocol URI. The screen
 * runs in two modes: standalone, through start, or inside the login workflow, through
 * getStartIntent. isOnWorkflow reads the FROM_WORKFLOW extra and switches how saving, the back
 * action and finish behave. onCreate loads the account into MyWorkbenchController and shows a wait
 * dialog, and onResume asks the controller for domains. The GetUserAvailableBusinessEvent then
 * builds one ExpandableListView per site and a ListView of closed businesses. Adapter callbacks go
 * through refreshView, and saving ends in PostUserDomainEvent; intent extras such as
 * KEY_NEED_LOGOUT_ALL carry state between these steps.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.coreapi.account.model.UserAvaiBizEntity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.controller.HomeController;
import com.daldafen.workbench.controller.MyWorkbenchController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.node.Node;
import com.taobao.daldafen.module.login.workflow.performance.LoginPerformanceUtils;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 注意：该类支持多种启动模式
 */
public class MyWorkbenchActivity extends BaseFragmentActivity {

    /**
     * Map key bound to R.id.show_text by the SimpleAdapter, so each closed business row shows its
     * domain name.
     */
    protected static final String TITLE = "title";
    /**
     * Written by start and read in finish, where true forces the module list check even when no
     * changes were saved.
     */
    protected static final String KEY_FORCE_CHANGE = "k_f_ch";
    /**
     * start never sets this key; the alert dialog's positive button writes it into this activity's
     * own intent. finish then skips the module check, and the PostUserDomainEvent handler logs out
     * of every site.
     */
    protected static final String KEY_NEED_LOGOUT_ALL = "need logout all";
    /**
     * Set only by getStartIntent; isOnWorkflow reads it on every call instead of caching it.
     */
    protected static final String FROM_WORKFLOW = "from workflow";
    /**
     * Read in postUserDomain only while in the workflow; when true, the controller's
     * postUserDomainListDisable variant is used.
     */
    public static final String KEY_NEW_USER = "domain_is_new_user";
    /**
     * Keys into each closed-business row map, holding the protocol action's event name, source and
     * parameter; onItemClick reads them back to build the URI.
     */
    protected static final String URI_API = "api";
    protected static final String URI_FROM = "from";
    protected static final String URI_PARAM = "param";
    /**
     * Top margin in pixels, since setMargins takes raw pixels, put above every group except the
     * first (index 0).
     */
    protected static final int GROUP_MARGIN_VERTICAL = 30;

    static {
        ReportUtil.by(890007509);
    }

    /**
     * 启动该Activity
     *
     * @param context         调用者Context
     * @param needLogoutALl   是否强制切换
     * @param userId          被操作的accountId
     */
    public static void start(Context context, boolean needLogoutALl, long userId) {
        Intent intent = new Intent(context, MyWorkbenchActivity.class);
        intent.putExtra(KEY_FORCE_CHANGE, needLogoutALl);
        intent.putExtra("key_user_id", userId);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //控件
    ActionBar mActionBar;
    LinearLayout lytWorkbenchChoose;
    LinearLayout lytAvailableBusinessChoose;
    Button saveButton;
    TextView textChoose;
    View deviderChoose;
    View dividerAvailable;
    TextView txtTarget;
    TextView txtAvalible;
    View availableDevider;
    View dividerInfo;
    TextView txtBenchInfo;

    //触发至多重试两次
    private int tryTimes = 2;

    //Controller & Logic facilities
    MyWorkbenchController mMyWorkbenchController = new MyWorkbenchController();
    /**
     * Resolves userId to an Account when saving succeeds and in finish, and supplies the
     * foreground account's id when none was passed in.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
    HomeController mHomeControllerLazy = new HomeController();
    protected DynamicModuleProxyController dynamicModuleProxyController = DynamicModuleProxyController.getInstance();

    //Data
    private ProgressDialog mWaitDialog = null;
    /**
     * Holds one adapter per site group. It is cleared whenever the groups are rebuilt, so
     * refreshGroupView only notifies lists still on screen.
     */
    ArrayList<MyWorkbenchAdapter> mAdapters = new ArrayList<MyWorkbenchAdapter>();
    private CoAlertDialog mAlertDialog;
    /**
     * When false, refreshView closes other-site domains without asking; while true, it shows the
     * confirmation dialog.
     */
    private boolean hasAlert = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_setting_my_workbench);

        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        lytWorkbenchChoose = (LinearLayout) findViewById(R.id.lyt_workbench_choose);
        lytAvailableBusinessChoose = (LinearLayout) findViewById(R.id.lyt_available_business_choose);
        textChoose = (TextView) findViewById(R.id.txt_choose);
        deviderChoose = findViewById(R.id.devider_choose);
        dividerAvailable = findViewById(R.id.vider_available);
        txtTarget = (TextView) findViewById(R.id.text_gole);
        txtAvalible = (TextView) findViewById(R.id.text_avalible);
        availableDevider = findViewById(R.id.divider_available);
        dividerInfo = findViewById(R.id.divider_info);
        txtBenchInfo = (TextView) findViewById(R.id.bench_info);

        saveButton = (Button) findViewById(R.id.save_btn);
        // Saving goes through postUserDomain, which the dialog's positive button also reaches
        // through performClick.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postUserDomain();
            }
        });
        // loadAccount receives userId before onResume applies the foreground-account fallback.
        mMyWorkbenchController.loadAccount(isOnWorkflow(), getIntent(), userId);

        // Only outside the workflow does the action bar get a return action that calls finish.
        if (!isOnWorkflow()) {
            mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
                @Override
                public void performAction(View view) {
                    finish();
                }
            });
        }
        // Shown once here and dismissed by the GetUserAvailableBusinessEvent handler; retries do
        // not show it again.
        mWaitDialog = DialogUtil.initProgressDialog(this, R.string.ecloud_preparing_data);
        if (mWaitDialog != null && !isFinishing()) {
            mWaitDialog.show();
        }
        // In the workflow the user can save the defaults at once. Otherwise save stays disabled
        // until refreshView sees that the controller reports a change.
        if (isOnWorkflow()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with markPauseEnd in setNodestatus, which runs only when the workflow node is
        // found.
        LoginPerformanceUtils.markPauseStart();
        // A non-positive id means none was supplied, so the foreground account is used for all
        // later lookups and URI execution.
        if (userId <= 0) {
            userId = mAccountManager.getForeAccountUserId();
        }
        // Loads the domains; the result event dismisses the wait dialog shown in onCreate.
        mMyWorkbenchController.submitGetUserDomains();
    }

    @Override
    public void finish() {
        // finish() has several callers here (a successful save, a workflow save, the home action),
        // so the rest of this body can run more than once for one instance.
        super.finish();
        // Example: after a standalone save with changes, both extras are false and hasSavedChanges
        // is true, so the module list is requested. If the dialog set KEY_NEED_LOGOUT_ALL, the
        // request is skipped whatever else holds.
        boolean needLogoutAll = getIntent().getBooleanExtra(KEY_NEED_LOGOUT_ALL, false);
        boolean forceChange = getIntent().getBooleanExtra(KEY_FORCE_CHANGE, false);
        if (!needLogoutAll && ((!isOnWorkflow() && mMyWorkbenchController.hasSavedChanges()) || forceChange)) {
            DynamicModuleProxyController.getInstance().checkNeedRequestModuleList(mAccountManager.getAccount(userId), false);
        }

        // In the workflow, leaving the screen marks the node successful so the login workflow can
        // continue.
        if (isOnWorkflow()) {
            setNodestatus();
        }
    }


    /**
     * Called from every adapter callback that changes a domain. It first updates the save button,
     * then, if the domain is also opened in another site, asks whether to close it there.
     */
    private void refreshView(final QnUserDomain domain) {
        if (isOnWorkflow()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(mMyWorkbenchController.isChanged());
        }
        if (!hasAlert) {
            mMyWorkbenchController.closeOtherSiteDomains(domain);
            refreshGroupView();
            return;
        }
        // Any previous dialog is dismissed and dropped first, so at most one confirmation refers
        // to the latest domain.
        if (mMyWorkbenchController.hasOpenInOtherSite(domain)) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            if (mAlertDialog == null) {
                mAlertDialog = new CoAlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.common_tips_title)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining reverts the domain's position choice and redraws every
                                // group so the row shows as unselected again.
                                domain.clearPosition();
                                refreshGroupView();
                            }
                        })
                        .setMessage(domain.getName() + getString(R.string.setting_workbench_change_domain))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back or an outside touch cancels the dialog and behaves like the
                                // negative button.
                                domain.clearPosition();
                                refreshGroupView();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 关闭其他站点登录状态，保存后切换帐号
                                MyWorkbenchActivity.this.getIntent().putExtra(MyWorkbenchActivity.KEY_NEED_LOGOUT_ALL, true);
                                mMyWorkbenchController.closeOtherSiteDomains(domain);
                                refreshGroupView();
                                saveButton.performClick();
                                mMyWorkbenchController.changeWwSite(domain);
                            }
                        })
                        .create();
            }
            if (!isFinishing()) {
                mAlertDialog.show();
            }
        }
    }

    private void refreshGroupView() {
        // Notifies every site group, since closing other-site domains can change rows outside the
        // group that triggered it.
        for (MyWorkbenchAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示或隐藏我的工作台
     *
     * @param isShow
     */
    private void setWorkbenchVisibility(boolean isShow) {
        // Hides the header, dividers and target text of the workbench section together, so an
        // empty section leaves no blank header.
        textChoose.setVisibility(isShow ? View.VISIBLE : View.GONE);
        deviderChoose.setVisibility(isShow ? View.VISIBLE : View.GONE);
        dividerAvailable.setVisibility(isShow ? View.VISIBLE : View.GONE);
        txtTarget.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏可用业务
     *
     * @param isShow
     */
    private void setAvalibleVisibility(boolean isShow) {
        // Handles the closed-business section the same way as setWorkbenchVisibility.
        txtAvalible.setVisibility(isShow ? View.VISIBLE : View.GONE);
        availableDevider.setVisibility(isShow ? View.VISIBLE : View.GONE);
        dividerInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        txtBenchInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * When both inputs are null or empty, nothing is rebuilt and the views from the previous load
     * stay on screen.
     */
    protected void initView(HashMap<String, ArrayList<QnUserDomain>> domainsBySite, ArrayList<UserAvaiBizEntity> closedEntities) {
        // init choosed domains and items
        if ((domainsBySite == null || domainsBySite.size() == 0) &&
                (closedEntities == null || closedEntities.size() == 0)) {
            return;
        }
        // workbench info
        if (null != lytWorkbenchChoose) {
            // removeAllViewsInLayout skips the layout request; the addView calls that follow
            // request one anyway.
            lytWorkbenchChoose.removeAllViewsInLayout();
        }

        // Example: one site with one domain and no jobs gets that domain opened, so countOpened is
        // 1 and saving is allowed without a tap. A domain that has jobs is left as it is.
        if (domainsBySite != null && domainsBySite.size() == 1) {   //单用户时
            for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domainsBySite.entrySet()) {
                if (entry != null && entry.getValue() != null && entry.getValue().size() == 1) {    //单用户单域名时默认处于全选状态
                    for (QnUserDomain domain : entry.getValue()) {
                        if (domain != null && (domain.getJobList() == null || domain.getJobList().size() == 0)) {   //单用户无工作时，默认选择域名
                            domain.setOpened(true);
                        }
                    }
                }
            }
        }
        initWorkbenchChooseLayout(domainsBySite);
        // available business info
        if (null != lytAvailableBusinessChoose) {
            lytAvailableBusinessChoose.removeAllViews();
        }
        initAvailableChooseLayout(closedEntities);

    }

    private void initWorkbenchChooseLayout(HashMap<String, ArrayList<QnUserDomain>> domainsBySite) {
        // Must be cleared before groups are added again, or refreshGroupView would keep notifying
        // adapters of removed lists.
        mAdapters.clear();
        int index = 0;
        // A missing or empty map hides the section; groups are still iterated only when the map is
        // non-null.
        setWorkbenchVisibility(domainsBySite != null && domainsBySite.size() != 0);
        if (domainsBySite != null) {
            for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domainsBySite.entrySet()) {

                ArrayList<QnUserDomain> account = entry.getValue();
                if (account == null) {
                    continue;
                }
                // index counts only the non-null groups added so far, so the first group actually
                // shown gets no top margin.
                addWorkbenchChooseGroup(account, index);
                index++;
            }
        }

    }

    private void initAvailableChooseLayout(ArrayList<UserAvaiBizEntity> closedEntities) {
        setAvalibleVisibility(closedEntities != null && closedEntities.size() != 0);
        ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
        if (null != closedEntities) {
            for (UserAvaiBizEntity entity : closedEntities) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Each entity must carry a domain description and a protocol action, since the
                // getters are chained without checks.
                map.put(TITLE, entity.getmDomainDesc().getName());
                map.put(URI_API, entity.getmDomainDesc().getmProtocolAction().getEventName());
                map.put(URI_FROM, entity.getmDomainDesc().getmProtocolAction().getFrom());
                map.put(URI_PARAM, entity.getmDomainDesc().getmProtocolAction().getParam());
                mylist.add(map);
            }
        }
        // All closed businesses go into one list at index 0, so it has no top margin.
        addAvailableChooseGroup(mylist, 0);
    }

    private void addWorkbenchChooseGroup(final ArrayList<QnUserDomain> domains, int index) {
        if (null == lytWorkbenchChoose) {
            return;
        }
        // Each site gets its own ExpandableListView. Group indicator and dividers are removed, so
        // row looks come from the adapter only.
        final ExpandableListView iWorkbenchListview = new ExpandableListView(this);
        iWorkbenchListview.setDividerHeight(0);
        iWorkbenchListview.setGroupIndicator(null);
        iWorkbenchListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Kept per listener, so each site's list remembers its own last expanded group.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Works as an accordion: expanding a new group collapses the previous one, which
                // fires the collapse listener and shrinks the height first.
                if (previousItem != -1 && groupPosition != previousItem) {
                    iWorkbenchListview.collapseGroup(previousItem);
                }

                previousItem = groupPosition;
                // The height first grows by the group's child rows, then is measured again from
                // the list's flattened adapter.
                setExpandedListViewHeightBasedOnChildren(iWorkbenchListview, groupPosition);
                setExpandableListViewHeightBasedOnChildren(iWorkbenchListview);
            }
        });

        iWorkbenchListview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                setCollapseListViewHeightBasedOnChildren(iWorkbenchListview, groupPosition);
                setExpandableListViewHeightBasedOnChildren(iWorkbenchListview);
            }
        });

        // Every callback that changes selection or open state ends in refreshView; fold and unfold
        // only move the list, and the listeners above resize it.
        MyWorkbenchAdapter adapter = new MyWorkbenchAdapter(this, new MyWorkbenchAdapter.Callback() {

            @Override
            public void onClearPosition(QnUserDomain domain, int position) {
                refreshView(domain);
            }

            @Override
            public void onCollapseDomain(QnUserDomain domain, int position) {
                iWorkbenchListview.collapseGroup(position);
            }

            @Override
            public void onUnfoldDomain(QnUserDomain domain, int position) {
                iWorkbenchListview.expandGroup(position);
            }

            @Override
            public void onSelectPosition(QnUserDomain domain, QnUserDomain.Position position) {
                // Toggles the tapped position and sets the whole domain's open state to match.
                // Unchecking any position therefore marks the domain closed.
                position.setChoosed(!position.isChoosed());
                domain.setOpened(position.isChoosed());
                refreshView(domain);
            }

            @Override
            public void onOpenDomain(QnUserDomain domain, int position) {
                // 业务线刷新
                refreshView(domain);
            }

            @Override
            public void onCloseDomain(QnUserDomain domain, int position) {
                refreshView(domain);
            }
        });

        // Listed before the data is set so refreshGroupView reaches it. The height is measured
        // after setDomainList, so the rows exist when they are counted.
        mAdapters.add(adapter);
        iWorkbenchListview.setAdapter(adapter);
        adapter.setDomainList(domains);
        adapter.notifyDataSetChanged();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, index == 0 ? 0 : GROUP_MARGIN_VERTICAL, 0, 0);
        iWorkbenchListview.setLayoutParams(layoutParams);
        // An explicit height covering every row lets the list show in full instead of scrolling
        // inside its own bounds.
        setExpandableListViewHeightBasedOnChildren(iWorkbenchListview);
        lytWorkbenchChoose.addView(iWorkbenchListview, layoutParams);

        // expand
        int size = adapter.getGroupCount();
        // Group i is assumed to be domains.get(i), so the adapter's group count must match the
        // domain list. Only domains with jobs open expanded.
        for (int i = 0; i < size; ++i) {
            if (domains.get(i) != null
                    && domains.get(i).getJobList() != null && domains.get(i).getJobList().size() > 0) {
                iWorkbenchListview.expandGroup(i);
            }
        }
    }

    private void addAvailableChooseGroup(final ArrayList<HashMap<String, String>> mylist, int index) {
        if (null == lytAvailableBusinessChoose) {
            return;
        }
        // Built again on every initView, after removeAllViews has dropped the previous list.
        final ListView availableListView = new ListView(this);
        availableListView.setDividerHeight(0);
        SimpleAdapter adapter = new SimpleAdapter(this, mylist,
                R.layout.jdy_setting_workbench_item_business, new String[]{
                TITLE
        }, new int[]{
                R.id.show_text
        });
        availableListView.setAdapter(adapter);
        availableListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setListViewHeightBasedOnChildren(availableListView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, index == 0 ? 0 : GROUP_MARGIN_VERTICAL, 0, 0);
        availableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Rows with no API name are ignored without any message to the user.
                if (position > mylist.size()
                        || StringUtils.isEmpty(mylist.get(position).get(URI_API))) {
                    //TODO 暂时返回，错误提示信息待定
                    return;
                }
                // The URI is built from the row's API, parameter and source, and runs as the QN
                // caller for the current userId.
                UniformUriExecutor.create().execute(
                        UniformUri.buildProtocolUri(mylist.get(position).get(URI_API), mylist.get(position).get(URI_PARAM),
                                mylist.get(position).get(URI_FROM)), UniformCallerOrigin.QN, userId, null);
            }
        });
        lytAvailableBusinessChoose.addView(availableListView);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MyWorkbenchController.GetUserAvailableBusinessEvent event) {
        tryTimes--;
        // Dismissed before the result is checked, so a retry runs with no wait dialog.
        mWaitDialog.dismiss();
        // The event counts as failed when it is missing or has neither domains nor closed
        // entities; one of the two is enough to build the screen.
        if (event == null || (event.domainsBySite == null && event.closedEntities == null)) {
            ToastUtils.showShort(this, R.string.opt_failed_try_later);
            if (tryTimes > 0) {
                // 至多再次重试
                mMyWorkbenchController.submitGetUserDomains();
            }
            return;
        }
        // The controller gets the domains before the views are built, so countOpened, isChanged
        // and the site checks see the same objects the adapters show.
        mMyWorkbenchController.setDomains(event.domainsBySite);
        initView(event.domainsBySite, event.closedEntities);
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(MyWorkbenchController.PostUserDomainEvent event) {
        // Re-enabled whatever the result, because postUserDomain disabled it to block a second
        // submission.
        saveButton.setEnabled(true);
        // In the workflow, postUserDomain has already called finish, so the result is not acted on
        // here.
        if (!isOnWorkflow()) {
            if (event.success) {
                // After a successful save, visible domains and the home screen are refreshed for
                // the saved account before the screen closes.
                Account account = mAccountManager.getAccount(userId);
                mMyWorkbenchController.refreshVisibleDomains(account);
                mHomeControllerLazy.refreshForAccount(account, false);

                // 退出其他站点
                if (!isOnWorkflow() && getIntent().getBooleanExtra(MyWorkbenchActivity.KEY_NEED_LOGOUT_ALL, false)) {
                    mMyWorkbenchController.logoutAll();
                    // The IM float ball is removed only when the IM service is registered.
                    IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
                    if (imService != null) {
                        imService.destroyFloatBall();
                    }
                    trackLogs(AppModule.SETTING_MAIN, "logout" + TrackConstants.ACTION_CLICK_POSTFIX);
                }

                finish();
            } else {
                ToastUtils.showShort(this, R.string.opt_failed_try_later);
            }
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens the message bus so the onEventMainThread handlers receive the controller's result
        // events.
        console.openIoc().openMsgBus();
    }

    public void postUserDomain() {
        // At least one domain must be opened; otherwise a toast explains and nothing is sent.
        if (mMyWorkbenchController.countOpened() <= 0) {
            ToastUtils.showLong(this, R.string.settings_workbench_no_jobs);
            return;
        }

        // 新用户且处于workflow中
        if (isOnWorkflow() && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(KEY_NEW_USER)) {
            mMyWorkbenchController.postUserDomainListDisable();
        } else {
            mMyWorkbenchController.postUserDomainList();
        }

        // Save stays disabled until PostUserDomainEvent arrives. The workflow does not wait for it
        // and leaves at once.
        saveButton.setEnabled(false);
        if (isOnWorkflow()) {
            finish();
        }
    }

    private void setNodestatus() {
        // A node exists only when the workflow engine launched this screen; when it is null,
        // neither the pause mark nor the node status is touched.
        Node node = DefaultWrokflowEngine.getInstance().getNode(getNodeUniqueId());
        if (node != null) {
            LoginPerformanceUtils.markPauseEnd();
            Account account = mMyWorkbenchController.getAccount();
            Bundle bundle = new Bundle();
            // An empty wwsite is passed when the controller has no account loaded.
            bundle.putString("wwsite", account != null ? account.getLoginWwsite() : "");
            node.setStatus(NodeState.Success, bundle);
        }
    }

    /**
     * 在 Workflow 中启动的 Intent
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, MyWorkbenchActivity.class);
        // setFlags replaces any existing flags, leaving NEW_TASK as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM_WORKFLOW, true);
        return intent;
    }

    private boolean isOnWorkflow() {
        return getIntent().getBooleanExtra(FROM_WORKFLOW, false);
    }

    /**
     * 根据每个item的高度设置ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums each row's measured height so the list can show every row at its full height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // 将宽指定为listView的宽
        int desiredWidthMeasureSize = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // One row view is passed back to getView each time, so only one is measured at a time.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidthMeasureSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // 测量Item的大小
            listItem.measure(desiredWidthMeasureSize, 0);

            // 累计高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 总的高度需要，加上每个分割线的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void setExpandableListViewHeightBasedOnChildren(ExpandableListView expandableListView) {
        ListAdapter listAdapter = expandableListView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes a new view for each flattened row, including any expanded
            // children.
            listItem = listAdapter.getView(i, null, expandableListView);
            // 测量Item的大小
            listItem.measure(0, 0);

            // 累计高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        // 总的高度需要，加上每个分割线的高度
        params.height = totalHeight + (expandableListView.getDividerHeight() * (listAdapter.getCount() - 1));
        expandableListView.setLayoutParams(params);
    }

    private void setExpandedListViewHeightBasedOnChildren(ExpandableListView expandableListView, int groupPosition) {
        ExpandableListAdapter listAdapter = expandableListView.getExpandableListAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // 以第一个子 item 的高度作为每个子 item 的高度
        View groupView = listAdapter.getChildView(groupPosition, 0, true, null, expandableListView);
        groupView.measure(0, 0);

        // 显示二级 item，需要加上 childView 的高度
        for (int i = 0; i < listAdapter.getChildrenCount(groupPosition); i++) {
            totalHeight += groupView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        // Adds to the existing height rather than replacing it, so it relies on the height set
        // earlier in setExpandableListViewHeightBasedOnChildren.
        params.height += totalHeight;
        expandableListView.setLayoutParams(params);
    }

    private void setCollapseListViewHeightBasedOnChildren(ExpandableListView expandableListView, int groupPosition) {
        ExpandableListAdapter listAdapter = expandableListView.getExpandableListAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // 以第一个子 item 的高度作为每个子 item 的高度
        View groupView = listAdapter.getChildView(groupPosition, 0, true, null, expandableListView);
        groupView.measure(0, 0);

        // 收起二级 item，需要减去 childView 的高度
        for (int i = 0; i < listAdapter.getChildrenCount(groupPosition); i++) {
            totalHeight += groupView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.height -= totalHeight;
        expandableListView.setLayoutParams(params);
    }
}
