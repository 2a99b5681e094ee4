/*
 * One page of work orders, as parsed by getWorkOrderList: the total count, the page size, the
 * current page, and that page's items. It is Parcelable, so a whole page can be handed on in one
 * piece.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

import java.util.ArrayList;

public class WorkFlowList implements Parcelable {
    public long totalNumber;
    public long pageSize;

    public ArrayList<WorkFlowListItem> resultList;

    /**
     * Holds whatever the server returned. getWorkOrderList does not take back the plus one it
     * added to the page index it sent.
     */
    public int currentPage;

    public WorkFlowList() {}

    public int describeContents() {
        return 0;
    }

    /**
     * The order is long, long, list, int, with currentPage written after the list. The Parcel
     * constructor must keep this exact order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        parcel.writeLong(this.totalNumber);
        parcel.writeLong(this.pageSize);
        parcel.writeTypedList(this.resultList);
        parcel.writeInt(this.currentPage);
    }

    protected WorkFlowList(Parcel parcel) {
        this.totalNumber = parcel.readLong();
        this.pageSize = parcel.readLong();
        this.resultList = parcel.createTypedArrayList(WorkFlowListItem.CREATOR);
        this.currentPage = parcel.readInt();
    }

    public static final Parcelable.Creator<WorkFlowList> CREATOR = new Parcelable.Creator<WorkFlowList>() {
        public WorkFlowList createFromParcel(Parcel source) {
            return new WorkFlowList(source);
        }

        public WorkFlowList[] newArray(int size) {
            return new WorkFlowList[size];
        }
    };

}
