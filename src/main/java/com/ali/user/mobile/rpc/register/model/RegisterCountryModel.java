// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

public class RegisterCountryModel {
    public CharSequence areaCode;
    public String checkPattern;
    public String countryCode;
    public String countryFlagBaseUrl;
    public String countryName;
    public String sortLetters;
}
