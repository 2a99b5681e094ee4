package android.alibaba.member.sdk.cache;

import android.alibaba.member.sdk.pojo.ContactInfo;

/**
 * Storage of the signed-in member's contact details.
 */
public interface IContactCache {

    void initCache();

    void cacheContactInfo(ContactInfo info);
}
