/*
 * Shows the saved account list and lets the user pick one to switch to, either as a plain switch
 * or as a logout followed by a switch. The launching intent sets the mode and the clear-account
 * flag. Each onResume loads the accounts on a worker thread and refreshes the list on the UI
 * thread, revealing the return button when no account comes back. Tapping an account's login
 * button shows a progress dialog and hands the account's long nick to MultiAccountController.
 * Leaving while the list is empty sends a clean-UI event and asks LoginService to start a fresh
 * login.
 */
package com.taobao.qianniu.module.login.mutilaccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.qianniu.module.login.aliuser.mvp.transformer.MutilAccountSelectView;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountController;
import com.taobao.qui.component.titlebar.Action;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;

import java.util.List;

public class SetCurrentAccountActivity extends BaseFragmentActivity implements MutilAccountSelectView.HisAccountListener {

    /**
     * Intent extra keys shared by the start helpers and onCreate.
     */
    static final String KEY_CLEAR_ACCOUNT = "k_c_a";
    static final String KEY_MODE = "k_m";
    /**
     * Default mode, used by start() because it puts no mode extra.
     */
    static final int MODE_SWITCH = 1;
    static final int MODE_LOGOUT_AND_SWITCH = 2;

    CoTitleBar actionBar;

    MutilAccountSelectView mutilAccountSelectView;

    ProgressDialog progressDialog;

    /**
     * Performs the actual switch or logout-and-switch once an account is chosen.
     */
    protected MultiAccountController multiAccountController = new MultiAccountController();

    private AccountHistoryManager accountHistoryManager = new AccountHistoryManager();

    /**
     * Only consulted in logout mode, where it is passed to logoutAndSwitch; it is false when the
     * extra is missing.
     */
    private boolean clearAcc;

    private int mode;

    private Action returnAction;

    static {
        ReportUtil.by(1084285904);
        ReportUtil.by(-913296588);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SetCurrentAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logout entry point: sets the mode to MODE_LOGOUT_AND_SWITCH and carries the clear-account
     * flag.
     */
    public static void startForLogout(Context context, boolean _clearAcc) {
        Intent intent = new Intent(context, SetCurrentAccountActivity.class);
        intent.putExtra(KEY_CLEAR_ACCOUNT, _clearAcc);
        intent.putExtra(KEY_MODE, MODE_LOGOUT_AND_SWITCH);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_account_activity);
        actionBar = (CoTitleBar) findViewById(R.id.actionbar);
        mutilAccountSelectView = (MutilAccountSelectView) findViewById(R.id.list_account);
        // A missing extra falls back to MODE_SWITCH and to not clearing the account.
        mode = getIntent().getIntExtra(KEY_MODE, MODE_SWITCH);
        clearAcc = getIntent().getBooleanExtra(KEY_CLEAR_ACCOUNT, false);
        mutilAccountSelectView.setTxtOtherAccountVisibility(View.GONE);
        mutilAccountSelectView.setCanEdit(false);

        // With accounts listed this only closes the screen; with an empty list it first requests a
        // clean UI and a new login so the user is not left without an account.
        returnAction = new DrawableAction(R.drawable.ic_mxdc_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mutilAccountSelectView.isEmpty()) {
                    if (LoginModule.getResourceCallback() != null) {
                        LoginModule.getResourceCallback().sendCleanUIEvent(false);
                    }
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    if (loginService != null) {
                        loginService.login(0);
                    }
                }

                finish();
            }
        });
        actionBar.addLeftAction(returnAction);
        // In switch mode the return button starts hidden, so the user must pick an account;
        // submitGetAccountListTask reveals it if the list turns out empty.
        if (mode != MODE_LOGOUT_AND_SWITCH) {
            actionBar.hideAction(returnAction);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume so the list reflects accounts changed while the screen was in
        // the background.
        submitGetAccountListTask();
    }


    @Override
    public void onBackPressed() {
        // The dialog is dismissed before any exit so it does not outlive the screen.
        hideProgress();

        if (mode == MODE_LOGOUT_AND_SWITCH) {
            super.onBackPressed();
        } else {
            // In switch mode, back is ignored while accounts are listed; with an empty list it
            // closes the screen and starts a fresh login.
            if (mutilAccountSelectView.isEmpty()) {
                super.onBackPressed();
                if (LoginModule.getResourceCallback() != null) {
                    LoginModule.getResourceCallback().sendCleanUIEvent(false);
                }
                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                if (loginService != null) {
                    loginService.login(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog left showing, so the window is not leaked after destruction.
        hideProgress();
    }

    /**
     * The first call only creates the dialog through DialogUtil with the switching text; later
     * calls show that dialog unless the activity is finishing.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogUtil.initProgressDialog(SetCurrentAccountActivity.this,
                    AppContext.getInstance().getContext().getString(R.string.set_current_switching_accounts));
        } else if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismisses only a dialog that is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void submitGetAccountListTask() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                // Runs off the UI thread; the result may be null, which the UI step handles.
                final List<AccountHistory> accountList = accountHistoryManager.queryAccountList(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are touched only on the UI thread, so the refresh is posted back
                        // with runOnUiThread.
                        mutilAccountSelectView.refreshAccountView(accountList, SetCurrentAccountActivity.this);
                        // With no accounts there is nothing to pick, so the return button is shown
                        // to give the user a way out.
                        if (accountList == null || accountList.isEmpty()) {
                            actionBar.showAction(returnAction);
                        }
                    }
                });
            }
        }, "get_account", true);
    }


    @Override
    public void onHisAccountClick(AccountHistory history) {

    }

    @Override
    public void onLoginButtonClick(AccountHistory accountHistory) {
        // A null account is ignored, so no dialog appears and no switch starts.
        if (accountHistory == null) {
            return;
        }
        showProgress();
        // Logout mode passes the clear flag along with the nick; switch mode submits a plain
        // switch task.
        if (mode == MODE_LOGOUT_AND_SWITCH) {
            multiAccountController.logoutAndSwitch(clearAcc, accountHistory.getLongNick(), 5);
        } else {
            multiAccountController.submitSwitchAccountTask(accountHistory.getLongNick(), 5);
        }
    }

    @Override
    public void onOtherButtonClick() {
    }

    @Override
    public void onReqDeleteAccount(AccountHistory accountHistory) {

    }
}
