/*
 * Receives the contact of one request's author from the IM layer and stores it on the row whose
 * request has the same message id, then redraws the request list. This work runs on the main
 * thread. Rows are matched by id when the contact arrives, so if the row was removed in the
 * meantime, nothing changes.
 */
package com.alibaba.icbu.app.seller.atm;

import android.alibaba.openatm.callback.ImCallback;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.data.ContactInfo;
import com.alibaba.icbu.app.seller.atm.data.InsItem;
import com.alibaba.icbu.app.seller.atm.data.SysFrdReq;

/**
 * Puts the contact fetched for the sender of a request into its row of AtmSysFrdReqActivity.
 */
class FriendReqContactCallback implements ImCallback<ContactInfo> {
    private final AtmSysFrdReqActivity activity;
    private final SysFrdReq request;

    FriendReqContactCallback(AtmSysFrdReqActivity activity, SysFrdReq request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(final ContactInfo contact) {
        // A null contact changes nothing.
        if (contact == null) {
            return;
        }
        // The items list and the views are used on the main thread, so the search and the update
        // run there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Object each : activity.items) {
                    InsItem item = (InsItem) each;
                    if (item.getRequest().getMsgId() == request.getMsgId()) {
                        item.setContact(contact);
                        ListView list = (ListView) activity.findViewById(R.id.req_list);
                        if (list != null) {
                            list.invalidateViews();
                        }
                        // Only the first row with a matching id is updated.
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onError(Throwable error, String description) {
        // A failure is only logged, and the row keeps whatever contact it already had.
        Log.w("AtmSysFrdReqActivity", "contact " + request.getAuthorId() + " failed: " + description);
    }
}
