// Written from the program's own callers: the members they use.
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import java.util.List;

/**
 * Keeps the refresh settings, the handler and the listener in fields set by the setters.
 * isRefreshing as shown returns false in every case.
 */
public class CoPullToRefreshView extends FrameLayout {
    private boolean enableFooter;
    private boolean enableHeader;
    private Object headerRefreshComplete;
    private AbsOnRefreshHandler onRefreshHandler;
    private CoPullToRefreshView.OnRefreshListener onRefreshListener;
    private String refreshComplete;

    public CoPullToRefreshView(Context context) { super(context); }
    public CoPullToRefreshView(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean isRefreshing() {
        return false;
    }
    public void setEnableFooter(boolean enableFooter) { this.enableFooter = enableFooter; }
    public void setEnableHeader(boolean enableHeader) { this.enableHeader = enableHeader; }
    /**
     * Stored as an Object; its type is not checked here.
     */
    public void setHeaderRefreshComplete(Object headerRefreshComplete) { this.headerRefreshComplete = headerRefreshComplete; }
    public void setHeaderRefreshing() {}
    public void setOnRefreshHandler(AbsOnRefreshHandler onRefreshHandler) { this.onRefreshHandler = onRefreshHandler; }
    public void setOnRefreshListener(CoPullToRefreshView.OnRefreshListener onRefreshListener) { this.onRefreshListener = onRefreshListener; }
    public void setRefreshComplete(String refreshComplete) { this.refreshComplete = refreshComplete; }
    public void setRefreshCompleteWithTimeStr() {}

    /**
     * An implementer has to write only onPullDown and onPullUp. The other methods have default
     * bodies: they do nothing, and getAccountId returns null.
     */
    public interface OnRefreshListener {
        default String getAccountId() {
            return null;
        }
        default void loadAtMessages(YWMessage message, int arg1, int arg2, IWxCallback callback) {}
        void onPullDown();
        void onPullUp();
        default void refresh() {}
        default void refresh(boolean arg0) {}
        default void refresh(int arg0, int arg1, int arg2) {}
    }

    /**
     * Pulling either way is refused unless a subclass overrides canPullDown or canPullUp to return
     * true.
     */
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
