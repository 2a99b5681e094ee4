/*
 * One top-level work order category, made of a code and a display name.
 * getWorkOrderTopCategoryList returns a list of these, and each can be written to and read from a
 * Parcel.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkOrderCategory implements Parcelable {

    public String stateCode;
    public String stateName;

    public WorkOrderCategory() {}

    public int describeContents() {
        return 0;
    }

    /**
     * The code is written before the name, and the Parcel constructor reads them in that same
     * order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.stateCode);
        parcel.writeString(this.stateName);
    }

    protected WorkOrderCategory(Parcel parcel) {
        this.stateCode = parcel.readString();
        this.stateName = parcel.readString();
    }

    public static final Parcelable.Creator<WorkOrderCategory> CREATOR = new Parcelable.Creator<WorkOrderCategory>() {
        public WorkOrderCategory createFromParcel(Parcel source) {
            return new WorkOrderCategory(source);
        }

        public WorkOrderCategory[] newArray(int size) {
            return new WorkOrderCategory[size];
        }
    };
}
