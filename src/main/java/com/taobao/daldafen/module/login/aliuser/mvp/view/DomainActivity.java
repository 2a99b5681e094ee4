/*
 * A login workflow step where the user picks a domain and then, if that domain has positions, a
 * position, using DomainAdapter in two phases. The adapter's callbacks show and relabel the
 * operation button. Pressing the button either switches the adapter to the position list or
 * submits the choices and ends the step. Submitting saves the job name and site to the current
 * account and posts the choice from a background thread. finishNode then marks the workflow node
 * successful, passing the chosen site in the event bundle.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ExpandedListView;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.QNUserManager;
import com.taobao.daldafen.module.login.aliuser.mvp.adapter.DomainAdapter;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.node.Node;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;

public class DomainActivity extends BaseFragmentActivity implements DomainAdapter.Callback {
    private static final String sTAG = "DomainActivity";

    CoTitleBar actionBar;
    Button buttonOperation;
    ExpandedListView listView;

    private DomainAdapter domainAdapter;
    private AccountManager accountManager = AccountManager.getInstance();
    private QNUserManager qnUserManager = new QNUserManager();
    /**
     * true means the next button press opens the position list, and false means it submits and
     * finishes.
     */
    private boolean hasNextStep = true;

    /**
     * Assigned only in submitChoseDomainTask; finishNode reads it to fill the wwsite field.
     */
    private QnUserDomain domain;

    static {
        ReportUtil.by(2037025715);
        ReportUtil.by(-118139608);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account account = accountManager.getCurrentAccount();
        ArrayList<QnUserDomain> qnUserDomains = account.getQnUserDomains();
        // && binds tighter than ||, so the step ends at once for an existing user who already has
        // a job id, or when there are no domains to choose from.
        if (!account.isNewUser() && account.getJobId() != null || qnUserDomains == null || qnUserDomains.isEmpty()) {
            finishNode();
        }

        setContentView(R.layout.login_domain);

        actionBar = (CoTitleBar) findViewById(R.id.actionbar);
        buttonOperation = (Button) findViewById(R.id.button_operation);
        listView = (ExpandedListView) findViewById(R.id.list_view);

        buttonOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOperationButton();
            }
        });

        domainAdapter = new DomainAdapter(this, account.getQnUserDomains(), this);
        listView.setAdapter(domainAdapter);
    }

    @Override
    public void onSelectDomain(QnUserDomain domain) {
        // The button appears only after a domain is picked. Picking another domain resets the
        // label and the flag to match that domain's positions.
        buttonOperation.setVisibility(View.VISIBLE);
        if (domain.getJobList() == null || domain.getJobList().isEmpty()) { //该子站下无岗位信息
            buttonOperation.setText(R.string.common_finish);
            hasNextStep = false;
        } else {
            buttonOperation.setText(R.string.common_next_step);
            hasNextStep = true;
        }
    }

    @Override
    public void onSelectPosition(QnUserDomain domain, QnUserDomain.Position position) {
        // Shows the button again after it was hidden when the position list opened.
        buttonOperation.setVisibility(View.VISIBLE);
    }

    private void onClickOperationButton() {
        if (hasNextStep) {
            // Hidden until a position is picked. The flag is cleared so the next press submits.
            buttonOperation.setVisibility(View.GONE);
            buttonOperation.setText(R.string.common_finish);
            hasNextStep = false;
            domainAdapter.swithToPositionList();
            actionBar.setTitle(getString(R.string.login_position_title));
        } else {
            submitChoseDomainTask();
            finishNode();
        }

    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    private void submitChoseDomainTask() {
        domain = domainAdapter.getSelectedDomain();
        final QnUserDomain.Position position = domainAdapter.getSelectedPosition();
        final String otherPostText;
        if (position != null && position.getId() == 5) { //其他
            // The typed text is read here on the main thread, before the background task starts,
            // because it comes from a view.
            otherPostText = domainAdapter.getOtherPost();
        } else {
            otherPostText = null;
        }

        if (domain == null) {
            // With no domain selected nothing is submitted, but the caller still runs finishNode.
            return;
        }

        // The account save and the server post run in the background, and finishNode does not wait
        // for them.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Account account = accountManager.getCurrentAccount();
                if (account != null) {
                    // When no position was chosen, the job name is cleared to null.
                    account.setJobName(position == null ? null : position.getName());
                    account.setLoginWwsite(domain.getWwSite());

                    accountManager.saveAccount(account);

                    qnUserManager.postUserDomain(domain.getWwSite(),
                            account.getUserId(),
                            String.valueOf(domain.getId()),
                            position != null ? String.valueOf(position.getId()) : null,
                            otherPostText
                    );
                }
            }
        }, "submitChoseDomainTask", true);
    }

    private void finishNode() {
        Node node = DefaultWrokflowEngine.getInstance().getNode(getNodeUniqueId());
        if (node != null) {
            Bundle eventBundle = new Bundle();
            // wwsite is null when no domain was submitted, for example when onCreate ends the step
            // early.
            eventBundle.putString("wwsite", domain != null ? domain.getWwSite() : null);
            node.setStatus(NodeState.Success, eventBundle);
        }
        // The activity finishes even when the engine returns no node.
        finish();
    }

}
