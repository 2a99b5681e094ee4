package android.alibaba.openatm.model;

/**
 * A user who is one of the account's contacts, filed under a contact group.
 */
public interface ImContact extends ImUser {

    String getGroupId();

    ImContact setId(String id);
}
