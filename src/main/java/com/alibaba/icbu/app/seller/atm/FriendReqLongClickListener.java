/*
 * On a long press over a friend request row, asks for confirmation in a dialog. On the positive
 * button, it passes the request's message id to the activity's removeRequestAsync. The cancel
 * button just closes the dialog.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.data.InsItem;

/**
 * A long press on a friend request of AtmSysFrdReqActivity offers to delete it.
 */
class FriendReqLongClickListener implements AdapterView.OnItemLongClickListener {
    private final AtmSysFrdReqActivity activity;

    FriendReqLongClickListener(AtmSysFrdReqActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other item leaves the press unhandled by returning false.
        if (!(item instanceof InsItem)) {
            return false;
        }
        // The id is read now and captured, so confirming later deletes this request even if the
        // rows have moved in the meantime.
        final long requestId = ((InsItem) item).getRequest().getMsgId();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.removeRequestAsync(requestId);
                    }
                })
                .show();
        // Returning true consumes the long press.
        return true;
    }
}
