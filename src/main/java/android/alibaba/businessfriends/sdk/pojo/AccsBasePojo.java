package android.alibaba.businessfriends.sdk.pojo;

/**
 * Common part of the contact records pushed or pulled for sync: the contact's login id, the key
 * each record is stored under.
 */
public class AccsBasePojo {
    public String loginId;
}
