/*
 * Parcelable postal address whose five string fields start as empty strings, so a freshly
 * constructed instance has no null fields. The fields are written and read in the order zip,
 * street, province, city, country.
 */
package android.alibaba.member.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBean implements Parcelable {
    public String zip = "";
    public String street = "";
    public String province = "";
    public String city = "";
    public String country = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zip);
        dest.writeString(this.street);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.country);
    }

    public AddressBean() {
    }

    /**
     * A null written by writeToParcel comes back as null here, not as the empty-string default.
     */
    public AddressBean(Parcel in) {
        this.zip = in.readString();
        this.street = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.country = in.readString();
    }

    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
