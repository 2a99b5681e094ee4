/*
 * Data holder for a list of account records with member, company, name, portrait, login and expiry
 * fields; the list starts empty, never null.
 */
package com.alibaba.icbu.alisupplier.bizbase.bizfriends;

import java.util.ArrayList;

public class ContactSupplementInfoList {
    public ArrayList<ContactSupplementInfo> lstAccount;

    public ContactSupplementInfoList() {
        lstAccount = new ArrayList<ContactSupplementInfo>();
    }

    /**
     * Being a non-static inner class, each record needs an enclosing ContactSupplementInfoList
     * instance to be constructed.
     */
    public class ContactSupplementInfo {
        public String aliMemberId;
        public String companyId;
        public String companyName;
        public String fullName;
        public String firstName;
        public String lastName;
        public String portraitPath;
        public String signIn;
        public String accountId;
        public String loginId;
        public long expireTime;
    }
}
