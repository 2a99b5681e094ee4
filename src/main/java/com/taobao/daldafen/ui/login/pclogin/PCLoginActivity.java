/*
 * Scan-to-login screen that extends the sub-account chooser with a submit step. It is started with
 * a user id, token, info string and sub-account count, and the OK button resolves which account to
 * log in as. With sub-accounts that is the row chosen in the list; otherwise it is built from the
 * stored account for the user id. PCLoginController then posts the scan login, and its
 * PostScanLoginEvent shows a result toast and closes the screen.
 */
package com.taobao.daldafen.ui.login.pclogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.pclogin.PCLoginController;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class PCLoginActivity  extends ChooseSubAccountActivity  {
    private AccountManager mAccountManager = AccountManager.getInstance();
    PCLoginController mPCLoginController = new PCLoginController();

    static {
        ReportUtil.by(-433399016);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate has already found the views and started the sub-account load.
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra(ChooseSubAccountActivity.PARAM_INFO);
        token = getIntent().getStringExtra(PARAM_TOKEN);
        findViewById(R.id.bnt_ok).setOnClickListener(new ButtonClickListener());
    }


    /**
     * Starts from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void startActivity(long userId, String token, String info, int subAccountNum) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), PCLoginActivity.class);
        intent.putExtra(PARAM_USERID, userId);
        intent.putExtra(PARAM_INFO, info);
        intent.putExtra(PARAM_TOKEN, token);
        intent.putExtra(PARAM_SUBACCOUNT_NUM, subAccountNum);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    private class ButtonClickListener implements View.OnClickListener {

        static {
            ReportUtil.by(-310051682);
            ReportUtil.by(-1201612728);
        }

        @Override
        public void onClick(View view) {
            submit(view);
        }
    }

    private void submit(View view) {
        long userId = getIntent().getLongExtra(PARAM_USERID, -1);
        // Uses the same count rule as the chooser layout, so the branch matches whichever panel is
        // visible.
        boolean hasSubAccount = getIntent().getIntExtra(PARAM_SUBACCOUNT_NUM, -1) > 0;
        Subuser subuser = null;
        if (hasSubAccount) {
            // Stays null when the list has not loaded or nothing is chosen, which onChooseAccount
            // reports with a toast.
            if (mAccountListAdapter != null)
                subuser = mAccountListAdapter.getSelectedUserNick();
        } else {
            // Without sub-accounts the login goes to the main account for the intent's user id,
            // copying only its nick and user id.
            subuser = new Subuser();
            Account account = mAccountManager.getAccount(userId);
            subuser.setNick(account.getNick());
            subuser.setUserId(account.getUserId());
        }

        onChooseAccount(subuser);
    }

    @Override
    public void onChooseAccount(Subuser subuser) {
        if (subuser == null) {
            ToastUtils.showLong(this, R.string.pc_scan_need_selected);

            return;
        }
        String info = getIntent().getStringExtra(ChooseSubAccountActivity.PARAM_INFO);
        // Sends the current account together with the chosen account, the info string and the
        // token from the intent.
        mPCLoginController.postScanLogin(mAccountManager.getCurrentAccount(), subuser, info, token);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus().openIoc();
    }

    public void onEventMainThread(final PCLoginController.PostScanLoginEvent event) {
        // A missing response counts as failure, as does a response whose API call did not succeed.
        if (!(event.response != null && event.response.isApiSuccess())) {
            ToastUtils.showLong(AppContext.getInstance().getContext(), R.string.pc_scan_login_failure);
        } else {
            ToastUtils.showLong(AppContext.getInstance().getContext(), R.string.common_success);
        }

        // The screen closes after either outcome, so a failed login must be retried by starting it
        // again.
        finish();
    }
}
