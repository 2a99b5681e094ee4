/*
 * Plain holder of account records with public fields, one nested record for each contact asked
 * for.
 */
package android.alibaba.businessfriends.sdk.pojo;

import java.util.ArrayList;

/**
 * Account details of the contacts asked for by login id.
 */
public class ContactSupplementInfoList {
    /**
     * Starts as an empty list rather than null while nothing replaces it.
     */
    public ArrayList<ContactSupplementInfo> lstAccount = new ArrayList<>();

    public static class ContactSupplementInfo {
        public String aliId;
        public String aliMemberId;
        public String accountId;
        public String loginId;
        public String companyId;
        public String companyName;
        public String fullName;
        public String firstName;
        public String lastName;
        public String portraitPath;
    }
}
