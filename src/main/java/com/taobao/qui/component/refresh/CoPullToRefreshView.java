// Written from the program's own callers: the members they use.
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import java.util.List;

public class CoPullToRefreshView extends FrameLayout {
    private boolean enableFooter;
    private boolean enableHeader;
    private Object headerRefreshComplete;
    private AbsOnRefreshHandler onRefreshHandler;
    private CoPullToRefreshView.OnRefreshListener onRefreshListener;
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
    public void setOnRefreshListener(CoPullToRefreshView.OnRefreshListener arg0) { this.onRefreshListener = arg0; }
    public void setRefreshComplete(String arg0) { this.refreshComplete = arg0; }
    public void setRefreshCompleteWithTimeStr() {}

    public interface OnRefreshListener {
        default String getAccountId() {
            return null;
        }
        default void loadAtMessages(YWMessage arg0, int arg1, int arg2, IWxCallback arg3) {}
        void onPullDown();
        void onPullUp();
        default void refresh() {}
        default void refresh(boolean arg0) {}
        default void refresh(int arg0, int arg1, int arg2) {}
    }

    public static class OnRefreshHandler extends AbsOnRefreshHandler {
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
