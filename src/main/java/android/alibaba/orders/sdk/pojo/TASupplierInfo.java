/*
 * Carries a supplier's account, contact and company details, plus three yes/no flags, as a mutable
 * Parcelable so it can be handed between Android components. writeToParcel and the protected
 * Parcel constructor must keep the same field order, nine strings then three flags, because the
 * Parcel holds values by position only. CREATOR is the entry point the framework uses to rebuild
 * an instance.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TASupplierInfo implements Parcelable {

    public String accountId;
    public String aliId;
    public String email;
    public String companyName;
    public String telephone;
    /**
     * The amount is a string, so no rounding or arithmetic happens in this class.
     */
    public String balanceAssuranceAmount;
    public String fullName;
    public String contractPhone;
    public String mobile;
    public boolean isAliMember;
    public boolean isOpenTa;
    public boolean isOfferTaService;

    public TASupplierInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.aliId);
        dest.writeString(this.email);
        dest.writeString(this.companyName);
        dest.writeString(this.telephone);
        dest.writeString(this.balanceAssuranceAmount);
        dest.writeString(this.fullName);
        dest.writeString(this.contractPhone);
        dest.writeString(this.mobile);
        // Each flag is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isAliMember ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOpenTa ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOfferTaService ? (byte) 1 : (byte) 0);
    }

    protected TASupplierInfo(Parcel in) {
        this.accountId = in.readString();
        this.aliId = in.readString();
        this.email = in.readString();
        this.companyName = in.readString();
        this.telephone = in.readString();
        this.balanceAssuranceAmount = in.readString();
        this.fullName = in.readString();
        this.contractPhone = in.readString();
        this.mobile = in.readString();
        this.isAliMember = in.readByte() != 0;
        this.isOpenTa = in.readByte() != 0;
        this.isOfferTaService = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; newArray only allocates, leaving each slot null.
     */
    public static final Creator<TASupplierInfo> CREATOR = new Creator<TASupplierInfo>() {
        @Override
        public TASupplierInfo createFromParcel(Parcel source) {
            return new TASupplierInfo(source);
        }

        @Override
        public TASupplierInfo[] newArray(int size) {
            return new TASupplierInfo[size];
        }
    };
}
