/*
 * Loads contacts on its own thread. It asks the IM contact service for all person contacts, and
 * the callback wraps each non-null user as a ContactInfo in one new group. That group replaces the
 * activity's contactGroups under its lock. Then, on the UI thread, an empty search makes
 * ContactFilter publish every contact. Failures, whether reported by the callback or thrown while
 * calling the service, are only logged and leave the previous contacts in place.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.provider.data.ContactGroup;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

import java.util.List;

/**
 * Loads the contacts of AtmSelectFriendActivity from the IM contact service into one group and
 * shows them all.
 */
class ContactsLoaderThread extends Thread {
    private final AtmSelectFriendActivity activity;

    ContactsLoaderThread(AtmSelectFriendActivity activity) {
        // The thread is named so it can be told apart in thread dumps and logs.
        super("atm-select-contacts");
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The callback may run on whichever thread the service uses, so activity state is only
            // touched under the lock or via runOnUiThread.
            ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_PERSON, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    ContactGroup group = new ContactGroup();
                    // A null list still replaces the old contacts, with one empty group.
                    if (users != null) {
                        for (ImUser user : users) {
                            if (user != null) {
                                group.getContacts().add(new ContactInfo(user));
                            }
                        }
                    }
                    // Same lock as ContactFilter's snapshot, so a search never copies a
                    // half-replaced list.
                    synchronized (activity.contactGroups) {
                        activity.contactGroups.clear();
                        activity.contactGroups.add(group);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is refreshed once the activity is finishing.
                            if (!activity.isFinishing()) {
                                // An empty constraint keeps every group and contact, and also
                                // clears the filtering flag.
                                activity.getFilter().filter("");
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable error, String description) {
                    AtmLog.error("AtmSelectFriendActivity", "contacts failed: " + description);
                }
            });
        } catch (RuntimeException e) {
            // Runtime exceptions from reaching the engine or service are caught so the thread ends
            // quietly instead of crashing the app.
            AtmLog.error("AtmSelectFriendActivity", "contacts failed: " + e);
        }
    }
}
