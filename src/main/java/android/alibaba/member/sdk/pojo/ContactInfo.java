package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String aliId;
    public String loginId;
    public String lastName;
    public String firstName;
    public String portraitPath;
    public String gender;
    public String companyId;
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
}
