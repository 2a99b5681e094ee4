/*
 * Top wrapper of a three-level chain, InquiryProperties to InProperties to BuyerProfileInfo, that
 * InquiryDetailSessionBean passes through a Parcel as its properties field.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class InquiryProperties implements Parcelable {

    public InProperties properties;

    public InquiryProperties() {
    }

    public InquiryProperties(Parcel in) {
        // Reads back the one nested InProperties written by writeParcelable; a null written there
        // yields null here, and the class loader resolves the written class name.
        this.properties = in.readParcelable(InProperties.class.getClassLoader());
    }

    public static final Parcelable.Creator<InquiryProperties> CREATOR = new Parcelable.Creator<InquiryProperties>() {
        @Override
        public InquiryProperties createFromParcel(Parcel source) {
            return new InquiryProperties(source);
        }

        @Override
        public InquiryProperties[] newArray(int size) {
            return new InquiryProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.properties, flags);
    }
}
