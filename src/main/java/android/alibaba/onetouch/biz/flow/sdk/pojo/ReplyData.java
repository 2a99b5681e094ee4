/*
 * Result of a work order reply. When the response code is 200, data and isSuccess are filled from
 * the parsed body. For any other code, replyWorkOrder creates an instance itself and sets only
 * responseCOde.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class ReplyData implements Parcelable {
    public boolean data;
    public boolean isSuccess;

    /**
     * replyWorkOrder sets this only on the non-200 path. Otherwise it keeps whatever parsing gave
     * it, and it starts at 0.
     */
    public int responseCOde;

    public ReplyData() {}

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two booleans as 1 or 0 bytes and then the int. The Parcel constructor reads them
     * back in the same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        parcel.writeByte(this.data ? (byte) 1 : (byte) 0);
        parcel.writeByte((byte) (this.isSuccess ? 1 : 0));
        parcel.writeInt(this.responseCOde);
    }

    protected ReplyData(Parcel parcel) {
        this.data = parcel.readByte() != 0;
        this.isSuccess = parcel.readByte() != 0;
        this.responseCOde = parcel.readInt();
    }

    public static final Parcelable.Creator<ReplyData> CREATOR = new Parcelable.Creator<ReplyData>() {
        public ReplyData createFromParcel(Parcel source) {
            return new ReplyData(source);
        }

        public ReplyData[] newArray(int size) {
            return new ReplyData[size];
        }
    };
}
