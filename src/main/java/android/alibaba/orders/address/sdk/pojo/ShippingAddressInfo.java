/*
 * Serializable record of public fields for a shipping address, its contact and port details, and a
 * default flag; it has no logic, so any field may be null.
 */
package android.alibaba.orders.address.sdk.pojo;

import java.io.Serializable;

public class ShippingAddressInfo implements Serializable{
    public String countryCode;
    public String country;
    public String province;
    public String city;
    public String address;
    public String alternateAddress;
    public String zip;
    public boolean defaulted;
    public String addressId;
    public String accountId;
    public String aliId;
    public String contactPerson;
    public String mobileNumber;
    public String port;
    public String portCode;
}
