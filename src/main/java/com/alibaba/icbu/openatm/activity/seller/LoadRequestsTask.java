/*
 * Runs on its own thread and sets the screen's loadingMore flag before it starts. It collects the
 * msg ids of requests already shown, then turns each friend request from the message notifier that
 * is not among them into a RequestItem with its contact. The new items are posted to the screen's
 * handler.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.MessageNotifier;
import com.alibaba.icbu.openatm.provider.data.RequestData;
import com.alibaba.icbu.openatm.provider.data.RequestItem;
import com.alibaba.icbu.openatm.provider.datamanager.ContactDataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the friend requests for AtmSysFrdReqActivity off the main thread: those the IM contact
 * service reported that the screen does not show yet. They reach the screen's callbackHandler as a
 * Message whose what is 1 and obj the List of RequestItem.
 */
class LoadRequestsTask extends Thread {
    private final AtmSysFrdReqActivity activity;

    LoadRequestsTask(AtmSysFrdReqActivity activity) {
        super("atm-friend-requests");
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingMore = true;
        Set<Long> shown = new HashSet<Long>();
        // A copy of the shown list is taken before iterating, so the loop does not run over a list
        // the main thread may change meanwhile.
        for (RequestItem item : new ArrayList<RequestItem>(activity.requestItems)) {
            shown.add(item.getRequest().getMsgId());
        }
        List<RequestItem> items = new ArrayList<RequestItem>();
        for (ImSystemMessage message : AtmContext.getInstance().getMessageNotifier().getFriendRequests()) {
            long msgId = MessageNotifier.idOf(message);
            // Skipping ids already shown keeps a reload from listing the same request twice.
            if (shown.contains(msgId)) {
                continue;
            }
            ImUser author = message.getAuthor();
            // The author's login id is used when an author object is present; otherwise the
            // message's sender id is used.
            String authorId = author != null ? author.getLoginId() : message.getSenderId();
            ImMessageElement element = message.getMessageElement();
            RequestData data = new RequestData();
            data.setMsgId(msgId);
            data.setAuthorId(authorId);
            data.setContent(element == null ? null : element.content());
            data.setType("sysfrdreq");
            data.setState(0);
            // The sub type records the outcome: 100 accepted, 101 ignored, 0 still open. Accepted
            // is checked first, so a message flagged both ways counts as accepted.
            data.setSubType(message.isAccepted() ? 100 : message.isIgnored() ? 101 : 0);
            data.setTime(message.getSendTimeInMillisecond());
            RequestItem item = new RequestItem();
            item.setRequest(data);
            item.setContact(ContactDataManager.getContact(authorId));
            items.add(item);
        }
        // The list is sent even when empty, for example when every reported request is already
        // shown.
        Message.obtain(activity.callbackHandler, 1, items).sendToTarget();
    }
}
