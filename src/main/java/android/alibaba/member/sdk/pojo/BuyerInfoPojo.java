/*
 * Mirrors a nested buyer profile: buyerInfo holds personal and company blocks wrapped in Item, and
 * the personal block wraps its contact block again. An email is therefore read as
 * buyerInfo.personalInfo.value.contactInfo.value.email. No field is initialized, so each step of
 * that chain is null until set.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * The buyer profile of the signed-in member: personal and company details and the member level.
 * Each detail block comes wrapped in a {@link Item} holding its value.
 */
public class BuyerInfoPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    public BuyerInfo buyerInfo;

    public static class BuyerInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public Item<PersonalInfo> personalInfo;
        public Item<CompanyInfo> companyInfo;
        /**
         * Unlike its siblings, buyerMemberInfo is not wrapped in Item, so levelId is read without
         * .value.
         */
        public BuyerMemberInfo buyerMemberInfo;
    }

    /** A detail block of the profile. */
    public static class Item<T> implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Serializing an Item also serializes whatever value holds, so T must be serializable at
         * runtime or writing the whole profile throws NotSerializableException.
         */
        public T value;
    }

    public static class PersonalInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String firstName;
        public String lastName;
        public String jobTitle;
        public String headerFullPath;
        public String headerSmallPath;
        public Item<ContactDetail> contactInfo;
    }

    public static class ContactDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String email;
        public String mobileNumber;
        public String phoneNumber;
        public String faxCountry;
        public String faxArea;
        public String faxNumber;
        public Address contactAddress;
    }

    public static class CompanyInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public Address registeredAddress;
    }

    /**
     * Used for both the contact address and the company's registered address, so a change to this
     * class affects both.
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;

        public String country;
        public String province;
        public String city;
        public String street;
    }

    public static class BuyerMemberInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The member level; 3 is a million-dollar supplier. */
        public int levelId;
    }
}
