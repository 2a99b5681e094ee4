/*
 * Holds a funds account balance: four amounts in fen, each paired with a display string, plus a
 * nested DrawerAmountInfo block with its own credit amounts and two flags. Both the outer class
 * and the nested one are Parcelable, so they can be passed between Android components. Each
 * writeToParcel writes its fields in a fixed sequence, and the matching protected Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The outer object
 * embeds the nested block with writeParcelable.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

/**
 * 表示账户信息
 */
public class AccountBalanceInfo implements Parcelable {
    public long transferableAmount;  //	可转账余额，单位为分
    /**
     * Each ...Str field is the display text for the long amount above it; all four strings are
     * parceled after all four longs, not interleaved with them.
     */
    public String transferableAmountStr;
    public long sumPayerAmount;  //	打款中金额，单位为分
    public String sumPayerAmountStr;
    public long advancePayeeAmount;  //提前收款金额，单位为分
    public String advancePayeeAmountStr;
    public long awaitPayeeAmount;    //	待收金额，单位为分
    public String awaitPayeeAmountStr;
    /**
     * May be null; writeParcelable and readParcelable carry a null through the parcel as null.
     */
    public DrawerAmountInfo drawerAmountInfo;  //	信用账户余额

    public AccountBalanceInfo() {
        super();
    }

    public static class DrawerAmountInfo implements Parcelable {

        /**
         * These credit amounts are kept as strings, unlike canPayAmount, which is a long in fen.
         */
        public String prepayQuotaAmount;  //	预授信额度
        public String prepayQuotaAmountText;  //	预授信额度文案展示
        public String prepayAmount;   //		使用预授信金额
        public String prepayAmountText;    //		使用预授信金额（文案展示）
        public String waitPayAmount;      //	待支付金额
        public String waitPayAmountText;       //	待支付金额（文案展示）
        public long canPayAmount;         //	可用余额，单位为分
        public String canPayAmountText;     //	可用余额（文案展示）
        public boolean forbidPrepay;
        public boolean quotaLimit;

        public DrawerAmountInfo() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            dest.writeString(this.prepayQuotaAmount);
            dest.writeString(this.prepayQuotaAmountText);
            dest.writeString(this.prepayAmount);
            dest.writeString(this.prepayAmountText);
            dest.writeString(this.waitPayAmount);
            dest.writeString(this.waitPayAmountText);
            dest.writeLong(this.canPayAmount);
            dest.writeString(this.canPayAmountText);
            // Booleans travel as a single byte, 1 or 0; the reader treats any nonzero byte as
            // true.
            dest.writeByte(this.forbidPrepay ? (byte) 1 : (byte) 0);
            dest.writeByte(this.quotaLimit ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads must follow writeToParcel field for field; reordering either side alone shifts
         * every later string into the wrong field.
         */
        protected DrawerAmountInfo(Parcel in) {
            this.prepayQuotaAmount = in.readString();
            this.prepayQuotaAmountText = in.readString();
            this.prepayAmount = in.readString();
            this.prepayAmountText = in.readString();
            this.waitPayAmount = in.readString();
            this.waitPayAmountText = in.readString();
            this.canPayAmount = in.readLong();
            this.canPayAmountText = in.readString();
            this.forbidPrepay = in.readByte() != 0;
            this.quotaLimit = in.readByte() != 0;
        }

        public static final Parcelable.Creator<DrawerAmountInfo> CREATOR = new Parcelable.Creator<DrawerAmountInfo>() {
            @Override
            public DrawerAmountInfo createFromParcel(Parcel source) {
                return new DrawerAmountInfo(source);
            }

            @Override
            public DrawerAmountInfo[] newArray(int size) {
                return new DrawerAmountInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Order is four longs, then four strings, then the nested object, and the Parcel
        // constructor below reads in exactly this order.
        dest.writeLong(this.transferableAmount);
        dest.writeLong(this.sumPayerAmount);
        dest.writeLong(this.advancePayeeAmount);
        dest.writeLong(this.awaitPayeeAmount);
        dest.writeString(this.transferableAmountStr);
        dest.writeString(this.sumPayerAmountStr);
        dest.writeString(this.advancePayeeAmountStr);
        dest.writeString(this.awaitPayeeAmountStr);
        // writeParcelable records the nested class so readParcelable can find its CREATOR; the
        // reader passes DrawerAmountInfo's class loader for that lookup.
        dest.writeParcelable(this.drawerAmountInfo, flags);
    }

    protected AccountBalanceInfo(Parcel in) {
        this.transferableAmount = in.readLong();
        this.sumPayerAmount = in.readLong();
        this.advancePayeeAmount = in.readLong();
        this.awaitPayeeAmount = in.readLong();
        this.transferableAmountStr = in.readString();
        this.sumPayerAmountStr = in.readString();
        this.advancePayeeAmountStr = in.readString();
        this.awaitPayeeAmountStr = in.readString();
        this.drawerAmountInfo = in.readParcelable(DrawerAmountInfo.class.getClassLoader());
    }

    /**
     * The Android framework calls this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<AccountBalanceInfo> CREATOR = new Parcelable.Creator<AccountBalanceInfo>() {
        @Override
        public AccountBalanceInfo createFromParcel(Parcel source) {
            return new AccountBalanceInfo(source);
        }

        @Override
        public AccountBalanceInfo[] newArray(int size) {
            return new AccountBalanceInfo[size];
        }
    };
}
