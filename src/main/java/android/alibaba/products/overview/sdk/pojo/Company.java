/*
 * Serializable company record with public fields, each also reachable through a getter and a
 * setter. Nothing is validated, so companyId stays 0 and the strings stay null until set, and
 * joinYears is kept as text rather than a number.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class Company implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable while the fields keep compatible types.
     */
    private static final long serialVersionUID = 1L;

    public String companyName;
    public long companyId;
    public String country;
    public String simpleCountry;
    public String joinYears;

    public String getCompanyName() {
        return companyName;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getCountry() {
        return country;
    }

    public String getSimpleCountry() {
        return simpleCountry;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJoinYears() {
        return joinYears;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSimpleCountry(String simpleCountry) {
        this.simpleCountry = simpleCountry;
    }

    public void setJoinYears(String joinYears) {
        this.joinYears = joinYears;
    }
}
