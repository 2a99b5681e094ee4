/*
 * Removes one friend request from the message notifier on its own thread. Then, on the main
 * thread, it drops the matching row from the activity's items, lowers itemCount by one and redraws
 * the request list. The notifier call runs first, so the row disappears only after the request has
 * been removed there.
 */
package com.alibaba.icbu.app.seller.atm;

import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.data.InsItem;
import com.alibaba.icbu.openatm.AtmContext;

/**
 * Deletes a friend request for AtmSysFrdReqActivity: forgets it off the main thread, then takes
 * its row away.
 */
class FriendReqDeleteThread extends Thread {
    private final AtmSysFrdReqActivity activity;
    private final long requestId;

    FriendReqDeleteThread(AtmSysFrdReqActivity activity, long requestId) {
        super("atm-delete-request");
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        AtmContext.getInstance().getMessageNotifier().removeFriendRequest(requestId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < activity.items.size(); i++) {
                    InsItem item = (InsItem) activity.items.get(i);
                    if (item.getRequest().getMsgId() == requestId) {
                        // Removing by index is safe here because the loop returns right after the
                        // removal. itemCount is lowered in step with items.
                        activity.items.remove(i);
                        activity.itemCount--;
                        ListView list = (ListView) activity.findViewById(R.id.req_list);
                        if (list != null) {
                            list.invalidateViews();
                        }
                        // If no row matches, items and itemCount stay as they are.
                        return;
                    }
                }
            }
        });
    }
}
