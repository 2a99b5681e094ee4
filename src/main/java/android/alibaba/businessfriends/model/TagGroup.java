package android.alibaba.businessfriends.model;

import java.util.ArrayList;

/**
 * A named group of contact tags, such as the custom tags or the business tags.
 */
public class TagGroup {

    private String groupName;
    private final ArrayList<ContactsTag> tags = new ArrayList<ContactsTag>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** The tags of the group; the list itself is filled by the caller. */
    public ArrayList<ContactsTag> getTags() {
        return tags;
    }
}
