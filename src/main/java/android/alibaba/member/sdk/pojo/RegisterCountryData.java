/*
 * Holds one registration country's name, abbreviation and flag. It has getters only, so values
 * arrive by deserialization or direct field writes.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class RegisterCountryData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String countryName;
    public String countryAbbr;
    public String countryFlag;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getCountryFlag() {
        return countryFlag;
    }
}
