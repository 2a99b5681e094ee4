/*
 * Removes a friend request by message id in two steps. On its own thread it tells AtmContext's
 * message notifier to remove the request. Afterwards, on the UI thread, it takes the first row
 * with that id out of requestItems, lowers itemCount by one and redraws the list.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.widget.ListView;

import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.provider.data.RequestItem;

/**
 * Deletes a friend request for AtmSysFrdReqActivity: forgets it off the main thread, then takes
 * its row away.
 */
class DeleteRequestTask extends Thread {
    private final AtmSysFrdReqActivity activity;
    private final long msgId;

    DeleteRequestTask(AtmSysFrdReqActivity activity, long msgId) {
        super("atm-delete-request");
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        // This notifier call runs on this worker thread, not the UI thread.
        AtmContext.getInstance().getMessageNotifier().removeFriendRequest(msgId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An index loop is used so the row can be removed by index. The return right after
                // the removal stops the loop from walking a shifted list.
                for (int i = 0; i < activity.requestItems.size(); i++) {
                    RequestItem item = activity.requestItems.get(i);
                    if (item.getRequest().getMsgId() == msgId) {
                        activity.requestItems.remove(i);
                        // itemCount is lowered only when a row was actually found and removed,
                        // keeping it in step with requestItems.
                        activity.itemCount--;
                        ListView list = (ListView) activity.findViewById(IdRes.req_list);
                        if (list != null) {
                            list.invalidateViews();
                        }
                        return;
                    }
                }
            }
        });
    }
}
