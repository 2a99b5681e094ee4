/*
 * One event in a status flow, with a description, code, name and timestamp. It appears in
 * FlowDetail.statusFlow and WorkFlowDetail.stateFlow, and it is Parcelable so those lists can go
 * through writeTypedList.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class StatusFlowBean implements Parcelable {
    public String eventDesc;
    public String eventCode;
    public String eventName;
    /**
     * A raw long. This class does not fix its unit.
     */
    public long eventTimeStamp;

    public StatusFlowBean() {}

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings and then the long. The Parcel constructor must read them in this
     * same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        parcel.writeString(this.eventDesc);
        parcel.writeString(this.eventCode);
        parcel.writeString(this.eventName);
        parcel.writeLong(this.eventTimeStamp);
    }

    protected StatusFlowBean(Parcel parcel) {
        this.eventDesc = parcel.readString();
        this.eventCode = parcel.readString();
        this.eventName = parcel.readString();
        this.eventTimeStamp = parcel.readLong();
    }

    public static final Parcelable.Creator<StatusFlowBean> CREATOR = new Parcelable.Creator<StatusFlowBean>() {
        public StatusFlowBean createFromParcel(Parcel source) {
            return new StatusFlowBean(source);
        }

        public StatusFlowBean[] newArray(int size) {
            return new StatusFlowBean[size];
        }
    };
}
