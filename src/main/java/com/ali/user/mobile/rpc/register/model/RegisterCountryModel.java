// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

import android.os.Parcelable;

/**
 * A country entry that travels between screens as a Parcelable, for example as the register
 * activity's launch extra and as the country list's result.
 */
public class RegisterCountryModel implements Parcelable {
    public String areaCode;
    public String checkPattern;
    public String countryCode;
    public String countryFlagBaseUrl;
    public String countryName;
    public String sortLetters;

    public RegisterCountryModel() {}
    /**
     * Reads the six strings in the same order writeToParcel writes them. Changing the order on one
     * side only shifts every field.
     */
    protected RegisterCountryModel(android.os.Parcel in) {
        countryCode = in.readString();
        areaCode = in.readString();
        countryName = in.readString();
        countryFlagBaseUrl = in.readString();
        checkPattern = in.readString();
        sortLetters = in.readString();
    }
    @Override
    public int describeContents() { return 0; }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(areaCode == null ? null : areaCode.toString());
        dest.writeString(countryName);
        dest.writeString(countryFlagBaseUrl);
        dest.writeString(checkPattern);
        dest.writeString(sortLetters);
    }
    /**
     * Parcel and Bundle.getParcelable use CREATOR to rebuild the object.
     */
    public static final Creator<RegisterCountryModel> CREATOR = new Creator<RegisterCountryModel>() {
        @Override
        public RegisterCountryModel createFromParcel(android.os.Parcel in) { return new RegisterCountryModel(in); }
        @Override
        public RegisterCountryModel[] newArray(int size) { return new RegisterCountryModel[size]; }
    };
}
