/*
 * A located fix as coordinates and an optional address. It is Serializable and Parcelable, so it
 * can travel in an intent or a bundle either way.
 */
package android.alibaba.onetouch.riskmanager.location.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationResult implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    public double longitude;
    public double latitude;
    /**
     * Null when there is no geocoder, when the lookup failed, or when it found no lines.
     */
    public String address;

    public LocationResult() {
    }

    /**
     * Reads in the order writeToParcel writes: longitude, latitude, address. Changing one order
     * without the other swaps the two doubles or breaks the read of the address.
     */
    protected LocationResult(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
        address = in.readString();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(address);
    }

    /**
     * Android uses CREATOR to rebuild the object from a parcel, for example in getParcelableExtra.
     */
    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel source) {
            return new LocationResult(source);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
