/*
 * Detail of one work order, as parsed by getWorkOrderDetail: its id, the close, resolve and reply
 * buttons, a list of info rows and a list of state events. Writing and reading go field by field
 * in the same order. The buttons go through writeParcelable, which records class names, and the
 * lists go through typed lists.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkFlowDetail implements Parcelable {
    /**
     * The id is a String here, while getWorkOrderDetail, closeWorkOrder and resolveWorkOrder take
     * a long and WorkFlowListItem stores a long. Passing this value back to those calls therefore
     * needs a parse.
     */
    public String workOrderId;
    public ActionButtonBean closeButton;
    public ActionButtonBean resolveButton;

    public ActionButtonBean replyButton;

    public List<ListItemDesc> workOrderInfo;
    public List<StatusFlowBean> stateFlow;

    public WorkFlowDetail() {}

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.workOrderId);
        // writeParcelable writes a null button as a null class name, and readParcelable then
        // returns null, so a missing button survives the round trip.
        parcel.writeParcelable(this.closeButton, i);
        parcel.writeParcelable(this.resolveButton, i);
        parcel.writeParcelable(this.replyButton, i);
        parcel.writeTypedList(this.workOrderInfo);
        parcel.writeTypedList(this.stateFlow);
    }

    protected WorkFlowDetail(Parcel parcel) {
        this.workOrderId = parcel.readString();
        // Each button read needs a class loader that can find ActionButtonBean, because the write
        // side recorded the class name.
        this.closeButton = (ActionButtonBean) parcel.readParcelable(ActionButtonBean.class.getClassLoader());
        this.resolveButton = (ActionButtonBean) parcel.readParcelable(ActionButtonBean.class.getClassLoader());
        this.replyButton = (ActionButtonBean) parcel.readParcelable(ActionButtonBean.class.getClassLoader());
        // The info rows are rebuilt with ListItemDesc.CREATOR, and the events with
        // StatusFlowBean.CREATOR.
        this.workOrderInfo = parcel.createTypedArrayList(ListItemDesc.CREATOR);
        this.stateFlow = parcel.createTypedArrayList(StatusFlowBean.CREATOR);
    }

    public static final Parcelable.Creator<WorkFlowDetail> CREATOR = new Parcelable.Creator<WorkFlowDetail>() {
        public WorkFlowDetail createFromParcel(Parcel source) {
            return new WorkFlowDetail(source);
        }

        public WorkFlowDetail[] newArray(int size) {
            return new WorkFlowDetail[size];
        }
    };
}
