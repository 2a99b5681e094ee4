package com.alibaba.mobileim.ui;

public class WxConversationFragment extends androidx.fragment.app.Fragment {
    private boolean mTopConversationDividerEnable;

    private android.widget.ListView mListView;

    /** The list of conversations; null before the view is made. */
    public android.widget.ListView getListView() { return mListView; }
    public boolean isChildConversationFragment() { return false; }
    public void refreshAdapter() {}
    public void scrollToNextUnread() {}
    public void setTopConversationDividerEnable(boolean topConversationDividerEnable) { mTopConversationDividerEnable = topConversationDividerEnable; }
}
