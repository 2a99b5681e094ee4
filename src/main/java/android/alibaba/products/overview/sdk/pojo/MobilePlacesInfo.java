/*
 * Describes one place option for a product: the available quantity, full and short country names,
 * and whether the buyer selected it. It can be sent through Java serialization or an Android
 * Parcel. The Parcel is read back by position, so the constructor must read the fields in the
 * order writeToParcel writes them.
 */
package android.alibaba.products.overview.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MobilePlacesInfo implements Parcelable, Serializable {

    public int availableTotalQ;

    public String countryFullName;

    public String countryName;

    public boolean isSelected;

    /**
     * Reads an int, two strings, then one byte, which matches the write order. Any nonzero byte is
     * read as true.
     */
    protected MobilePlacesInfo(Parcel in) {
        availableTotalQ = in.readInt();
        countryFullName = in.readString();
        countryName = in.readString();
        isSelected = in.readByte() != 0x00;
    }

    /**
     * Leaves every field at its default: 0, null and false.
     */
    public MobilePlacesInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(availableTotalQ);
        dest.writeString(countryFullName);
        dest.writeString(countryName);
        // The boolean is written as a single byte, 1 or 0, because that is what the reading
        // constructor expects.
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<MobilePlacesInfo> CREATOR = new Creator<MobilePlacesInfo>() {
        @Override
        public MobilePlacesInfo createFromParcel(Parcel in) {
            return new MobilePlacesInfo(in);
        }

        @Override
        public MobilePlacesInfo[] newArray(int size) {
            return new MobilePlacesInfo[size];
        }
    };
}
