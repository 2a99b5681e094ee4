package android.alibaba.businessfriends.sdk.pojo;

import java.util.List;

/**
 * The contact records changed between two data versions, grouped by record kind.
 */
public class PullChangedRecords {
    public int fromVersion;
    public int toVersion;
    public ContentMap contentMap;

    public static class ContentMap {
        public List<AccsContactContact> CONTACTS_CONTACT;
        public List<AccsContactProfile> CONTACTS_PROFILE;
        public List<AccsContactConnection> CONTACTS_CONNECTION;
        public List<AccsContactTag> CONTACTS_TAG;
    }
}
