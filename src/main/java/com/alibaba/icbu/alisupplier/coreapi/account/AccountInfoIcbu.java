/*
 * Plain serializable record of an international-site account profile. It holds name, country and
 * phone parts split into country, area and number, company and role data, and flags, plus a nested
 * AccountMinisite. Every field is public and mutable, and the class has no logic.
 * IICBUAccountBehalf returns it when reading the profile stored locally for a user id.
 */
package com.alibaba.icbu.alisupplier.coreapi.account;

import java.io.Serializable;

public class AccountInfoIcbu implements Serializable {

    public String personStatus;
    public String faxArea;
    public String faxCountry;
    public String faxNum;
    public String countryFullName;
    public String lastName;
    /**
     * Primitive fields such as this one read 0 or false when the source did not set them, so
     * "unset" cannot be told apart from a real zero.
     */
    public int joiningYears;
    public String firstName;
    public String accountType;
    public long aliId;
    /**
     * Reference fields like this array stay null unless filled, so readers must null-check before
     * indexing.
     */
    public String[] businessTypes;
    public String gender;
    public String mobileNO;
    public String userTag;
    public String country;
    public String phoneNum;
    public String memberId;
    public boolean isGoldSupplier;
    public String phoneCountry;
    public String jobTitle;
    public boolean hasCertificated;
    public boolean isNeedKpChoose;
    public boolean isOverseaUser;
    public String serverLocation;
    public String vaccountId;
    public String portraitPath;
    public boolean hasTAService;
    public String email;
    public String phoneArea;
    public String companyName;
    public String originalPortraitPath;
    public String zip;
    public boolean openCallUpEntrance;
    /**
     * AccountMinisite also implements Serializable, which Java serialization of this object
     * requires whenever this field is non-null.
     */
    public AccountMinisite minisite;
    public String mobileNum;
    public String serviceType;
    public boolean isApiSuccess;
    public boolean isVMAccount;
    public String address;
    public String loginId;
    public boolean isAdmin;
    public String department;
    public String accountRole;
    public String companyTemName;
    public boolean haveQuotePrivilege;
}
