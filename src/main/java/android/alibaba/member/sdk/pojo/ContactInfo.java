package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String aliId;
    public String loginId;
    public String lastName;
    public String firstName;
    public String portraitPath;
    public String gender;
    public long companyId;
    public boolean isCompanyEnabled;
    public String companyName;
    public String companyAddress;
    public String companyAddressCity;
    public String companyAddressProvince;
    public String companyAddressCountry;
    public String country;
    public String mobileNo;
    public String jobTitle;
    public String phoneNumber;
    public String phoneCountry;
    public String phoneArea;
    public String countryAbbr;
    public String memberSeq;
    public String originalPortraitPath;
    public boolean hasOpenTAService;
    public boolean isGoldSupplier;
    public int joiningYears;
    public String email;
    public String fax;
    public String zipCode;
    /**
     * Buyer tag of the contact ("A", "B" or "C"), if any.
     */
    public String userTag;
    public String status;
    public boolean isMillionSupplier;
    public CountryFlagImg countryFlagImg;
    public List<UserActionData> userActionData;
    public List<UserActionData> moreContactList;
    /**
     * Whether the viewer may see the contact's private details.
     */
    public boolean cardVisibleState;
    /**
     * Whether the viewer already asked for the card and waits for the answer.
     */
    public boolean isCardRequestSentWait;
    public boolean isSupportTTAccount;
    public String ttAccount;

    /**
     * Flag image of the contact's country.
     */
    public static class CountryFlagImg implements Serializable {
        private static final long serialVersionUID = 1L;
        public String imgUrl;
    }
}
