package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;

import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The add-contact request sender of each open AtmAddContactValidationActivity: the contact that
 * the first answer returns is kept in it for the verification message or the answer.
 */
final class ValidationSenders {
    private static final Map<Activity, ContactRequestSender> SENDERS = new WeakHashMap<>();

    private ValidationSenders() {
    }

    static synchronized ContactRequestSender of(Activity activity) {
        ContactRequestSender sender = SENDERS.get(activity);
        if (sender == null) {
            sender = new ContactRequestSender(activity);
            SENDERS.put(activity, sender);
        }
        return sender;
    }
}
