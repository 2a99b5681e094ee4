package com.alibaba.mobileim.ui;

public class WxConversationFragment extends androidx.fragment.app.Fragment {
    private boolean mTopConversationDividerEnable;

    public Object getListView() { return null; }
    public boolean isChildConversationFragment() { return false; }
    public void refreshAdapter() {}
    public void scrollToNextUnread() {}
    public void setTopConversationDividerEnable(boolean arg0) { mTopConversationDividerEnable = arg0; }
}
