/*
 * Collects the inputs of one funds transfer: amount, payee, bank account, subsidiary, remark and a
 * message code. It is Parcelable so the filled form can move between Android components.
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, must keep the same
 * field sequence.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class TransferInfo implements Parcelable {

    public long amount;
    public String payeeType;
    public String payeeTypeName;
    public String payeeName;
    public String payeeId;
    public String bankId;
    public String bankName;
    public String bankAccount;
    public String subsidiaryId;
    public String subsidiaryName;
    public String remark;
    public String messageCode;

    /**
     * Leaves every field at its default, 0 or null, for callers to fill in before parceling.
     */
    public TransferInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        dest.writeLong(this.amount);
        dest.writeString(this.payeeType);
        dest.writeString(this.payeeTypeName);
        dest.writeString(this.payeeName);
        dest.writeString(this.payeeId);
        dest.writeString(this.bankId);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAccount);
        // messageCode is written right after bankAccount rather than in declaration order. The
        // constructor below reads it at the same point; if only one side moved it, every later
        // string would land in the wrong field.
        dest.writeString(this.messageCode);
        dest.writeString(this.subsidiaryId);
        dest.writeString(this.subsidiaryName);
        dest.writeString(this.remark);
    }

    protected TransferInfo(Parcel in) {
        this.amount = in.readLong();
        this.payeeType = in.readString();
        this.payeeTypeName = in.readString();
        this.payeeName = in.readString();
        this.payeeId = in.readString();
        this.bankId = in.readString();
        this.bankName = in.readString();
        this.bankAccount = in.readString();
        this.messageCode = in.readString();
        this.subsidiaryId = in.readString();
        this.subsidiaryName = in.readString();
        this.remark = in.readString();
    }

    /**
     * The Android framework uses this to rebuild a TransferInfo or a typed array of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<TransferInfo> CREATOR = new Parcelable.Creator<TransferInfo>() {
        @Override
        public TransferInfo createFromParcel(Parcel source) {
            return new TransferInfo(source);
        }

        @Override
        public TransferInfo[] newArray(int size) {
            return new TransferInfo[size];
        }
    };
}
