/*
 * Carries the account a social sign-in returns, as handed to SNSSignInListener.onSucceed. It holds
 * the network type, that network's token and user id, the email, and the name, company and country
 * fields. Every field is public and also has a setter.
 */
package android.alibaba.member.signin.sns.entity;

import java.io.Serializable;

public class SNSSignInAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    public String email;
    public String snsType;
    /**
     * token and userId are typed Object, so whatever a sign-in helper stores must be turned into a
     * String before it reaches ApiSNSSignIn, whose snsToken and userId parameters are Strings.
     */
    public Object token;
    public Object userId;
    public String firstName;
    public String lastName;
    public String company;
    public String countryAbbr;
    /**
     * countryFullName has a setter but no getter, so it is read through the field.
     */
    public String countryFullName;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSnsType() {
        return snsType;
    }

    public Object getToken() {
        return token;
    }

    public Object getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public void setCountryFullName(String countryFullName) {
        this.countryFullName = countryFullName;
    }
}
