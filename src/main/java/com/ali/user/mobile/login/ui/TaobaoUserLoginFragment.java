// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.login.ui.adapter.FilterCountListener;
import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;

import java.util.List;

/**
 * The account sign-in page: the account box with its history dropdown, the password box and the site
 * the account belongs to. A subclass binds the views.
 */
public class TaobaoUserLoginFragment extends Fragment implements View.OnClickListener {
    protected AUAccountAutoCompleteTextView mAccountInputView;
    protected AUAutoCompleteTextView mAccountCompleteTextView;
    protected AUPwdInputBox mPasswordInputBox;
    protected TextView mRegistNewTV;
    protected View mArrowDownView;
    protected LoginHistoryAdapter mLoginHistoryAdapter;
    protected FilterCountListener mFilterCountListener;
    protected List<HistoryAccount> loginHistoryList;
    protected int mLoginSite;
    protected String mCurrentSelectedAccount;
    protected boolean isDropdownAccount;
    protected boolean alipayAccountInTaoFragment;

    protected boolean getFilterFlag() {
        return false;
    }
    @Override
    public void onClick(View arg0) {}
    protected void setLastLogonAccount() {}

    /** Shows the account name in the account box. */
    protected void initAccount(String accountName) {
        if (mAccountInputView != null) {
            mAccountInputView.setText(accountName);
            mAccountInputView.setSelection(mAccountInputView.getText().length());
        }
    }
}
