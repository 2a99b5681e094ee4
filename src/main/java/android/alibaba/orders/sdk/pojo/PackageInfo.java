/*
 * Describes a package (size, type, unit, weight and an image flag) as a Parcelable, with each
 * description held in a KeyValueSup object. Only packageSizeInfo lacks the Deprecated mark, but
 * all five fields keep getters and setters and are still parceled. The parcel layout writes the
 * image flag first and the size info last, which differs from the declaration order, so
 * writeToParcel and the Parcel constructor must be edited together.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageInfo implements Parcelable {

    @Deprecated
    public Boolean havePkgImage;

    public KeyValueSup packageSizeInfo;
    @Deprecated
    public KeyValueSup packageTypeInfo;
    @Deprecated
    public KeyValueSup packageUnitInfo;
    @Deprecated
    public KeyValueSup packageWeightInfo;

    public KeyValueSup getPackageSizeInfo() {
        return packageSizeInfo;
    }

    public void setPackageSizeInfo(KeyValueSup packageSizeInfo) {
        this.packageSizeInfo = packageSizeInfo;
    }

    /**
     * Returns the boxed value, which may be null, so unboxing it straight into a boolean can throw
     * NullPointerException.
     */
    public Boolean isHavePkgImage() {
        return havePkgImage;
    }

    public void setHavePkgImage(Boolean havePkgImage) {
        this.havePkgImage = havePkgImage;
    }

    public KeyValueSup getPackageTypeInfo() {
        return packageTypeInfo;
    }

    public void setPackageTypeInfo(KeyValueSup packageTypeInfo) {
        this.packageTypeInfo = packageTypeInfo;
    }

    public KeyValueSup getPackageUnitInfo() {
        return packageUnitInfo;
    }

    public void setPackageUnitInfo(KeyValueSup packageUnitInfo) {
        this.packageUnitInfo = packageUnitInfo;
    }

    public KeyValueSup getPackageWeightInfo() {
        return packageWeightInfo;
    }

    public void setPackageWeightInfo(KeyValueSup packageWeightInfo) {
        this.packageWeightInfo = packageWeightInfo;
    }

    public PackageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order on the wire is image flag, type, unit, weight, size; havePkgImage uses writeValue
     * so a null flag survives, and writeParcelable requires KeyValueSup to be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.havePkgImage);
        dest.writeParcelable(this.packageTypeInfo, flags);
        dest.writeParcelable(this.packageUnitInfo, flags);
        dest.writeParcelable(this.packageWeightInfo, flags);
        dest.writeParcelable(this.packageSizeInfo, flags);
    }

    /**
     * Reads back in exactly the write order; swapping any two readParcelable calls would put, say,
     * the weight info into the unit field with no error raised.
     */
    protected PackageInfo(Parcel in) {
        this.havePkgImage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.packageTypeInfo = in.readParcelable(KeyValueSup.class.getClassLoader());
        this.packageUnitInfo = in.readParcelable(KeyValueSup.class.getClassLoader());
        this.packageWeightInfo = in.readParcelable(KeyValueSup.class.getClassLoader());
        this.packageSizeInfo = in.readParcelable(KeyValueSup.class.getClassLoader());
    }

    public static final Parcelable.Creator<PackageInfo> CREATOR = new Parcelable.Creator<PackageInfo>() {
        @Override
        public PackageInfo createFromParcel(Parcel source) {
            return new PackageInfo(source);
        }

        @Override
        public PackageInfo[] newArray(int size) {
            return new PackageInfo[size];
        }
    };
}
