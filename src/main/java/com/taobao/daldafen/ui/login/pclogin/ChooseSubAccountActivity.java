/*
 * Screen for picking which account to act with: it shows either a searchable sub-account list or a
 * no-account panel, depending on the sub-account count passed in the intent. On creation it asks
 * ChooseSubAccountController to load the sub-user group for the given user id, and pull-down
 * repeats that request. The result comes back as a GetSubuserGroupEvent, which replaces the list
 * adapter; typed search text is then forwarded to that adapter. onChooseAccount does nothing here
 * and is overridden by subclasses.
 */
package com.taobao.daldafen.ui.login.pclogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.InputMethodRelativeLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.LoginInputMethodLayout;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.widget.EmptyTextWatcher;
import com.taobao.daldafen.controller.pclogin.ChooseSubAccountController;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

public class ChooseSubAccountActivity extends BaseFragmentActivity implements ChooseAccountInterface {

    /**
     * Intent extra keys shared with subclasses that start or read this screen.
     */
    protected static String PARAM_USERID = "userid";
    protected static String PARAM_INFO = "info";
    protected static String PARAM_TOKEN = "token";
    protected static String PARAM_SUBACCOUNT_NUM = "subaccount number";

    ChooseSubAccountController mChooseSubAccountController = new ChooseSubAccountController();
    ActionBar mActionBar;
    Button bntOk;
    protected ListView subAccountListView;
    EditText mEditFindInput;
    CoPullToRefreshView mPullToRefreshListView;
    LoginInputMethodLayout mInputMethodRelativeLayout;
    protected AccountListAdapter mAccountListAdapter;

    RelativeLayout rytHasAccount;
    RelativeLayout rytNoAccount;
    /**
     * Filled in by subclasses from the intent; starts empty.
     */
    protected String token = "";

    static {
        ReportUtil.by(235104576);
        ReportUtil.by(-755795504);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_subaccount);


        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mEditFindInput = (EditText) findViewById(R.id.edittext_search);
        mPullToRefreshListView = (CoPullToRefreshView) findViewById(R.id.listview_subaccount);

        mInputMethodRelativeLayout = (LoginInputMethodLayout) findViewById(R.id.input_method_ryt);
        bntOk = (Button) findViewById(R.id.bnt_ok);
        rytHasAccount = (RelativeLayout) findViewById(R.id.ryt_has_account);
        rytNoAccount = (RelativeLayout) findViewById(R.id.ryt_no_account);

        // Views must be looked up before initView, which uses them.
        initView();
    }

    private void initView() {

        final long userId = getIntent().getLongExtra(PARAM_USERID, -1);
        // The count is stored as an int extra and read with a default of -1, so a missing extra
        // counts as having no sub-accounts.
        long subAccountNum = getIntent().getIntExtra(PARAM_SUBACCOUNT_NUM, -1);
        rytHasAccount.setVisibility(subAccountNum > 0 ? View.VISIBLE : View.GONE);
        rytNoAccount.setVisibility(subAccountNum > 0 ? View.GONE : View.VISIBLE);
        getQNActionBarar().setTitle(subAccountNum > 0 ? R.string.pc_scan_choose_account : R.string.pc_scan_login);

        mEditFindInput.addTextChangedListener(new MyTextWatcher());

        subAccountListView = (ListView) findViewById(R.id.listview);
        mPullToRefreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                mChooseSubAccountController.loadSubuserGroup(userId);
            }

            @Override
            public void onPullUp() {
            }
        });
        getQNActionBarar().setHomeAction(new ActionBar.ReturnAction(this) {

            @Override
            public void performAction(View view) {

                finish();
            }
        });

        // Initial load; the list stays empty until the result event arrives.
        mChooseSubAccountController.loadSubuserGroup(userId);
        mInputMethodRelativeLayout.setOnSizeChangedListener(new SimpleSizeChangeListener());
    }

    private class SimpleSizeChangeListener implements InputMethodRelativeLayout.OnSizeChangedListener {

        static {
            ReportUtil.by(1817427771);
            ReportUtil.by(1378606920);
        }

        @Override
        public void onInputMethodChanged(boolean isInputMethodShown) {
            // The OK button is hidden while the keyboard is up and shown again when it closes.
            bntOk.setVisibility(isInputMethodShown ? View.GONE : View.VISIBLE);
        }

    }


    /**
     * Handles the controller's load result delivered through the message bus opened in
     * openConsole.
     */
    public void onEventMainThread(final ChooseSubAccountController.GetSubuserGroupEvent event) {
        // The refresh indicator is stopped first so a failed or empty load still ends the
        // pull-down animation.
        mPullToRefreshListView.setRefreshComplete(null);
        // On failure or an empty result any previous adapter and its choice are kept.
        if (!event.success || event.result == null || event.result.size() <= 0) {
            return;
        }
        // A fresh adapter starts with no filter and no choice, even if search text is already
        // typed.
        mAccountListAdapter = new AccountListAdapter(this, event.result);
        subAccountListView.setAdapter(mAccountListAdapter);
    }


    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    protected ActionBar getQNActionBarar() {
        return mActionBar;
    }

    @Override
    public void onChooseAccount(Subuser subuser) {

    }

    class MyTextWatcher extends EmptyTextWatcher {

        static {
            ReportUtil.by(-633812481);
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // Text typed before the first successful load is ignored.
            if (mAccountListAdapter != null) {
                mAccountListAdapter.setSearchString(text.toString());
            }

        }
    }
}
