/*
 * Runs the actions of one request one after another, each as its own network round trip. A
 * subclass supplies a table whose rows start with a request id followed by action ids in order;
 * action uids pack the request id in bits 8 to 15 and the action id in the low 8 bits.
 * sendBatchRequest starts from the VIRGIN action, shows progress and runs the first real action.
 * Each response is passed to handleActionResponse; on success the next action in the row runs
 * until END, and then onRequestOver is called. A failed action stops the chain with code 1000.
 */
package com.alibaba.icbu.app.seller.connect.http;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.UIHelper;

public abstract class BatchRequestProxy extends RequestProxy {
    protected static final byte VIRGIN = 0;
    protected static final byte END = -1;

    public BatchRequestProxy(Activity activity, RequestCallback callback) {
        this(activity, Looper.getMainLooper(), callback);
    }

    public BatchRequestProxy(Activity activity, Looper looper, RequestCallback callback) {
        super(activity, looper, callback);
    }

    protected int buildActionUid(byte requestId, byte operId) {
        // Masking with 0xff keeps a negative byte from sign-extending into the other field; for
        // example, request 3 with action END gives 0xff | 0x300 = 1023.
        return ((operId & 0xff) | ((requestId & 0xff) << 8));
    }

    protected byte getRequestId(int uid) {
        // Shifting right and narrowing to byte recovers bits 8 to 15, so 1023 gives 3; the -1
        // returned by getNextAction for a missing table gives -1 for both ids.
        return (byte) (uid >> 8);
    }

    protected byte getActionId(int uid) {
        return (byte) uid;
    }

    protected abstract byte[][] getRequestTable();

    protected abstract void doAction(int actionUid);

    protected abstract boolean handleActionResponse(Message message);

    public void sendBatchRequest(byte requestId) {
        int actionUid = buildActionUid(requestId, VIRGIN);
        int nextActionUid = getNextAction(actionUid);
        byte nextActionId = getActionId(nextActionUid);
        // END here means the table or the row is missing, or the row has no action after VIRGIN.
        if (nextActionId == END) {
            UIHelper.showToastAsCenter(activity, "Unsupport request!");
        } else {
            showProgress();
            doAction(nextActionUid);
        }
    }

    @Override
    protected void handleNetworkResponse(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }
        boolean success = handleActionResponse(msg);
        int actionUid;
        if (success) {
            // msg.what is read as the uid of the action that just finished, so the next action is
            // looked up from it.
            actionUid = getNextAction(msg.what);
            byte actionId = getActionId(actionUid);
            if (actionId == END) {
                // success is true on this branch, so this reports 0.
                onRequestOver(success ? 0 : 1000);
            } else {
                doAction(actionUid);
            }
        } else {
            onRequestOver(1000);
        }
    }

    protected int getNextAction(int currentActionUid) {
        byte[][] requestTable = getRequestTable();
        if (requestTable == null) {
            return -1;
        }
        byte requestId = getRequestId(currentActionUid);
        byte actionId = getActionId(currentActionUid);
        byte nextActionId = -1;
        for (byte[] actionIdArray: requestTable) {
            // Empty rows and rows for other requests are skipped; only the first matching row is
            // searched, because of the break below.
            if (actionIdArray.length <= 0 || actionIdArray[0] != requestId) {
                continue;
            }
            // find next action id
            for (int i = 1; i < actionIdArray.length; i++) {
                // A row such as {5, 0, 2, 7} gives 2 after (5, 0) and 7 after (5, 2); after 7 the
                // index runs past the end, so the result stays END (-1). The same happens when the
                // action id is not in the row.
                if (actionIdArray[i] == actionId) {
                    i++;
                    if (i < actionIdArray.length) {
                        nextActionId = actionIdArray[i];
                    }
                    break;
                }
            }
            break;
        }
        return buildActionUid(requestId, nextActionId);
    }
}
