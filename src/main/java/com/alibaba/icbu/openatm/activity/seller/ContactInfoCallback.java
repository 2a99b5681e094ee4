/*
 * Attaches a fetched sender profile to its friend-request row. The service callback may arrive off
 * the UI thread, so the row lookup and redraw run on the UI thread. The row is matched in the
 * activity's requestItems by message id, given the contact, and the request list is redrawn. A
 * null profile changes nothing, and an error is only logged with the request's author id.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.openatm.callback.ImCallback;
import android.widget.ListView;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.data.RequestData;
import com.alibaba.icbu.openatm.provider.data.RequestItem;

/**
 * Puts the profile fetched for the sender of a request into its row of AtmSysFrdReqActivity.
 */
class ContactInfoCallback implements ImCallback<ContactInfo> {
    private final AtmSysFrdReqActivity activity;
    private final RequestData data;

    ContactInfoCallback(AtmSysFrdReqActivity activity, RequestData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onSuccess(final ContactInfo contact) {
        if (contact == null) {
            return;
        }
        // requestItems and the list view are only touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (RequestItem item : activity.requestItems) {
                    // Only the first row with the same message id is updated. If that row was
                    // removed in the meantime, for example by DeleteRequestTask, the profile is
                    // dropped.
                    if (item.getRequest().getMsgId() == data.getMsgId()) {
                        item.setContact(contact);
                        // invalidateViews redraws the visible rows without notifying the adapter.
                        // The list may be absent from the layout, hence the null check.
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

    @Override
    public void onError(Throwable error, String description) {
        AtmLog.error("AtmSysFrdReqActivity", "profile of " + data.getAuthorId() + " failed: " + description);
    }
}
