package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * The buyer party of an order form: identity "buyer", name, e-mail, phone, country and address.
 */
public class ParticipantsBuyer implements Serializable {

    private static final long serialVersionUID = 1L;

    public String identity = "buyer";
    public String name;
    public String email;
    public PhoneNumber phoneNumber;
    public String country;
    public String address;

    public ParticipantsBuyer() {
    }

    public ParticipantsBuyer(String name, String email, String phoneNumber, String country, String address) {
        this.name = name;
        this.email = email;
        if (phoneNumber != null) {
            this.phoneNumber = new PhoneNumber();
            this.phoneNumber.core = phoneNumber;
        }
        this.country = country;
        this.address = address;
    }

    /** A phone number in parts: area code, number and extension. */
    public static class PhoneNumber implements Serializable {

        private static final long serialVersionUID = 1L;

        public String areaCode;
        public String core;
        public String extension;
    }
}
