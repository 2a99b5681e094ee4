package com.alibaba.mobileim.ui.atmessage;

public class AtMsgListFragment extends androidx.fragment.app.Fragment {
    public android.view.View contentView;
    public com.alibaba.mobileim.utility.UserContext getUserContext() { return null; }
    public boolean onBackPressed() { return false; }
    public void onShow() {}

    public static class AspectAtMsgListActivity extends androidx.appcompat.app.AppCompatActivity {
        public android.view.View getCustomEmptyView(Object arg0) { return null; }
    }
}
