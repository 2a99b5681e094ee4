/*
 * Carries four text fields about a buyer and moves them through an Android Parcel, where
 * InProperties nests it. Fields are matched by position, so writeToParcel and the Parcel
 * constructor must keep the same order.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyerProfileInfo implements Parcelable {
    public String country;
    public String company;
    public String businessTypeName;
    public String countryName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.company);
        dest.writeString(this.businessTypeName);
        dest.writeString(this.country);
        dest.writeString(this.countryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BuyerProfileInfo() {
    }

    public BuyerProfileInfo(Parcel in) {
        this.company = in.readString();
        this.businessTypeName = in.readString();
        this.country = in.readString();
        this.countryName = in.readString();
    }

    public static final Parcelable.Creator<BuyerProfileInfo> CREATOR = new Parcelable.Creator<BuyerProfileInfo>() {
        @Override
        public BuyerProfileInfo createFromParcel(Parcel source) {
            return new BuyerProfileInfo(source);
        }

        @Override
        public BuyerProfileInfo[] newArray(int size) {
            return new BuyerProfileInfo[size];
        }
    };
}
