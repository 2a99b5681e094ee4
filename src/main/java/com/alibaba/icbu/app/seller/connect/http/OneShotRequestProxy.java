/*
 * Sends every action of one request in a single multi-request, then splits the combined reply back
 * into per-action results. It uses the same table layout and uid packing as the batch proxy: the
 * first byte of a row is the request id, the rest are action ids, and VIRGIN marks the start. On
 * reply, it walks the actions in table order, reads each action's JSON text from the reply under
 * the key from getOpType, and converts it into a RemoteApiResponse. That response is handed to
 * handleActionResponse in a Message tagged with the action uid. The first empty entry, false
 * result or exception stops the walk and reports 1000 to onRequestOver; otherwise 0 is reported.
 */
package com.alibaba.icbu.app.seller.connect.http;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.network.ocean.AlikeResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OneShotRequestProxy extends RequestProxy {
    protected static final byte VIRGIN = 0;
    protected static final byte END = -1;

    public OneShotRequestProxy(Activity activity, Looper looper, RequestCallback callback) {
        super(activity, looper, callback);
    }

    public OneShotRequestProxy(Activity activity, RequestCallback callback) {
        this(activity, Looper.getMainLooper(), callback);
    }

    /**
     * The request id goes in bits 8 to 15 and the action id in bits 0 to 7; the 0xff masks stop
     * negative bytes from spreading into the other field.
     */
    public int buildActionUid(byte requestId, byte operId) {
        return ((operId & 0xff) | ((requestId & 0xff) << 8));
    }

    protected byte getRequestId(int uid) {
        return (byte) (uid >> 8);
    }

    public byte getActionId(int uid) {
        return (byte) uid;
    }

    protected abstract JSONObject getActionParams(int actionUid);

    public abstract String getOpType(int actionUid);

    protected abstract byte[][] getRequestTable();

    protected abstract boolean handleActionResponse(Message message);

    @Override
    protected void handleNetworkResponse(Message msg) {
        boolean success = true;
        if (msg == null || msg.obj == null) {
            return;
        }

        // When msg.what carries the VIRGIN uid used by sendBatchRequest, this yields the first
        // real action of the row.
        int actionUid = getNextAction(msg.what);

        RemoteApiResponse response = (RemoteApiResponse) msg.obj;
        // check response
        if (response != null && response.obj != null) {
            try {
                // The loop stops once the next action id is END. A null table makes getNextAction
                // return -1, so the loop body never runs and success stays true.
                for (byte nextActionId = getActionId(actionUid); nextActionId != END;) {
                    // build json object
                    String opType = getOpType(actionUid);
                    // The combined reply holds one entry per action, keyed by that action's op
                    // type.
                    String objData = response.obj.getString(opType);
                    Logger.d("OneShotRequestProxy", "handleResponse, OP:" + opType + " data:" + objData);
                    // An empty entry counts as failure for the whole request, and the remaining
                    // actions are not handled.
                    if (StringUtil.isEmpty(objData)) {
                        success = false;
                        break;
                    }

                    // The entry is parsed as an OceanServerResponse and then converted, so the
                    // subclass gets the same response type either way. Any exception thrown in
                    // this loop, including a parse error, is caught below and reported as failure.
                    OceanServerResponse httpResponse = JSON.parseObject(objData, OceanServerResponse.class);
                    RemoteApiResponse remoteApiResponse = AlikeResponseDelivery.transfer(httpResponse);

                    // handle response
                    Message argMsg = handler.obtainMessage();
                    argMsg.what = actionUid;
                    argMsg.obj = remoteApiResponse;
                    if (handleActionResponse(argMsg)) {
                        actionUid = getNextAction(actionUid);
                        nextActionId = getActionId(actionUid);
                    } else {
                        success = false;
                        break;
                    }
                }
            } catch (Exception e) {
                success = false;
            }
        } else {
            success = false;
        }
        // 0 reports success and 1000 reports any failure.
        onRequestOver(success ? 0 : 1000);
    }

    /**
     * Collects params for every action in table order, leaving out an action that has none, and
     * sends them together. The send is tagged with the VIRGIN uid, which handleNetworkResponse
     * advances from.
     */
    public void sendBatchRequest(byte requestId) {
        int actionUid = buildActionUid(requestId, VIRGIN);
        int nextActionUid = getNextAction(actionUid);
        byte nextActionId = getActionId(nextActionUid);
        if (nextActionId == END) {
            UIHelper.showToastAsCenter(activity, "Unsupport request!");
        } else {
            JSONArray msultipRequest = new JSONArray();
            for (;;) {
                // Params are gathered starting from the first action after VIRGIN, so VIRGIN
                // itself never adds an entry.
                JSONObject params = getActionParams(nextActionUid);
                if (params != null) {
                    msultipRequest.put(params);
                }
                // The loop ends right after the last action in the row has been handled.
                nextActionUid = getNextAction(nextActionUid);
                nextActionId = getActionId(nextActionUid);
                if (nextActionId == END) {
                    break;
                }
            }
            showProgress();
            // actionUid still holds the VIRGIN uid built above, not the uid of the last action.
            remoteApi.sendMultipRequest(msultipRequest, handler, actionUid);
        }
    }

    /**
     * Same search as in the batch proxy: it returns the action that follows the current one in the
     * first row for the request. If there is none, the packed uid carries END (-1) in its low
     * byte; a null table returns -1.
     */
    public int getNextAction(int currentActionUid) {
        byte[][] requestTable = getRequestTable();
        if (requestTable == null) {
            return -1;
        }
        byte requestId = getRequestId(currentActionUid);
        byte actionId = getActionId(currentActionUid);
        byte nextActionId = -1;
        for (byte[] actionIdArray: requestTable) {
            if (actionIdArray.length <= 0 || actionIdArray[0] != requestId) {
                continue;
            }
            // find next action id
            for (int i = 1; i < actionIdArray.length; i++) {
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
