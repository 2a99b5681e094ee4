/*
 * Holds one wholesale order's product, seller, quantity, price and promotion details as a mutable
 * bean that Android can pass through a Parcel. Values live in public fields and are also reached
 * through plain getters and setters. The one derived value is the promotion limit count, where the
 * stored int -1 means absent and the getter turns it into null. equals and hashCode cover every
 * field, deprecated ones included, and both go through the getters where they exist. writeToParcel
 * and the Parcel constructor use one fixed field order, and CREATOR hands a Parcel to that
 * constructor.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import java.util.List;

/**
 * Nothing here checks values: each setter stores its argument as given, null included, and the
 * public fields can be assigned directly without going through the setters.
 */
public class WholeSaleOrderInfo implements Parcelable {


    /**
     * 是否有促销活动
     */
    public Boolean hasPromotion;

    /**
     * These primitive flags cannot be null, unlike the boxed Boolean fields. A new instance has
     * them false, and each travels through the Parcel as a single byte, 1 or 0.
     */
    public boolean checkSkyeyeInfo;
    public boolean skyeyeIdentityComplete;
    public boolean skyeyeCateComplete;
    /**
     * Only exactly -1 is treated as absent. Any other value, negatives included, is returned
     * unchanged by getPromotionLimitCount.
     */
    public int promotionLimitCount = -1;//XL促销限购类型的限购数量，-1 表示无
    public String promotionLimitTip;

    /* 跨店铺限购活动Id */
    public String limitpId;

    // 是否有分销价标识
    public Boolean hasResellerPrice;

    /**
     * As a boxed Boolean, null here means unset and is kept apart from false, both in equals and
     * through a Parcel round trip.
     */
    public Boolean resellerProduct;

    /**
     * Deprecated fields still take part in equals, hashCode and the Parcel layout. Removing one
     * changes the position of every later field in writeToParcel and the constructor, so both must
     * change together.
     */
    @Deprecated
    public String originalProductAmount;

    @Deprecated
    public String originalInitialPayment;

    public String getPromotionLimitTip() {
        return promotionLimitTip;
    }

    public void setPromotionLimitTip(String promotionLimitTip) {
        this.promotionLimitTip = promotionLimitTip;
    }

    /**
     * The parameter is a primitive int, so null cannot be passed; to clear the limit, pass -1,
     * after which getPromotionLimitCount returns null.
     */
    public void setPromotionLimitCount(int promotionLimitCount) {
        this.promotionLimitCount = promotionLimitCount;
    }

    /**
     * The boxed return type lets callers test for null instead of knowing the sentinel. A stored 5
     * comes back as Integer 5, and a stored -1 comes back as null.
     */
    public Integer getPromotionLimitCount() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The conditional expression has type Integer, so the null branch is returned as is and
        // the int branch is autoboxed; no unboxing of null can occur here.
        return promotionLimitCount == -1 ? null : promotionLimitCount;
    }

    public Boolean getHasResellerPrice() {
        return hasResellerPrice;
    }

    public void setHasResellerPrice(Boolean hasResellerPrice) {
        this.hasResellerPrice = hasResellerPrice;
    }

    public Boolean getResellerProduct() {
        return resellerProduct;
    }

    public void setResellerProduct(Boolean resellerProduct) {
        this.resellerProduct = resellerProduct;
    }

    public String getLimitpId() {
        return limitpId;
    }

    public void setLimitpId(String limitpId) {
        this.limitpId = limitpId;
    }

    @Deprecated
    public Integer logisticsTemplateId;

    @Deprecated
    public String createPrivilege;

    @Deprecated
    public Integer productCount;

    @Deprecated
    public String redPacketId;

    @Deprecated
    public String redPacketAmount;

    @Deprecated
    public String needToPay;

    @Deprecated
    public String productURL;

    @Deprecated
    public String companyUrl;

    @Deprecated
    public String totalOrderAmount;

    @Deprecated
    public String preShipmentCoverage;

    @Deprecated
    public String postDeliveryCoverage;

    @Deprecated
    public String initialPayment;

    @Deprecated
    public Integer initialPaymentRate;

    @Deprecated
    public String balancePayment;

    /**
     * Parceled as a typed list, so every element must be a KeyValueSup; element order matters to
     * equals and hashCode.
     */
    @Deprecated
    public List<KeyValueSup> skuInfo;

    public String discountDesc;

    public String discountContent;

    public String getDispatchLocationFullName() {
        return dispatchLocationFullName;
    }

    public void setDispatchLocationFullName(String dispatchLocationFullName) {
        this.dispatchLocationFullName = dispatchLocationFullName;
    }

    public String dispatchLocationFullName;

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list are
     * seen by this object.
     */
    public List<KeyValueSup> getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(List<KeyValueSup> skuInfo) {
        this.skuInfo = skuInfo;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public String getDiscountContent() {
        return discountContent;
    }

    public void setDiscountContent(String discountContent) {
        this.discountContent = discountContent;
    }

    /**
     * Null when unset; writeValue keeps that null through a Parcel round trip rather than turning
     * it into 0.
     */
    public Integer batchNum;

    /**
     * 产品首图URL
     */
    public String productImageURL;

    /**
     * 卖家公司名称
     */
    public String companyName;

    /**
     * 最大订货量
     */
    public Integer maxOrderQuantity;

    /**
     * 起订量
     */
    public Integer moq;

    /**
     * 生产周期
     */
    public Integer processPeriod;

    /**
     * 产品 ID
     */
    public Long productId;

    /**
     * 产品标题
     */
    public String productName;

    /**
     * 计量单位，如：个
     */
    public String quantityUnit;

    /**
     * 按照模式和用户配置的计量单位
     */
    public String quantityUnitComplexStr;

    /**
     * 库存量
     */
    public Integer skuSpuInventory;

    /**
     * 是否支持“先摄后退”
     */
    public Boolean supportPostDelivery;

    /**
     * 价格
     */
    public UnitPrice unitPrice;

    public Integer getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(Integer batchNum) {
        this.batchNum = batchNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public void setMaxOrderQuantity(Integer maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public Integer getMoq() {
        return moq;
    }

    public void setMoq(Integer moq) {
        this.moq = moq;
    }

    public Integer getProcessPeriod() {
        return processPeriod;
    }

    public void setProcessPeriod(Integer processPeriod) {
        this.processPeriod = processPeriod;
    }

    public String getProductImageURL() {
        return productImageURL;
    }

    public void setProductImageURL(String productImageURL) {
        this.productImageURL = productImageURL;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public String getQuantityUnitComplexStr() {
        return quantityUnitComplexStr;
    }

    public void setQuantityUnitComplexStr(String quantityUnitComplexStr) {
        this.quantityUnitComplexStr = quantityUnitComplexStr;
    }

    public Integer getSkuSpuInventory() {
        return skuSpuInventory;
    }

    public void setSkuSpuInventory(Integer skuSpuInventory) {
        this.skuSpuInventory = skuSpuInventory;
    }

    public Boolean getSupportPostDelivery() {
        return supportPostDelivery;
    }

    public void setSupportPostDelivery(Boolean supportPostDelivery) {
        this.supportPostDelivery = supportPostDelivery;
    }

    /**
     * Returns the nested object itself. Order equality delegates to UnitPrice.equals, so two
     * orders with equal-looking prices compare equal only as far as that method allows.
     */
    public UnitPrice getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(UnitPrice unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Boolean getHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(Boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    /**
     * Fields start null or false, except promotionLimitCount, which its initializer sets to -1, so
     * a new instance reports no promotion limit.
     */
    public WholeSaleOrderInfo() {
    }

    /**
     * Uses instanceof, so a subclass instance can compare equal. A null argument fails the
     * instanceof test and returns false.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Same reference short-circuits before any field is compared.
        if (this == o) {
            return true;
        }

        if (o instanceof WholeSaleOrderInfo) {
            WholeSaleOrderInfo that = (WholeSaleOrderInfo) o;

            // Each pair is compared null-safely: equal when both sides are null or when equals
            // holds. The limit count goes through its getter, so -1 on both sides compares as null
            // to null and matches, while 5 against -1 compares 5 to null and fails. Lists are
            // compared element by element in order.
            return checkSkyeyeInfo == that.checkSkyeyeInfo &&
                    skyeyeIdentityComplete == that.skyeyeIdentityComplete &&
                    skyeyeCateComplete == that.skyeyeCateComplete &&
                    (getPromotionLimitCount() != null ? getPromotionLimitCount().equals(that.getPromotionLimitCount()) : that.getPromotionLimitCount() == null) &&
                    (getPromotionLimitTip() != null ? getPromotionLimitTip().equals(that.getPromotionLimitTip()) : that.getPromotionLimitTip() == null) &&
                    (getLimitpId() != null ? getLimitpId().equals(that.getLimitpId()) : that.getLimitpId() == null) &&
                    (getHasPromotion() != null ? getHasPromotion().equals(that.getHasPromotion()) : that.getHasPromotion() == null) &&
                    (getHasResellerPrice() != null ? getHasResellerPrice().equals(that.getHasResellerPrice()) : that.getHasResellerPrice() == null) &&
                    (getResellerProduct() != null ? getResellerProduct().equals(that.getResellerProduct()) : that.getResellerProduct() == null) &&
                    (getBatchNum() != null ? getBatchNum().equals(that.getBatchNum()) : that.getBatchNum() == null) &&
                    (balancePayment != null ? balancePayment.equals(that.balancePayment) : that.balancePayment == null) &&
                    (getCompanyName() != null ? getCompanyName().equals(that.getCompanyName()) : that.getCompanyName() == null) &&
                    (companyUrl != null ? companyUrl.equals(that.companyUrl) : that.companyUrl == null) &&
                    (createPrivilege != null ? createPrivilege.equals(that.createPrivilege) : that.createPrivilege == null) &&
                    (getDispatchLocationFullName() != null ? getDispatchLocationFullName().equals(that.getDispatchLocationFullName()) : that.getDispatchLocationFullName() == null) &&
                    (initialPayment != null ? initialPayment.equals(that.initialPayment) : that.initialPayment == null) &&
                    (initialPaymentRate != null ? initialPaymentRate.equals(that.initialPaymentRate) : that.initialPaymentRate == null) &&
                    (logisticsTemplateId != null ? logisticsTemplateId.equals(that.logisticsTemplateId) : that.logisticsTemplateId == null) &&
                    (getMaxOrderQuantity() != null ? getMaxOrderQuantity().equals(that.getMaxOrderQuantity()) : that.getMaxOrderQuantity() == null) &&
                    (getMoq() != null ? getMoq().equals(that.getMoq()) : that.getMoq() == null) &&
                    (needToPay != null ? needToPay.equals(that.needToPay) : that.needToPay == null) &&
                    (originalInitialPayment != null ? originalInitialPayment.equals(that.originalInitialPayment) : that.originalInitialPayment == null) &&
                    (originalProductAmount != null ? originalProductAmount.equals(that.originalProductAmount) : that.originalProductAmount == null) &&
                    (getProcessPeriod() != null ? getProcessPeriod().equals(that.getProcessPeriod()) : that.getProcessPeriod() == null) &&
                    (productCount != null ? productCount.equals(that.productCount) : that.productCount == null) &&
                    (getProductId() != null ? getProductId().equals(that.getProductId()) : that.getProductId() == null) &&
                    (getProductImageURL() != null ? getProductImageURL().equals(that.getProductImageURL()) : that.getProductImageURL() == null) &&
                    (getProductName() != null ? getProductName().equals(that.getProductName()) : that.getProductName() == null) &&
                    (productURL != null ? productURL.equals(that.productURL) : that.productURL == null) &&
                    (getQuantityUnit() != null ? getQuantityUnit().equals(that.getQuantityUnit()) : that.getQuantityUnit() == null) &&
                    (getQuantityUnitComplexStr() != null ? getQuantityUnitComplexStr().equals(that.getQuantityUnitComplexStr()) : that.getQuantityUnitComplexStr() == null) &&
                    (redPacketAmount != null ? redPacketAmount.equals(that.redPacketAmount) : that.redPacketAmount == null) &&
                    (redPacketId != null ? redPacketId.equals(that.redPacketId) : that.redPacketId == null) &&
                    (getSkuSpuInventory() != null ? getSkuSpuInventory().equals(that.getSkuSpuInventory()) : that.getSkuSpuInventory() == null) &&
                    (postDeliveryCoverage != null ? postDeliveryCoverage.equals(that.postDeliveryCoverage) : that.postDeliveryCoverage == null) &&
                    (preShipmentCoverage != null ? preShipmentCoverage.equals(that.preShipmentCoverage) : that.preShipmentCoverage == null) &&
                    (getSupportPostDelivery() != null ? getSupportPostDelivery().equals(that.getSupportPostDelivery()) : that.getSupportPostDelivery() == null) &&
                    (totalOrderAmount != null ? totalOrderAmount.equals(that.totalOrderAmount) : that.totalOrderAmount == null) &&
                    (getUnitPrice() != null ? getUnitPrice().equals(that.getUnitPrice()) : that.getUnitPrice() == null) &&
                    (getSkuInfo() != null ? getSkuInfo().equals(that.getSkuInfo()) : that.getSkuInfo() == null) &&
                    (getDiscountDesc() != null ? getDiscountDesc().equals(that.getDiscountDesc()) : that.getDiscountDesc() == null) &&
                    (getDiscountContent() != null ? getDiscountContent().equals(that.getDiscountContent()) : that.getDiscountContent() == null);


        } else {
            // Reached for null and for objects that are not WholeSaleOrderInfo.
            return false;
        }
    }

    /**
     * Folds in the same fields as equals, in the same order, so equal objects always get equal
     * hashes; a field added to equals must also be added here.
     */
    @Override
    public int hashCode() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Booleans contribute 1 or 0. For example, true, true, false for the first three flags
        // gives 1, then 31*1+1=32, then 31*32+0=992, before the nullable fields are folded in.
        int result = (checkSkyeyeInfo ? 1 : 0);
        result = 31 * result + (skyeyeIdentityComplete ? 1 : 0);
        result = 31 * result + (skyeyeCateComplete ? 1 : 0);
        // Goes through the getter, so the -1 sentinel hashes as null, which is 0. This matches
        // equals treating two -1 values as equal.
        result = 31 * result + (getPromotionLimitCount() != null ? getPromotionLimitCount().hashCode() : 0);
        result = 31 * result + (getPromotionLimitTip() != null ? getPromotionLimitTip().hashCode() : 0);
        result = 31 * result + (getLimitpId() != null ? getLimitpId().hashCode() : 0);
        result = 31 * result + (getHasPromotion() != null ? getHasPromotion().hashCode() : 0);
        result = 31 * result + (getHasResellerPrice() != null ? getHasResellerPrice().hashCode() : 0);
        result = 31 * result + (getResellerProduct() != null ? getResellerProduct().hashCode() : 0);
        // Null contributes 0. Multiplying by 31 on every step overflows int quickly and wraps
        // around silently, which does not change the hash's consistency.
        result = 31 * result + (getBatchNum() != null ? getBatchNum().hashCode() : 0);
        result = 31 * result + (balancePayment != null ? balancePayment.hashCode() : 0);
        result = 31 * result + (getCompanyName() != null ? getCompanyName().hashCode() : 0);
        result = 31 * result + (companyUrl != null ? companyUrl.hashCode() : 0);
        result = 31 * result + (createPrivilege != null ? createPrivilege.hashCode() : 0);
        result = 31 * result + (getDispatchLocationFullName() != null ? getDispatchLocationFullName().hashCode() : 0);
        result = 31 * result + (initialPayment != null ? initialPayment.hashCode() : 0);
        result = 31 * result + (initialPaymentRate != null ? initialPaymentRate.hashCode() : 0);
        result = 31 * result + (logisticsTemplateId != null ? logisticsTemplateId.hashCode() : 0);
        result = 31 * result + (getMaxOrderQuantity() != null ? getMaxOrderQuantity().hashCode() : 0);
        result = 31 * result + (getMoq() != null ? getMoq().hashCode() : 0);
        result = 31 * result + (needToPay != null ? needToPay.hashCode() : 0);
        result = 31 * result + (originalInitialPayment != null ? originalInitialPayment.hashCode() : 0);
        result = 31 * result + (originalProductAmount != null ? originalProductAmount.hashCode() : 0);
        result = 31 * result + (getProcessPeriod() != null ? getProcessPeriod().hashCode() : 0);
        result = 31 * result + (productCount != null ? productCount.hashCode() : 0);
        result = 31 * result + (getProductId() != null ? getProductId().hashCode() : 0);
        result = 31 * result + (getProductImageURL() != null ? getProductImageURL().hashCode() : 0);
        result = 31 * result + (getProductName() != null ? getProductName().hashCode() : 0);
        result = 31 * result + (productURL != null ? productURL.hashCode() : 0);
        result = 31 * result + (getQuantityUnit() != null ? getQuantityUnit().hashCode() : 0);
        result = 31 * result + (getQuantityUnitComplexStr() != null ? getQuantityUnitComplexStr().hashCode() : 0);
        result = 31 * result + (redPacketAmount != null ? redPacketAmount.hashCode() : 0);
        result = 31 * result + (redPacketId != null ? redPacketId.hashCode() : 0);
        result = 31 * result + (getSkuSpuInventory() != null ? getSkuSpuInventory().hashCode() : 0);
        result = 31 * result + (postDeliveryCoverage != null ? postDeliveryCoverage.hashCode() : 0);
        result = 31 * result + (preShipmentCoverage != null ? preShipmentCoverage.hashCode() : 0);
        result = 31 * result + (getSupportPostDelivery() != null ? getSupportPostDelivery().hashCode() : 0);
        result = 31 * result + (totalOrderAmount != null ? totalOrderAmount.hashCode() : 0);
        // Relies on UnitPrice.hashCode and List.hashCode; the list hash depends on element order,
        // just as List.equals does.
        result = 31 * result + (getUnitPrice() != null ? getUnitPrice().hashCode() : 0);
        result = 31 * result + (getSkuInfo() != null ? getSkuInfo().hashCode() : 0);
        result = 31 * result + (getDiscountDesc() != null ? getDiscountDesc().hashCode() : 0);
        result = 31 * result + (getDiscountContent() != null ? getDiscountContent().hashCode() : 0);
        return result;
    }


    /**
     * 0 declares that the written contents carry no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Booleans go out as bytes, and the constructor reads them back with != 0.
        dest.writeByte(this.checkSkyeyeInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skyeyeIdentityComplete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skyeyeCateComplete ? (byte) 1 : (byte) 0);
        // The raw int is written, sentinel included, so an absent limit stays -1 after
        // unmarshalling.
        dest.writeInt(this.promotionLimitCount);
        // writeString accepts null, and readString returns null for it, so unset strings survive
        // the round trip.
        dest.writeString(this.promotionLimitTip);
        dest.writeString(this.limitpId);
        // writeValue writes a type tag ahead of the value, so a null Boolean is told apart from
        // false and read back as null.
        dest.writeValue(this.hasPromotion);
        dest.writeValue(this.hasResellerPrice);
        dest.writeValue(this.resellerProduct);
        dest.writeValue(this.batchNum);
        dest.writeString(this.balancePayment);
        dest.writeString(this.companyName);
        dest.writeString(this.companyUrl);
        dest.writeString(this.createPrivilege);
        dest.writeString(this.dispatchLocationFullName);
        dest.writeString(this.initialPayment);
        dest.writeValue(this.initialPaymentRate);
        dest.writeValue(this.logisticsTemplateId);
        dest.writeValue(this.maxOrderQuantity);
        dest.writeValue(this.moq);
        dest.writeString(this.needToPay);
        dest.writeString(this.originalInitialPayment);
        dest.writeString(this.originalProductAmount);
        dest.writeValue(this.processPeriod);
        dest.writeValue(this.productCount);
        // The Long goes through writeValue with its tag and is cast back to Long on read.
        dest.writeValue(this.productId);
        dest.writeString(this.productImageURL);
        dest.writeString(this.productName);
        dest.writeString(this.productURL);
        dest.writeString(this.quantityUnit);
        dest.writeString(this.quantityUnitComplexStr);
        dest.writeString(this.redPacketAmount);
        dest.writeString(this.redPacketId);
        dest.writeValue(this.skuSpuInventory);
        dest.writeString(this.postDeliveryCoverage);
        dest.writeString(this.preShipmentCoverage);
        dest.writeValue(this.supportPostDelivery);
        dest.writeString(this.totalOrderAmount);
        // writeParcelable records the class name and allows null; the read side resolves that name
        // with UnitPrice's class loader.
        dest.writeParcelable(this.unitPrice, flags);
        // writeTypedList writes a count and then each element without class names; a null list is
        // written as -1 and read back as null.
        dest.writeTypedList(this.skuInfo);
        dest.writeString(this.discountDesc);
        dest.writeString(this.discountContent);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch does not fail
     * cleanly: every later read picks up the wrong bytes.
     */
    protected WholeSaleOrderInfo(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        this.checkSkyeyeInfo = in.readByte() != 0;
        this.skyeyeIdentityComplete = in.readByte() != 0;
        this.skyeyeCateComplete = in.readByte() != 0;
        // Restores the sentinel as written, so a limit of -1 remains absent.
        this.promotionLimitCount = in.readInt();
        this.promotionLimitTip = in.readString();
        this.limitpId = in.readString();
        // The cast holds because writeValue stored either a Boolean or null at this position.
        this.hasPromotion = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasResellerPrice = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.resellerProduct = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.batchNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.balancePayment = in.readString();
        this.companyName = in.readString();
        this.companyUrl = in.readString();
        this.createPrivilege = in.readString();
        this.dispatchLocationFullName = in.readString();
        this.initialPayment = in.readString();
        this.initialPaymentRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.logisticsTemplateId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxOrderQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moq = (Integer) in.readValue(Integer.class.getClassLoader());
        this.needToPay = in.readString();
        this.originalInitialPayment = in.readString();
        this.originalProductAmount = in.readString();
        this.processPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // Cast to Long to match writeValue of the Long productId; an Integer here would throw
        // ClassCastException.
        this.productId = (Long) in.readValue(Long.class.getClassLoader());
        this.productImageURL = in.readString();
        this.productName = in.readString();
        this.productURL = in.readString();
        this.quantityUnit = in.readString();
        this.quantityUnitComplexStr = in.readString();
        this.redPacketAmount = in.readString();
        this.redPacketId = in.readString();
        this.skuSpuInventory = (Integer) in.readValue(Integer.class.getClassLoader());
        this.postDeliveryCoverage = in.readString();
        this.preShipmentCoverage = in.readString();
        this.supportPostDelivery = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.totalOrderAmount = in.readString();
        // Needs UnitPrice's class loader to instantiate the class named in the parcel; the result
        // is null if null was written.
        this.unitPrice = in.readParcelable(UnitPrice.class.getClassLoader());
        // Uses KeyValueSup.CREATOR directly because writeTypedList wrote no class names; yields an
        // ArrayList, or null for a list written as null.
        this.skuInfo = in.createTypedArrayList(KeyValueSup.CREATOR);
        this.discountDesc = in.readString();
        this.discountContent = in.readString();
    }

    /**
     * Android's Parcel looks this field up by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<WholeSaleOrderInfo> CREATOR = new Parcelable.Creator<WholeSaleOrderInfo>() {
        @Override
        public WholeSaleOrderInfo createFromParcel(Parcel source) {
            // The parcel must be positioned at the start of this object's data, which is where
            // writeToParcel began writing.
            return new WholeSaleOrderInfo(source);
        }

        @Override
        public WholeSaleOrderInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when an array of these objects
            // is unmarshalled.
            return new WholeSaleOrderInfo[size];
        }
    };
}
