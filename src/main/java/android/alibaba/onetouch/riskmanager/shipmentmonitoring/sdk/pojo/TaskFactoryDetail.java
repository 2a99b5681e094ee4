/*
 * Holds a factory task's id, owner, state codes and state start time, and parcels them by hand.
 * writeToParcel writes four strings and then a long, and the protected constructor reads them back
 * in exactly that order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A factory inspection task as the task pages show it; it travels to the forward page as a parcel.
 */
public class TaskFactoryDetail implements Parcelable {

    public String taskId;
    public String ownerId;
    public String mobileSubStateCode;
    public String mobileStateCode;
    public long stateBeginDate;

    public String getTaskId() {
        return taskId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public long getStateBeginDate() {
        return stateBeginDate;
    }

    public TaskFactoryDetail() {
    }

    /**
     * Must read in the same order writeToParcel writes: taskId, ownerId, mobileSubStateCode,
     * mobileStateCode, stateBeginDate. Swapping two lines in only one of these methods would
     * silently exchange the two state codes.
     */
    protected TaskFactoryDetail(Parcel in) {
        this.taskId = in.readString();
        this.ownerId = in.readString();
        this.mobileSubStateCode = in.readString();
        this.mobileStateCode = in.readString();
        this.stateBeginDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing id or code comes back as null.
        dest.writeString(this.taskId);
        dest.writeString(this.ownerId);
        dest.writeString(this.mobileSubStateCode);
        dest.writeString(this.mobileStateCode);
        dest.writeLong(this.stateBeginDate);
    }

    public static final Creator<TaskFactoryDetail> CREATOR = new Creator<TaskFactoryDetail>() {
        @Override
        public TaskFactoryDetail createFromParcel(Parcel source) {
            return new TaskFactoryDetail(source);
        }

        @Override
        public TaskFactoryDetail[] newArray(int size) {
            return new TaskFactoryDetail[size];
        }
    };
}
