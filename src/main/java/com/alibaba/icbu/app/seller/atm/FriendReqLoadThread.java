/*
 * Builds the rows of the friend request screen on a worker thread. It first collects the message
 * ids already in the activity's items, then walks the notifier's friend requests. Each new request
 * becomes a SysFrdReq inside an InsItem, together with the author's contact. The loading flag is
 * set first. The finished list, which may be empty, is posted to messageHandler instead of being
 * added to the items here.
 */
package com.alibaba.icbu.app.seller.atm;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.os.Message;

import com.alibaba.icbu.app.seller.atm.data.InsItem;
import com.alibaba.icbu.app.seller.atm.data.SysFrdReq;
import com.alibaba.icbu.app.seller.provider.datamanager.ContactDataManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.MessageNotifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the friend requests for AtmSysFrdReqActivity off the main thread: those the IM contact
 * service reported that the screen does not show yet. They reach the screen's messageHandler as a
 * Message whose what is 1 and obj the List of InsItem.
 */
class FriendReqLoadThread extends Thread {
    private final AtmSysFrdReqActivity activity;

    FriendReqLoadThread(AtmSysFrdReqActivity activity) {
        super("atm-friend-requests");
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loading = true;
        Set<Long> shown = new HashSet<Long>();
        // Items is copied before it is read, because the main thread may change that list while
        // this loop runs.
        for (Object each : new ArrayList<Object>(activity.items)) {
            shown.add(((InsItem) each).getRequest().getMsgId());
        }
        List<InsItem> items = new ArrayList<InsItem>();
        for (ImSystemMessage message : AtmContext.getInstance().getMessageNotifier().getFriendRequests()) {
            long msgId = MessageNotifier.idOf(message);
            // Skipping ids that are already shown keeps a reload from adding the same row twice.
            if (shown.contains(msgId)) {
                continue;
            }
            ImUser author = message.getAuthor();
            // Without an author object, the sender id is used as the request's author.
            String authorId = author != null ? author.getLoginId() : message.getSenderId();
            ImMessageElement element = message.getMessageElement();
            SysFrdReq request = new SysFrdReq();
            request.setMsgId(msgId);
            request.setAuthorId(authorId);
            request.setContent(element == null ? null : element.content());
            request.setConversationId("sysfrdreq");
            request.setReadFlag(0);
            // Status is 100 when accepted, 101 when ignored and 0 otherwise. Accepted is checked
            // first, so a message flagged both ways counts as 100.
            request.setStatus(message.isAccepted() ? 100 : message.isIgnored() ? 101 : 0);
            request.setTime(message.getSendTimeInMillisecond());
            InsItem item = new InsItem();
            item.setRequest(request);
            // The contact is whatever ContactDataManager returns for the author at this moment,
            // read on this worker thread.
            item.setContact(ContactDataManager.getContact(authorId));
            items.add(item);
        }
        // The screen's handler receives what 1 with the list as obj. The message is sent even when
        // no new requests were found.
        Message.obtain(activity.messageHandler, 1, items).sendToTarget();
    }
}
