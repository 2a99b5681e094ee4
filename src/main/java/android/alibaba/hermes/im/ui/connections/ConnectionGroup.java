package android.alibaba.hermes.im.ui.connections;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the connections screen. Type 0 holds all connections, 1 the merged ones, 2 the
 * unmerged ones, and 3 the connections of one business tag (loaded when it is selected).
 */
public class ConnectionGroup {

    private final int type;
    private final String name;
    private final List<ContactsInfo> contactsInfoList = new ArrayList<ContactsInfo>();
    private ContactsTag tag;

    public ConnectionGroup(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<ContactsInfo> getContactsInfoList() {
        return contactsInfoList;
    }

    public ContactsTag getTag() {
        return tag;
    }

    public void setTag(ContactsTag tag) {
        this.tag = tag;
    }

    /** Number of connections: the tag's count for a tag section, else the size of the list. */
    public int getCount() {
        if (type == 3 && tag != null) {
            return tag.getCount();
        }
        return contactsInfoList.size();
    }

    /** For tracking: the tag's key for a tag section, else the section name. */
    public String getNameOrKey() {
        if (type == 3 && tag != null && tag.getTagMcmsKey() != null) {
            return tag.getTagMcmsKey();
        }
        return name;
    }
}
