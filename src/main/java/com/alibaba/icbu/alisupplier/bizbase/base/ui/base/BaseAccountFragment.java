package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.os.Bundle;

/**
 * A fragment that works for one account, given by its long nick (accountId). The id is set by the
 * host, or taken from the arguments or the host intent ("key_account_id"), and kept across
 * re-creation.
 */
public abstract class BaseAccountFragment extends BaseFragment {
    public static final String KEY_ACCOUNT_ID = "key_account_id";

    protected String accountId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        if (accountId == null && getArguments() != null) {
            accountId = getArguments().getString(KEY_ACCOUNT_ID);
        }
        if (accountId == null && getActivity() != null) {
            accountId = getActivity().getIntent().getStringExtra(KEY_ACCOUNT_ID);
        }
        return accountId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && accountId == null) {
            accountId = savedInstanceState.getString(KEY_ACCOUNT_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ACCOUNT_ID, accountId);
        super.onSaveInstanceState(outState);
    }
}
