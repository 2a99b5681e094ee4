/*
 * Wraps one BuyerProfileInfo so it can travel inside a Parcel, as the middle level under
 * InquiryProperties.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class InProperties implements Parcelable {

    public BuyerProfileInfo buyerProfileInfo;

    public InProperties() {
    }

    public InProperties(Parcel in) {
        // The class loader lets the Parcel resolve the BuyerProfileInfo class name written by
        // writeParcelable; a null field written there comes back null.
        this.buyerProfileInfo = in.readParcelable(BuyerProfileInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<InProperties> CREATOR = new Parcelable.Creator<InProperties>() {
        @Override
        public InProperties createFromParcel(Parcel source) {
            return new InProperties(source);
        }

        @Override
        public InProperties[] newArray(int size) {
            return new InProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.buyerProfileInfo, flags);
    }
}
