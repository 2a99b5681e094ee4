/*
 * Carries the data for a PI form (supplier object and account, email, contract version, order ids,
 * attachments, product name, total amount, quality type and initial payment) between Android
 * components as a Parcelable. Every value is a String except the nested supplier object and the
 * attachment list. writeToParcel and the Parcel constructor share one fixed field order that
 * differs from the declaration order, so a field that is added or moved must be changed in both.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.intl.android.attach.pojo.AttachmentInfo;

import java.util.ArrayList;

public class PIFormInformation implements Parcelable {

    //供应商信息
    public TASupplierInfo supplierDTO;

    //供应商阿里ID
    public String supplierAccountId;

    //供货商邮箱
    public String supplierEmail;

    //合同版本
    public String contractVersion;

    //订单ID
    public String orderId;
    public String orderEncryId;

    //附件信息
    public java.util.ArrayList<AttachmentInfo> attachment;

    //产品名
    public String productName;
    //总金额
    public String totalAmount;

    //品质保障类型
    public String qualitySafeType;

    //初始付款比例
    public String initialPayment;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * supplierDTO goes through writeParcelable, so TASupplierInfo must itself be Parcelable; the
     * strings follow in a fixed order and the attachment list comes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.supplierDTO, flags);
        dest.writeString(this.supplierAccountId);
        dest.writeString(this.productName);
        dest.writeString(this.supplierEmail);
        dest.writeString(this.totalAmount);
        dest.writeString(this.contractVersion);
        dest.writeString(this.initialPayment);
        dest.writeString(this.qualitySafeType);
        dest.writeString(this.orderId);
        dest.writeString(this.orderEncryId);
        dest.writeList(this.attachment);
    }

    public PIFormInformation() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reading two strings out of order would
     * silently swap their values.
     */
    protected PIFormInformation(Parcel in) {
        this.supplierDTO = in.readParcelable(TASupplierInfo.class.getClassLoader());
        this.supplierAccountId = in.readString();
        this.productName = in.readString();
        this.supplierEmail = in.readString();
        this.totalAmount = in.readString();
        this.contractVersion = in.readString();
        this.initialPayment = in.readString();
        this.qualitySafeType = in.readString();
        this.orderId = in.readString();
        this.orderEncryId = in.readString();
        // The list is created here before readList fills it, so attachment is never null after
        // unparceling.
        this.attachment = new ArrayList<AttachmentInfo>();
        in.readList(this.attachment, AttachmentInfo.class.getClassLoader());
    }

    public static final Creator<PIFormInformation> CREATOR = new Creator<PIFormInformation>() {
        @Override
        public PIFormInformation createFromParcel(Parcel source) {
            return new PIFormInformation(source);
        }

        @Override
        public PIFormInformation[] newArray(int size) {
            return new PIFormInformation[size];
        }
    };
}
