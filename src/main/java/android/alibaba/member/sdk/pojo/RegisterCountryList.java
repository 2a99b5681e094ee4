/*
 * Wraps the registration country list. getCountryList returns the stored list itself, or null if
 * it was never assigned.
 */
package android.alibaba.member.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class RegisterCountryList implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<RegisterCountryInfo> countryList;

    public ArrayList<RegisterCountryInfo> getCountryList() {
        return countryList;
    }
}
