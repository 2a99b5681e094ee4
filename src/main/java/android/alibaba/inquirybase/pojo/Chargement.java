/*
 * Wraps a single payment type string as a Parcelable so that a Session can carry it. The Parcel
 * constructor reads back the one string that writeToParcel writes, and CREATOR builds instances
 * through that constructor.
 */
package android.alibaba.inquirybase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Chargement implements Parcelable {

    public String payType;

    public Chargement() {
    }

    public Chargement(Parcel in) {
        payType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payType);
    }

    public static final Creator<Chargement> CREATOR = new Creator<Chargement>() {
        @Override
        public Chargement createFromParcel(Parcel in) {
            return new Chargement(in);
        }

        @Override
        public Chargement[] newArray(int size) {
            return new Chargement[size];
        }
    };
}
