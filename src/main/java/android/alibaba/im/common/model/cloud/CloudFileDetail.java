/*
 * Pairs the result of a file scan with the file's information and parcels both, the string first
 * and then the nested Parcelable.
 */
package android.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.im.common.model.cloud.CloudFileInfo;

public class CloudFileDetail implements Parcelable {
    /**
     * 检查结果
     */
    public String scanResult;

    public CloudFileInfo fileInfo;

    protected CloudFileDetail(Parcel in) {
        scanResult = in.readString();
        // The class loader of the info's class lets the Parcel find its CREATOR; a null fileInfo
        // is written as null and comes back as null.
        fileInfo = in.readParcelable(CloudFileInfo.class.getClassLoader());
    }

    public CloudFileDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanResult);
        dest.writeParcelable(fileInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudFileDetail> CREATOR = new Creator<CloudFileDetail>() {
        @Override
        public CloudFileDetail createFromParcel(Parcel in) {
            return new CloudFileDetail(in);
        }

        @Override
        public CloudFileDetail[] newArray(int size) {
            return new CloudFileDetail[size];
        }
    };
}
