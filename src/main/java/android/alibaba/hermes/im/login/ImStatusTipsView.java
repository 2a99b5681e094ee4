package android.alibaba.hermes.im.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Header of the messenger list that shows the IM connection state: it holds the login tips, which
 * appear while the IM is offline and offer to sign in again, and the count of unread messages.
 * When the tips go away (the IM is back), the list is asked to refresh.
 */
public class ImStatusTipsView extends LinearLayout implements ImLoginFailedTipsView.OnShowHideListener {

    public interface OnRefreshListener {
        void onRefreshStatus();
    }

    private final ImLoginFailedTipsView mImLoginTipsView;
    private final TextView mUnreadView;
    private OnRefreshListener mOnRefreshListener;
    private Fragment mViewer;

    public ImStatusTipsView(Context context) {
        this(context, null);
    }

    public ImStatusTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mImLoginTipsView = new ImLoginFailedTipsView(context);
        mImLoginTipsView.setImTrackFrom("Messenger");
        mImLoginTipsView.setOnShowHideListener(this);
        addView(mImLoginTipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mUnreadView = new TextView(context);
        mUnreadView.setVisibility(GONE);
        addView(mUnreadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewer(Fragment viewer) {
        mViewer = viewer;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public ImLoginFailedTipsView getImLoginTipsView() {
        return mImLoginTipsView;
    }

    public void setContextOnResume() {
        mImLoginTipsView.setContextOnResume();
    }

    public void setContextOnPause() {
        mImLoginTipsView.setContextOnPause();
    }

    public void setContextOnDestroy() {
        mImLoginTipsView.setContextOnPause();
        mOnRefreshListener = null;
        mViewer = null;
    }

    /**
     * Shows the number of unread messages; hidden when there are none.
     */
    public void onMessengerBadgeChange(int unreadCount) {
        if (unreadCount > 0) {
            mUnreadView.setText(String.valueOf(unreadCount));
            mUnreadView.setVisibility(VISIBLE);
        } else {
            mUnreadView.setVisibility(GONE);
        }
    }

    @Override
    public void onLoginTipsShow(boolean show) {
        // The tips hide once the IM is connected again: the list then reloads.
        if (!show && mOnRefreshListener != null && (mViewer == null || mViewer.isAdded())) {
            mOnRefreshListener.onRefreshStatus();
        }
    }
}
