/*
 * On a long press of a request row, this asks in a dialog whether to delete it. On confirm it
 * calls deleteRequest with the request's msg id; cancel does nothing.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.provider.data.RequestItem;

/**
 * A long press on a friend request of AtmSysFrdReqActivity offers to delete it.
 */
class RequestLongClickListener implements AdapterView.OnItemLongClickListener {
    private final AtmSysFrdReqActivity activity;

    RequestLongClickListener(AtmSysFrdReqActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other row object is left unhandled and the press is not consumed.
        if (!(item instanceof RequestItem)) {
            return false;
        }
        // The id is read now and captured as final, so confirming acts on this row even if the
        // list changes while the dialog is open.
        final long msgId = ((RequestItem) item).getRequest().getMsgId();
        new AlertDialog.Builder(activity)
                .setMessage(StringIds.delete)
                .setNegativeButton(StringIds.cancel, null)
                .setPositiveButton(StringIds.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.deleteRequest(msgId);
                    }
                })
                .show();
        return true;
    }
}
