// Written from the program's own callers: the members they use.
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import java.util.List;

public class CoPullToRefreshView extends FrameLayout {
    private boolean enableFooter;
    private boolean enableHeader;
    private Object headerRefreshComplete;
    private AbsOnRefreshHandler onRefreshHandler;
    private Fragment onRefreshListener;
    private String refreshComplete;

    public CoPullToRefreshView(Context arg0) { super(arg0); }
    public CoPullToRefreshView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public boolean isRefreshing() {
        return false;
    }
    public void setEnableFooter(boolean arg0) { this.enableFooter = arg0; }
    public void setEnableHeader(boolean arg0) { this.enableHeader = arg0; }
    public void setHeaderRefreshComplete(Object arg0) { this.headerRefreshComplete = arg0; }
    public void setHeaderRefreshing() {}
    public void setOnRefreshHandler(AbsOnRefreshHandler arg0) { this.onRefreshHandler = arg0; }
    public void setOnRefreshListener(Fragment arg0) { this.onRefreshListener = arg0; }
    public void setRefreshComplete(String arg0) { this.refreshComplete = arg0; }
    public void setRefreshCompleteWithTimeStr() {}

    public static class OnRefreshListener {
        public String getAccountId() {
            return null;
        }
        public void loadAtMessages(YWMessage arg0, int arg1, int arg2, IWxCallback arg3) {}
        public void onGotTradeList(List<Object> arg0) {}
        public void onPullDown() {}
        public void onPullUp() {}
        public void refresh() {}
        public void refresh(boolean arg0) {}
        public void refresh(int arg0, int arg1, int arg2) {}
    }

    public static class OnRefreshHandler {
        public boolean canPullDown() {
            return false;
        }
        public boolean canPullUp() {
            return false;
        }
        public void onPullDown() {}
        public void onPullUp() {}
    }
}
