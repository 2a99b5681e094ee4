/*
 * Carries a single success flag through a Parcel. It is written as one byte, 1 for true and 0 for
 * false, and any nonzero byte is read back as true.
 */
package android.alibaba.onetouch.order.survey.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmSign implements android.os.Parcelable {

    boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
    }

    public ConfirmSign() {
    }

    protected ConfirmSign(Parcel in) {
        this.isSuccess = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances. The protected constructor must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ConfirmSign> CREATOR = new Parcelable.Creator<ConfirmSign>() {
        @Override
        public ConfirmSign createFromParcel(Parcel source) {
            return new ConfirmSign(source);
        }

        @Override
        public ConfirmSign[] newArray(int size) {
            return new ConfirmSign[size];
        }
    };
}
