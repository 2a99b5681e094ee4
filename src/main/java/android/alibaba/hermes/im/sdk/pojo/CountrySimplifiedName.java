/*
 * Holds a country short name and a joining year as a simple two-field value with getters and
 * setters.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class CountrySimplifiedName {

    public String countrySimplifiedName;
    public int joiningYear;

    /**
     * The year is stored as given, with no range check.
     */
    public CountrySimplifiedName(String countrySimplifiedName, int joiningYear) {
        this.countrySimplifiedName = countrySimplifiedName;
        this.joiningYear = joiningYear;
    }

    public CountrySimplifiedName() {

    }

    public String getCountrySimplifiedName() {
        return countrySimplifiedName;
    }

    public void setCountrySimplifiedName(String countrySimplifiedName) {
        this.countrySimplifiedName = countrySimplifiedName;
    }

    public int getJoiningYear() {
        return joiningYear;
    }

    public void setJoiningYear(int joiningYear) {
        this.joiningYear = joiningYear;
    }
}
