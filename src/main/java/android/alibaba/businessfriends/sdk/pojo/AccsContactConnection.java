package android.alibaba.businessfriends.sdk.pojo;

/**
 * Connection record of one contact; isMerged "1" when the connection is also a contact.
 */
public class AccsContactConnection extends AccsBasePojo {
    public String isMerged;
}
