/*
 * One work order row in a WorkFlowList: its numeric id, status code and display name, submit time,
 * the close, resolve and reply buttons, and its info rows. It is Parcelable field by field, which
 * lets WorkFlowList write its resultList with writeTypedList.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

import java.util.List;

public class WorkFlowListItem implements Parcelable {
    /**
     * A long, which is the same type the BizFlow work order calls take, so it can be passed to
     * them directly.
     */
    public long workOrderId;
    public String status;
    public String statusName;
    /**
     * A raw long. This class does not fix its unit.
     */
    public long submitTime;

    public ActionButtonBean closeButton;
    public ActionButtonBean resolveButton;
    public ActionButtonBean replyButton;
    public List<ListItemDesc> workOrderInfo;

    public WorkFlowListItem() {}

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is id, status, statusName, submitTime, the three buttons, and then the info
     * list. The Parcel constructor reads them in exactly this order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        parcel.writeLong(this.workOrderId);
        parcel.writeString(this.status);
        parcel.writeString(this.statusName);
        parcel.writeLong(this.submitTime);
        // The buttons are written with their class names, and a null button is written as a null
        // entry that is read back as null.
        parcel.writeParcelable(this.closeButton, i);
        parcel.writeParcelable(this.resolveButton, i);
        parcel.writeParcelable(this.replyButton, i);
        parcel.writeTypedList(this.workOrderInfo);
    }

    protected WorkFlowListItem(Parcel parcel) {
        this.workOrderId = parcel.readLong();
        this.status = parcel.readString();
        this.statusName = parcel.readString();
        this.submitTime = parcel.readLong();
        // Reading a button needs the ActionButtonBean class loader to resolve the class name that
        // was written.
        this.closeButton = (ActionButtonBean) parcel.readParcelable(ActionButtonBean.class.getClassLoader());
        this.resolveButton = (ActionButtonBean) parcel.readParcelable(ActionButtonBean.class.getClassLoader());
        this.replyButton = (ActionButtonBean) parcel.readParcelable(ActionButtonBean.class.getClassLoader());
        // The info rows are rebuilt with ListItemDesc.CREATOR. A list written as null comes back
        // as null.
        this.workOrderInfo = parcel.createTypedArrayList(ListItemDesc.CREATOR);
    }

    public static final Parcelable.Creator<WorkFlowListItem> CREATOR = new Parcelable.Creator<WorkFlowListItem>() {
        public WorkFlowListItem createFromParcel(Parcel source) {
            return new WorkFlowListItem(source);
        }

        public WorkFlowListItem[] newArray(int size) {
            return new WorkFlowListItem[size];
        }
    };
}
