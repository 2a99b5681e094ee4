/*
 * Runs the contact search in two steps. performFiltering works off the UI thread against a
 * snapshot of the activity's contactGroups. publishResults then runs on the UI thread and writes
 * the result into csGroups, which ContactListAdapter reads. Each group is copied with only its
 * matching contacts, so the source groups themselves are never changed. With an empty key every
 * group is kept, even an empty one.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.widget.Filter;

import com.alibaba.icbu.openatm.provider.data.ContactGroup;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search of AtmSelectFriendActivity: keeps the contacts whose name or id holds the typed text
 * (any case); empty text keeps all.
 */
class ContactFilter extends Filter {
    private final AtmSelectFriendActivity activity;

    ContactFilter(AtmSelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes "". The key is trimmed and lower-cased in the default locale,
        // the same locale contains() applies to names and ids.
        String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
        List<ContactGroup> source;
        // The list is copied under its own lock because ContactsLoaderThread clears and refills it
        // under the same lock from another thread.
        synchronized (activity.contactGroups) {
            source = new ArrayList<ContactGroup>(activity.contactGroups);
        }
        List<ContactGroup> kept = new ArrayList<ContactGroup>();
        for (ContactGroup group : source) {
            ContactGroup copy = new ContactGroup();
            copy.setName(group.getName());
            for (ContactInfo contact : group.getContacts()) {
                if (key.length() == 0 || contains(contact.getName(), key) || contains(contact.getId(), key)) {
                    copy.getContacts().add(contact);
                }
            }
            // For example, key "li" keeps a group holding "Lily" but drops a group with no match,
            // while an empty key keeps every group unfiltered.
            if (key.length() == 0 || !copy.getContacts().isEmpty()) {
                kept.add(copy);
            }
        }
        FilterResults results = new FilterResults();
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    /**
     * A null name or id never matches.
     */
    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The raw constraint decides whether the screen counts as filtering. An empty or null
        // constraint means the full list is shown.
        activity.filtering = constraint != null && constraint.length() > 0;
        activity.csGroups.clear();
        // csGroups is cleared first, so a null result leaves the list empty rather than stale.
        if (results.values != null) {
            activity.csGroups.addAll((List<ContactGroup>) results.values);
        }
        activity.contactsAdapter.notifyDataSetChanged();
    }
}
