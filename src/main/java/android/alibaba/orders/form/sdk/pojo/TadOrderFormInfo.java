/*
 * Plain data model of an order form: the seller and buyer roles, payment amounts, logistics
 * options and address, products, shop coupons and service flags. TadOrderRequest reads these
 * fields to build the submission model. Two checks on logistics tell whether a shipping address is
 * present and whether shipping fees can be shown. Express and ProductShipment can cross Android
 * process and component boundaries as Parcelables, and their writers and readers must list the
 * fields in the same order.
 */
package android.alibaba.orders.form.sdk.pojo;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class TadOrderFormInfo {

    public Role seller;

    public Role buyer;

    public Payment payment;

    public Logistics logistics;

    public SubjectMatter subjectMatter;

    public ShopCoupon shopCouponDto;

    public String businessType;

    public String channelType;

    public String bizCode;

    public boolean canTaService;

    public boolean canSpService;

    /**
     * Null-safe at every level: it returns false for a missing logistics, a missing address, or a
     * null or empty addressId.
     */
    public boolean hasShippingAddress() {
        return logistics != null && logistics.address != null && !TextUtils.isEmpty(logistics.address.addressId);
    }

    /**
     * Unlike hasShippingAddress, this requires logistics to be non-null. It needs both a non-empty
     * template id and at least one Express entry.
     */
    public boolean isShippingFeeAvailable() {
        return !TextUtils.isEmpty(logistics.expressTemplateId) && logistics.expressList != null && !logistics.expressList.isEmpty();
    }

    public static class Role {
        public String accountId;
        public String aliId;
        public String adminAccountId;
        public String adminAliId;
        public String email;
        public String vaccountId;
        public String companyName;
    }

    public static class Payment {
        /**
         * Amounts are kept as strings; TadOrderRequest wraps totalAmount and discountAmount in
         * Amount without parsing them.
         */
        public String productTotalAmount; // 产品金额
        public String totalAmount; // 要支付的金额
        public String initialAmount;
        public String balanceAmount;
        public String customizationAmount;
        public String discountAmount; // 折扣金额
        public String productSavedAmount; // 节省的金额
        /**
         * The two rates are whole numbers, while the related amounts are strings.
         */
        public int initialAmountRate; // 首付比例
        public int balanceAmountRate; // 尾款比例
    }

    public static class Logistics {
        public String deliverTime; // 送达时间
        public String dispatchLocation; // 发货地
        public String dispatchLocationName;
        public ShippingAddressInfo address; // 物流地址
        public ArrayList<Express> expressList; // 物流费用模板
        public ArrayList<String> shipmentMethodList; // 发货方式
        public String shipmentFee; // 运费
        public String shipmentMethod; // 选中的发货方式
        public String selectedExpress;
        public String expressTemplateId; // 物流模板id
        public String logisticsUserType; // 物流类型
    }

    public static class SubjectMatter {
        /**
         * getProperties passes this total as the realQuantity of the product's promotion coupon,
         * and uses 0 when subjectMatter is absent.
         */
        public int totalQunantity; // 总数量
        public ArrayList<Product> products;
    }

    public static class ShopCoupon {
        public ArrayList<String> selectedCouponList;
        /**
         * TadOrderRequest.Properties reads only this list, keeping the entries whose status equals
         * COUPON_SELECTED.
         */
        public ArrayList<Coupon> couponList;
        public boolean selected;
        public String couponMoney;
    }

    public static class Coupon {

        /**
         * Possible couponStatus values; TadOrderRequest compares only COUPON_SELECTED.
         */
        public static final String COUPON_CAN_SELECT = "canSelect";
        public static final String COUPON_CAN_NOT_SELECT = "notSelect";
        public static final String COUPON_SELECTED = "selected";

        public String activityId; // 活动id
        public String promotionId; // 循环活动Id
        public String couponId; // 预算Id
        public String couponType; // 预算的类型
        public String couponStatus; // 优惠status
        public String startTime;
        public String endTime;
        public long startDateTimestamp;// 开始时间
        public long endDateTimestamp;// 结束时间
        /**
         * Both fields hold -1 until they are assigned, which keeps them apart from a real 0.
         */
        public double decreaseMoney = -1;
        public int promotionLimitCount;// 活动/优惠限购数量
        /**
         * For a coupon built from a promotion product, realQuantity and realPrice come from the
         * subject matter total and Product.price.
         */
        public int realQuantity;
        public int startFee = -1;
        public String realPrice;
    }

    /**
     * Android Parcelable form of one shipping option.
     */
    public static class Express implements Parcelable {
        public String logisticCompanyName; // 物流公司名字
        public boolean selected;
        public String shippingDay; // 送达时间
        public String totalLogisticPrice; // 总共的物流费用

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.logisticCompanyName);
            // The boolean travels as a single byte, and the reader treats any non-zero value as
            // true.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeString(this.shippingDay);
            dest.writeString(this.totalLogisticPrice);
        }

        public Express() {
        }

        /**
         * Must read in exactly the order writeToParcel writes: name, selected, shippingDay, then
         * price.
         */
        protected Express(Parcel in) {
            this.logisticCompanyName = in.readString();
            this.selected = in.readByte() != 0;
            this.shippingDay = in.readString();
            this.totalLogisticPrice = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild Express instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<Express> CREATOR = new Parcelable.Creator<Express>() {
            @Override
            public Express createFromParcel(Parcel source) {
                return new Express(source);
            }

            @Override
            public Express[] newArray(int size) {
                return new Express[size];
            }
        };
    }

    public static class Product {
        /**
         * The boxed type allows null; Properties treats a null or non-positive skuId as absent.
         */
        public Long skuId;
        public String stockId;
        public int batchNum;
        public int quantity;
        public int minOrderQuantity;
        public String unit;
        public String oddUnit;
        public int stockQuantity;
        public int realQuantity;
        public boolean hasDifferenceSkuPrice;
        public String id;
        public String productId;
        public String name; // 商品名称
        public String type;
        public String imageUrl;
        public String detailUrl;
        /**
         * price becomes the realPrice of a promotion coupon, while unitPrice is what
         * createSubjectMatter copies into the submitted detail.
         */
        public String price; // 商品单价
        public String originalPrice; // 原始的商品单价(没有减去促销优惠)
        public String unitPrice; // 用于提交订单
        public String activityId; // 活动id
        public ProductSku sku;// 标准sku模式
        public String volume;
        /**
         * The promotion flag, promotionType, promotionId, activityId and promotionLimitCount
         * together feed the synthetic coupon in Properties.
         */
        public boolean promotion;
        /**
         * The -1 default is copied unchanged into that coupon when it is not set.
         */
        public int promotionLimitCount = -1;
        public String promotionId;
        /**
         * Only the first product's value becomes Properties.channelPrice.
         */
        public boolean hasChannelPrice;
        public String promotionType;
        /**
         * Its templateId becomes ftId in SubjectMatterDetail; when shipment is null, ftId is left
         * unset.
         */
        public ProductShipment shipment;
        public ProductProperties properties;
        public String dispatchLocation;
        public String assuranceType; // 商品所有的保障信息
        public int initialPaymentRate;
        public String tips;

        /**
         * Returns stockQuantity alone, without considering minOrderQuantity or batchNum.
         */
        public int getMaxQuantity() {
            return stockQuantity;
        }
    }

    public static class ProductProperties {
        /**
         * The field has the same name as its type.
         */
        public BUYERQUALIFICATION BUYERQUALIFICATION;
    }

    public static class BUYERQUALIFICATION {
        public String reasonCode; // 不能购买的原因代码
        public String reasonMessage; // 不能购买的理由文案
    }

    public static class ProductSku {
        public ArrayList<ProductSkuNameValue> skuNameValues;
        public ArrayList<LadderPrice> ladderPriceDtos;
        public Long skuId;
    }

    public static class ProductSkuNameValue {
        public String attrNameId;
        public String attrNameDesc;
        public String attrValueId;
        public String attrValueDesc;
    }

    public static class LadderPrice {
        public int minQuantity;
        public int maxQuantity;
        public String price;
        public String promotionPrice;
        public String realPromotionPrice;
    }

    /**
     * Android Parcelable form of a product's shipment data, written as five strings.
     */
    public static class ProductShipment implements Parcelable {
        public String shipmentDate;
        public String size;
        public String templateId;
        public String weight;
        public String volume;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shipmentDate);
            dest.writeString(this.size);
            dest.writeString(this.templateId);
            dest.writeString(this.weight);
            dest.writeString(this.volume);
        }

        public ProductShipment() {
        }

        /**
         * Reads the five strings in the same order writeToParcel writes them; changing one side
         * alone misaligns every field after it.
         */
        protected ProductShipment(Parcel in) {
            this.shipmentDate = in.readString();
            this.size = in.readString();
            this.templateId = in.readString();
            this.weight = in.readString();
            this.volume = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<ProductShipment> CREATOR = new Parcelable.Creator<ProductShipment>() {
            @Override
            public ProductShipment createFromParcel(Parcel source) {
                return new ProductShipment(source);
            }

            @Override
            public ProductShipment[] newArray(int size) {
                return new ProductShipment[size];
            }
        };
    }
}
