/*
 * A horizontal LinearLayout, centred vertically, that holds one TextView showing the summed unread
 * count of all message box groups. updateUnreadStatus stores the latest MsgUnreadWrapper, and both
 * the badge and trackMsgBoxByBizType read that stored wrapper, so tracking follows the last
 * update. A click routes to the message box page.
 */
package android.alibaba.hermes.im.view;

import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.List;

/**
 * Entrance of the message box (notifications) in the messenger header: shows how many message
 * box messages are unread and opens the message box when clicked.
 */
public class HermesMsgBoxView extends LinearLayout {

    private final TextView mUnreadView;
    /**
     * Optional; setViewer sets it so that the click can open the page from the hosting activity.
     */
    private Fragment mViewer;
    private MsgUnreadWrapper mUnreadWrapper;

    public HermesMsgBoxView(Context context) {
        this(context, null);
    }

    public HermesMsgBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mUnreadView = new TextView(context);
        mUnreadView.setVisibility(GONE);
        addView(mUnreadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // Falls back to the view's own context when no fragment is set or when the fragment is
            // detached and getActivity returns null.
            Context host = mViewer != null && mViewer.getActivity() != null ? mViewer.getActivity() : getContext();
            Router.getInstance().getRouteApi().jumpPage(host, "enalibaba://newMsgBox");
        });
    }

    public void setViewer(Fragment viewer) {
        mViewer = viewer;
    }

    public void updateUnreadStatus(MsgUnreadWrapper wrapper) {
        mUnreadWrapper = wrapper;
        int unread = getMsgBoxUnreadCount();
        // For example, groups with 2 and 3 unread show "5"; a sum of 0, which a null wrapper also
        // gives, hides the badge.
        if (unread > 0) {
            mUnreadView.setText(String.valueOf(unread));
            mUnreadView.setVisibility(VISIBLE);
        } else {
            mUnreadView.setVisibility(GONE);
        }
    }

    /**
     * Adds the unread count of each message box group to the map, keyed by the group, e.g.
     * "msgbox_bfbsupport".
     */
    public void trackMsgBoxByBizType(TrackMap trackMap) {
        if (trackMap == null || mUnreadWrapper == null || mUnreadWrapper.getMsgBoxUnreadCountList() == null) {
            return;
        }
        for (MsgBoxUnreadCount count : mUnreadWrapper.getMsgBoxUnreadCountList()) {
            // Null entries and entries without a group key are skipped; every other entry adds its
            // count, even when the count is 0.
            if (count != null && count.messageGroupKey != null) {
                trackMap.addMap("msgbox_" + count.messageGroupKey, count.unReadMessageNumber);
            }
        }
    }

    /**
     * A null wrapper, a null list or null entries count as nothing, so the sum is 0 before any
     * update.
     */
    private int getMsgBoxUnreadCount() {
        if (mUnreadWrapper == null) {
            return 0;
        }
        int total = 0;
        List<MsgBoxUnreadCount> list = mUnreadWrapper.getMsgBoxUnreadCountList();
        if (list != null) {
            for (MsgBoxUnreadCount count : list) {
                if (count != null) {
                    total += count.unReadMessageNumber;
                }
            }
        }
        return total;
    }
}
