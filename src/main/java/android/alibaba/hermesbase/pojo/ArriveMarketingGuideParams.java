/*
 * Parcelable bundle of the ids, bucket, chat token and floating-view flag that
 * checkAndShowArriveMarketingGuide takes. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back in the order it was written. CREATOR is
 * the hook Android uses to rebuild instances, and the setters fill a new instance before it is
 * passed on. String fields start as null and the flag starts as false.
 */
package android.alibaba.hermesbase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ArriveMarketingGuideParams implements Parcelable {

    private String fromPage;
    private String productId;
    private String companyId;
    private String sellerId;
    private String bucket;
    private String chatToken;
    /**
     * Default false, so the floating view is not suppressed unless a caller sets this.
     */
    private boolean notShowFloatingView = false;

    public ArriveMarketingGuideParams() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fromPage, productId, companyId, sellerId, bucket, chatToken, then the flag; the
        // Parcel constructor must read in exactly this order.
        dest.writeString(this.fromPage);
        dest.writeString(this.productId);
        dest.writeString(this.companyId);
        dest.writeString(this.sellerId);
        dest.writeString(this.bucket);
        dest.writeString(this.chatToken);
        // Parcel here is given no boolean write, so the flag goes out as a byte, 1 or 0.
        dest.writeByte(this.notShowFloatingView ? (byte) 1 : (byte) 0);
    }

    public ArriveMarketingGuideParams(Parcel p) {
        this.fromPage = p.readString();
        this.productId = p.readString();
        this.companyId = p.readString();
        this.sellerId = p.readString();
        this.bucket = p.readString();
        this.chatToken = p.readString();
        // Any nonzero byte reads back as true; for example a written 1 restores true.
        this.notShowFloatingView = p.readByte() != 0;
    }

    /**
     * Required by Parcelable so the system can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ArriveMarketingGuideParams> CREATOR = new Creator<ArriveMarketingGuideParams>() {
        @Override
        public ArriveMarketingGuideParams createFromParcel(Parcel p) {
            return new ArriveMarketingGuideParams(p);
        }

        @Override
        public ArriveMarketingGuideParams[] newArray(int size) {
            return new ArriveMarketingGuideParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    public String getBucket() {
        return bucket;
    }

    public String getChatToken() {
        return chatToken;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getProductId() {
        return productId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public boolean isNotShowFloatingView() {
        return notShowFloatingView;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setNotShowFloatingView(boolean notShowFloatingView) {
        this.notShowFloatingView = notShowFloatingView;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
