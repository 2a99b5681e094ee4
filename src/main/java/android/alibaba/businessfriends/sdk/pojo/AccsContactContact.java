package android.alibaba.businessfriends.sdk.pojo;

/**
 * Contact record: the note kept on one contact, and whether the contact was deleted (isDelete 1)
 * or not (0).
 */
public class AccsContactContact extends AccsBasePojo {
    public String toAliId;
    public String noteName;
    public String description;
    public Integer isDelete;
}
