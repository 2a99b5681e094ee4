package com.taobao.daldafen.ui.setting;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;

/**
 * Hosts the sub-account screens: it opens on the sub-account list, and the list, role and edit
 * fragments push the next screen on its back stack. The main account comes in as "key_user_id".
 */
public class SubAccountListActivity extends BaseFragmentActivity {

    private FrameLayout mContainer;

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openIoc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setId(android.R.id.list_container);
        setContentView(mContainer);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(mContainer.getId(), new SubAccountListFragment())
                .commit();
        }
    }

    /**
     * Shows the fragment over the current one; the back key returns to the one below.
     */
    public void addFragmentToStack(Fragment fragment) {
        if (fragment == null || isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
            .replace(mContainer.getId(), fragment)
            .addToBackStack(fragment.getClass().getName())
            .commitAllowingStateLoss();
    }

    /**
     * The main account whose sub-accounts and roles are shown.
     */
    public long getMainAccountUserId() {
        return userId;
    }
}
