/*
 * Holds a coupon offer shown with an inquiry and copies it through a Parcel field by field: title,
 * instruction, added flag, encrypted id.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class InquiryCoupon implements Parcelable {
    public String couponTitle;
    public String instruction;
    public boolean isAdded;
    public String encryptCouponId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponTitle);
        dest.writeString(this.instruction);
        // The flag is stored as one byte, 1 for true and 0 for false, and the constructor treats
        // any non-zero byte as true; this byte must sit between the two strings on both sides or
        // the id is misread.
        dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
        dest.writeString(this.encryptCouponId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InquiryCoupon() {
    }

    public InquiryCoupon(Parcel in) {
        this.couponTitle = in.readString();
        this.instruction = in.readString();
        this.isAdded = in.readByte() != 0;
        this.encryptCouponId = in.readString();
    }

    public static final Creator<InquiryCoupon> CREATOR = new Creator<InquiryCoupon>() {
        @Override
        public InquiryCoupon createFromParcel(Parcel source) {
            return new InquiryCoupon(source);
        }

        @Override
        public InquiryCoupon[] newArray(int size) {
            return new InquiryCoupon[size];
        }
    };
}
