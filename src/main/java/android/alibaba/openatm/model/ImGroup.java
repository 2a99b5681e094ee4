package android.alibaba.openatm.model;

import java.util.Comparator;
import java.util.List;

/**
 * A group of the user's contacts list: its id, name and parent group, and its contacts.
 */
public interface ImGroup {

    String getId();

    String getName();

    String getParentId();

    List<ImUser> getContacts();

    void addContact(ImUser contact);

    void removeContact(String loginId);

    void sortContacts(Comparator<ImUser> comparator);
}
