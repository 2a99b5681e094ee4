package com.alibaba.mobileim.ui;

public class WxConversationFragment {
    private android.os.Bundle mArguments;
    private boolean mTopConversationDividerEnable;

    public android.os.Bundle getArguments() { return mArguments; }
    public Object getListView() { return null; }
    public boolean isChildConversationFragment() { return false; }
    public void refreshAdapter() {}
    public void scrollToNextUnread() {}
    public void setArguments(android.os.Bundle arg0) { mArguments = arg0; }
    public void setTopConversationDividerEnable(boolean arg0) { mTopConversationDividerEnable = arg0; }
}
