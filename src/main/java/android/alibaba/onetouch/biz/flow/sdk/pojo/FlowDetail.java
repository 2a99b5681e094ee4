/*
 * Holds the flow detail that getMOneTouchFlowDetail parses: page titles, the current state's name
 * and code, a base info block, and a list of status events. It is written to and read from a
 * Parcel field by field, in the same order on both sides.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FlowDetail implements Parcelable {

    public List<String> pageTitles;
    public String stateName;
    public String stateCode;
    public BaseInfoBean baseInfo;
    public List<StatusFlowBean> statusFlow;

    public FlowDetail() {}

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.pageTitles);
        parcel.writeString(this.stateName);
        parcel.writeString(this.stateCode);
        // writeParcelable records the class name, which is why the constructor must pass a class
        // loader that can find BaseInfoBean. The statusFlow list uses the typed form instead,
        // which is rebuilt with StatusFlowBean.CREATOR.
        parcel.writeParcelable(this.baseInfo, i);
        parcel.writeTypedList(this.statusFlow);
    }

    protected FlowDetail(Parcel parcel) {
        this.pageTitles = parcel.createStringArrayList();
        this.stateName = parcel.readString();
        this.stateCode = parcel.readString();
        this.baseInfo = (BaseInfoBean) parcel.readParcelable(BaseInfoBean.class.getClassLoader());
        this.statusFlow = parcel.createTypedArrayList(StatusFlowBean.CREATOR);
    }

    public static final Parcelable.Creator<FlowDetail> CREATOR = new Parcelable.Creator<FlowDetail>() {
        public FlowDetail createFromParcel(Parcel source) {
            return new FlowDetail(source);
        }

        public FlowDetail[] newArray(int size) {
            return new FlowDetail[size];
        }
    };

}
