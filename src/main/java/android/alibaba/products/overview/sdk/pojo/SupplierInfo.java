/*
 * Serializable supplier profile: identity, company name, years joined, country, owner name and
 * portrait, service and business type, and response and transaction figures. Every field is
 * public, and the getters return fields unchanged, so callers can read a field either way.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class SupplierInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String owner_memberid;
    public String company_name;
    /**
     * Primitive fields such as joinYears read 0, or false for booleans, when the source sets
     * nothing.
     */
    public int joinYears;
    public boolean goldSupplier;
    public String countryAbbr;
    public String firstName;
    public String lastName;
    public String portraitPath;
    public String service_type;
    public String bussinessType;
    public boolean hasOnsiteCheck;
    /**
     * The fields from here down have no getters and are read only through the public fields;
     * responseRate and transactionAmount are strings, so any number parsing is up to the reader.
     */
    public String responseAveTimeRange;
    public String responseRate;
    public String transactionAmount;
    public int transactionCount;
    public String baoAccountCreditLevel;

    public int getId() {
        return id;
    }

    public String getOwner_memberid() {
        return owner_memberid;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getJoinYears() {
        return joinYears;
    }

    public boolean isGoldSupplier() {
        return goldSupplier;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public String getService_type() {
        return service_type;
    }

    public String getBussinessType() {
        return bussinessType;
    }

    public boolean isHasOnsiteCheck() {
        return hasOnsiteCheck;
    }
}
