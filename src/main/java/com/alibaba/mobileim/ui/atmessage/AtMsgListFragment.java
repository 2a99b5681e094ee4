package com.alibaba.mobileim.ui.atmessage;

public class AtMsgListFragment extends androidx.fragment.app.Fragment {
    public android.view.View contentView;
    /** The user context of the arguments, else of the host's intent. */
    public com.alibaba.mobileim.utility.UserContext getUserContext() {
        String key = com.alibaba.mobileim.utility.UserContext.EXTRA_USER_CONTEXT_KEY;
        com.alibaba.mobileim.utility.UserContext userContext = getArguments() == null ? null : getArguments().getParcelable(key);
        if (userContext == null && getActivity() != null) {
            userContext = getActivity().getIntent().getParcelableExtra(key);
        }
        return userContext;
    }
    public boolean onBackPressed() { return false; }
    public void onShow() {}
}
