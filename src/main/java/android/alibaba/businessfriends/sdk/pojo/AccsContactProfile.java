/*
 * Plain data holder with public fields, keyed by the loginId it inherits.
 */
package android.alibaba.businessfriends.sdk.pojo;

/**
 * Profile record of one contact.
 */
public class AccsContactProfile extends AccsBasePojo {
    public String aliId;
    public String displayName;
    public String profilePic;
    public String companyId;
    public String companyName;
}
