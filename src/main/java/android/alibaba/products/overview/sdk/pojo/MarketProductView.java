/*
 * Holds the market-facing sale terms of one product: sale type, order quantity limits, a wholesale
 * price block, packaging entries and a coupon window. All of these are public fields that callers
 * or a deserializer fill directly. The getters for maxOrderQuantity and promotionLimitCount turn
 * the marker -1 into null, so callers can test for "no value". The nested price class keeps its
 * price type and activity status as string codes, and its boolean helpers test them. The coupon,
 * package and ladder-price classes are plain field holders, and every class here implements
 * Serializable.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarketProductView implements Serializable {
    /**
     * Starts as "normal", so isNormalSaleType is true until another value is set. A null or
     * unknown value makes both isNormalSaleType and isBatchSaleType false.
     */
    public String saleType = "normal";
    public String countryCode;
    public boolean asSample;
    public int minLotQuantity;
    public int maxOrderQuantity;
    public String quantityUnitComplex;
    public String quantityUnitOdd;
    public MobileWholesalePriceDTO mobileWholesalePriceDTO;
    public boolean shipGoodsIn48Hours;
    public int bbMinOrderQuantity;
    public boolean havePkgImage;
    public int bbShippingDate;
    public String currentDate;
    public PackageInfo packageUnitInfo;
    public PackageInfo packageSizeInfo;
    public PackageInfo packageTypeInfo;
    public PackageInfo packageWeightInfo;
    public boolean hasCoupon;
    public MobileWholesaleCouponDTO mobileWholesaleCouponDTO;

    public boolean selectedSupplier;

    public String promotionLimitTip;
    public String promotionLimitOverTip;
    /**
     * Starts at -1, the marker that getPromotionLimitCount reports as null, so an object that
     * never gets a count reports null rather than 0.
     */
    public int promotionLimitCount = -1;

    public int batchNum;

    public void setMaxOrderQuantity(int maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public void setPromotionLimitCount(int promotionLimitCount) {
        this.promotionLimitCount = promotionLimitCount;
    }

    /**
     * Returns a boxed value so that -1 can come back as null. Any other value, including the
     * default 0, is returned unchanged: 0 gives 0 and -1 gives null.
     */
    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity == -1 ? null : maxOrderQuantity;
    }

    public Integer getPromotionLimitCount() {
        return promotionLimitCount == -1 ? null : promotionLimitCount;
    }

    public static final String _SCALE_TYPE_NORMAL = "normal";
    public static final String _SCALE_TYPE_BATCH = "batch";

    /**
     * Calling equals on the constant means a null saleType gives false instead of throwing.
     */
    public boolean isBatchSaleType() {
        return _SCALE_TYPE_BATCH.equals(saleType);
    }

    public boolean isNormalSaleType() {
        return _SCALE_TYPE_NORMAL.equals(saleType);
    }

    public static class MobileWholesalePriceDTO implements Serializable {
        public static final String _PRICE_TYPE_LADDER_PRICE = "ladderPrice";
        public static final String _PRICE_TYPE_LADDER_PRICE_WITH_SKU = "skuLadderPrice";
        public static final String _PRICE_TYPE_FIXED_PRICE = "fixedPrice";
        public static final String _PRICE_TYPE_FIXED_PRICE_WITH_SKU = "skuFixedPrice";
        public static final String _PRICE_TYPE_FLOAT_PRICE_WITH_SKU = "skuFloatPrice";

        public String priceType;
        public ArrayList<LadderPrice> ladderPriceList;
        public String floatPriceFrom;
        public String floatPriceTO;
        public String originalFloatPriceFrom;
        public String originalFloatPriceTO;
        public double fixedPrice;
        public boolean disaccountShowFlag;
        public boolean hasResellerPrice;
        public boolean hasPromotion;
        public String promotionContentKey;
        public String formatPrice;
        public String originalPrice;
        public long serverTime;
        public long activityWarmUpEndTime;
        public long activityEndTime;
        public String activityStatus;
        public int skuLevel;
        public HashMap<String, SKU> skuPriceMap;
        public ArrayList<SKUAttr> skuAttrs;
        /**
         * True if either flag is set, so a reseller price alone is enough.
         */
        public boolean hasDiscountPrice() {
            return hasResellerPrice || hasPromotion;
        }

        public static final String _ACTIVITY_WARN_UP = "WARN_UP";
        public static final String _ACTIVITY_IN_PROCESS = "IN_PROCESS";

        /**
         * Compares without regard to case, so "warn_up" also matches. A null activityStatus gives
         * false.
         */
        public boolean isActivityInWarmUp() {
            return _ACTIVITY_WARN_UP.equalsIgnoreCase(activityStatus);
        }

        public boolean isActivityInProcess() {
            return _ACTIVITY_IN_PROCESS.equalsIgnoreCase(activityStatus);
        }

        /**
         * Both the SKU and the non-SKU codes count. A null or unknown priceType makes this check,
         * isFixedPriceType and isFloatPriceType all false.
         */
        public boolean isLadderPriceType() {
            return _PRICE_TYPE_LADDER_PRICE_WITH_SKU.equals(priceType) || _PRICE_TYPE_LADDER_PRICE.equals(priceType);
        }

        public boolean isFixedPriceType() {
            return _PRICE_TYPE_FIXED_PRICE_WITH_SKU.equals(priceType) || _PRICE_TYPE_FIXED_PRICE.equals(priceType);
        }

        /**
         * Float pricing has only the SKU-based code, so this check tests a single constant.
         */
        public boolean isFloatPriceType() {
            return _PRICE_TYPE_FLOAT_PRICE_WITH_SKU.equals(priceType);
        }
    }

    public static class MobileWholesaleCouponDTO implements Serializable {
        public String activityId;
        public long activityStartTime;
        public long activityEndTime;
        public String formatStartTime;
        public String formatEndTime;
    }

    public static class PackageInfo implements Serializable {
        public String sup;
        public String key;
        public String value;
    }

    public static class LadderPrice implements Serializable {
        public int minQuantity;
        public int maxQuantity;
        public double price;
        public double promotionPrice;
        public String formatPrice;
        public String formatPromotionPrice;
        public String formatLadder;
        public String originalPrice;
    }
}
