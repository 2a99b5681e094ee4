/*
 * A named contact group with an id, a parent id and a mutable list of ImUser members. getContacts
 * hands out the list as it is, so a caller that changes the list changes the group. Add, remove
 * and sort all work on that same list in place.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WxImGroup implements ImGroup {

    private String mId;
    private String mName;
    private String mParentId;
    /**
     * Starts empty, so add, remove and sort work before setContacts is ever called.
     */
    private List<ImUser> contacts = new ArrayList<>();

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getParentId() {
        return mParentId;
    }

    @Override
    public List<ImUser> getContacts() {
        return contacts;
    }

    @Override
    public void addContact(ImUser contact) {
        contacts.add(contact);
    }

    @Override
    public void removeContact(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        ImUser mimuser = null;
        // The scan does not stop at a match, so when several users share the login id, only the
        // last one found is removed.
        for (ImUser mImUser : contacts) {
            if (loginId.equals(mImUser.getId())) {
                mimuser = mImUser;
            }
        }
        if (mimuser != null) {
            contacts.remove(mimuser);
        }
    }

    @Override
    public void sortContacts(Comparator<ImUser> comparator) {
        // Sorts in place, and a null or empty list is left untouched.
        if (contacts != null && !contacts.isEmpty()) {
            Collections.sort(contacts, comparator);
        }
    }

    public WxImGroup setId(String id) {
        this.mId = id;
        return this;
    }

    public WxImGroup setName(String name) {
        mName = name;
        return this;
    }

    public WxImGroup setParentId(String parentId) {
        mParentId = parentId;
        return this;
    }

    public WxImGroup setContacts(List<ImUser> imuser) {
        // Keeps the caller's own list reference rather than a copy.
        contacts = imuser;
        return this;
    }
}
