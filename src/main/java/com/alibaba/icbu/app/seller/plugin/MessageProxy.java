/*
 * Sends a request that marks a public-account message as read, then turns the reply into a
 * completion code for the request callback. clearMsgUnread passes the inherited handler and the
 * UPDATE_MESSAGE_UNREAD type to remoteApi. handleNetworkResponse reads that same type back from
 * msg.what and reports the result through onRequestOver: 0 on success, 1000 on any failure it
 * checks.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.pnf.dex2jar2;

public class MessageProxy extends RequestProxy {
    /**
     * the request type of the proxy to update message unread
     */
    private static final int UPDATE_MESSAGE_UNREAD = 2;

    public MessageProxy(Activity activity, RequestCallback requestCallback) {
        // Uses the main looper as the default and delegates to the three-argument constructor.
        this(activity, Looper.getMainLooper(), requestCallback);
    }

    public MessageProxy(Activity activity, Looper looper, RequestCallback requestCallback) {
        super(activity, requestCallback);
    }

    @Override
    protected void handleNetworkResponse(Message msg) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // A reply with no payload ends the request with 1000 before the cast to RemoteApiResponse
        // can run.
        if (msg.obj == null) {
            onRequestOver(1000);
            return;
        }

        // MessageHelper.process sees every non-null reply first, with the activity. A false result
        // ends the request with 1000, so only replies it accepts reach the switch.
        if (!MessageHelper.process(msg, activity)) {
            onRequestOver(1000);
            return;
        }

        RemoteApiResponse response = (RemoteApiResponse) msg.obj;

        // Only UPDATE_MESSAGE_UNREAD is handled. Any other what value falls to default and returns
        // without calling onRequestOver.
        switch (msg.what) {
            case UPDATE_MESSAGE_UNREAD: {
                // Status 902 is the only success. It sends an in-app local broadcast with action
                // "17" before reporting 0. Any other status reports 1000.
                if (response.status == 902) {
                    Intent intent = new Intent("17");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    onRequestOver(0);
                } else {
                    onRequestOver(1000);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * tell the server that a given pub account message was read
     * 
     * @param pubaccountId
     */
    public void clearMsgUnread(String pubaccountId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // No result is returned here. The outcome arrives later through handler, tagged with
        // UPDATE_MESSAGE_UNREAD.
        remoteApi.sendUpdatePubAccountMsgStatus(handler, UPDATE_MESSAGE_UNREAD, pubaccountId);
    }

}
