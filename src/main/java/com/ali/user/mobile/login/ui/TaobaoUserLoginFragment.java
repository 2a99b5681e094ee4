// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.ui;

import android.view.View;
import androidx.fragment.app.Fragment;

public class TaobaoUserLoginFragment extends Fragment {
    protected boolean getFilterFlag() {
        return false;
    }
    public void onClick(View arg0) {}
    protected void setLastLogonAccount() {}
}
