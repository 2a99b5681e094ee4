/*
 * Serializable model of a wholesale product view, holding the sale type, package details, order
 * quantities and nested price and coupon data. The outer class only classifies saleType.
 * MobileWholesalePriceDTO carries the price logic: it decides between ladder, fixed and float
 * pricing, and when a float range collapses to a single value, isFixedPriceType rewrites
 * formatPrice and originalPrice so that the price can be shown as fixed. LadderPrice, PackageInfo
 * and the coupon DTO are plain holders.
 */
package android.alibaba.hermes.im.sdk.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketProductView implements Serializable {

    /**
     * Compared with saleType case-sensitively, so "Batch" matches neither type.
     */
    public static final String _SCALE_TYPE_BATCH="batch";
    public static final String _SCALE_TYPE_NORMAL="normal";


    public String saleType;

    public boolean havePkgImage;

    public PackageInfo packageSizeInfo;
    public PackageInfo packageTypeInfo;
    public PackageInfo packageUnitInfo;
    public PackageInfo packageWeightInfo;

    public int maxOrderQuantity;

    public int minLotQuantity;

    public String quantityUnitComplex;
    public String quantityUnitOdd;
    public int batchNum;

    public boolean hasCoupon;
    public String countryCode;
    public int bbMinOrderQuantity;
    public int bbShippingDate;

    /**
     * A null saleType makes both checks return false.
     */
    public boolean isBatchSaleType() {
        return _SCALE_TYPE_BATCH.equals(saleType);
    }

    public boolean isNormalSaleType() {
        return _SCALE_TYPE_NORMAL.equals(saleType);
    }


    /**
     * A key/value pair with an extra sup string, used for each of the four package attributes.
     */
    public static class PackageInfo implements Serializable {
        public String sup;
        public String key;
        public String value;
    }

    public String currentDate;

    public boolean selectedSupplier;
    public MobileWholesalePriceDTO mobileWholesalePriceDTO;
    public MobileWholesaleCouponDTO mobileWholesaleCouponDTO;

    public static class MobileWholesalePriceDTO implements Serializable{
        public String formatPrice;
        public String priceType;
        public String promotionContentKey;
        public boolean hasResellerPrice;
        public boolean hasPromotion;
        public boolean disaccountShowFlag;
        public String activityStatus;

        public String originalPrice;
        public ArrayList<LadderPrice> ladderPriceList;

        //fixed_price
        public double fixedPrice;

        //float_price
        public String floatPriceFrom;
        public String floatPriceTO;
        public String originalFloatPriceFrom;
        public String originalFloatPriceTO;

        public long serverTime;
        public long activityWarmUpEndTime;
        public long activityEndTime;

        /**
         * These are matched case-insensitively against activityStatus, unlike the price types,
         * which must match exactly.
         */
        public static final String _ACTIVITY_WARN_UP="WARN_UP";
        public static final String _ACTIVITY_IN_PROCESS="IN_PROCESS";

        public static final String _PRICE_TYPE_FIXED_PRICE = "fixedPrice";
        public static final String _PRICE_TYPE_FIXED_PRICE_WITH_SKU = "skuFixedPrice";

        public static final String _PRICE_TYPE_LADDER_PRICE = "ladderPrice";
        public static final String _PRICE_TYPE_LADDER_PRICE_WITH_SKU = "skuLadderPrice";

        public static final String _PRICE_TYPE_FLOAT_PRICE = "floatPrice";
        public static final String _PRICE_TYPE_FLOAT_PRICE_WITH_SKU = "skuFloatPrice";

        public boolean isActivityInWarmUp(){
            return _ACTIVITY_WARN_UP.equalsIgnoreCase(activityStatus);
        }

        public boolean isActivityInProcess(){
            return _ACTIVITY_IN_PROCESS.equalsIgnoreCase(activityStatus);
        }


        /**
         * True if either a reseller price or a promotion is present.
         */
        public boolean hasDiscountPrice() {
            return hasResellerPrice || hasPromotion;
        }

        public boolean isLadderPriceType() {
            return _PRICE_TYPE_LADDER_PRICE_WITH_SKU.equals(priceType) || _PRICE_TYPE_LADDER_PRICE.equals(priceType);
        }

        /**
         * This check can also write fields. For a float price whose range collapses, it copies the
         * single value into formatPrice, and without a promotion it also copies it into
         * originalPrice. Example: priceType "floatPrice", hasPromotion true, floatPriceFrom "5"
         * and floatPriceTO "5" returns true and sets formatPrice to "5".
         */
        public boolean isFixedPriceType() {

            boolean stylePriceByActivity;

                if (_PRICE_TYPE_FIXED_PRICE_WITH_SKU.equals(priceType) || _PRICE_TYPE_FIXED_PRICE.equals(priceType)) {
                    stylePriceByActivity = true;
                } else if (isFloatPriceType()) {
                    if (hasPromotion) {
                        // TextUtils.equals treats two nulls as equal, so null from and to values
                        // still count as fixed and set formatPrice to null.
                        if (TextUtils.equals(floatPriceFrom, floatPriceTO)) {
                            stylePriceByActivity = true;
                            formatPrice = floatPriceFrom;
                        } else {
                            stylePriceByActivity = false;
                        }
                    } else {
                        // Without a promotion, both the current range and the original range must
                        // collapse for the price to count as fixed.
                        if (TextUtils.equals(floatPriceFrom, floatPriceTO) && TextUtils.equals(originalFloatPriceFrom, originalFloatPriceTO)) {
                            stylePriceByActivity = true;
                            formatPrice = floatPriceFrom;
                            originalPrice = originalFloatPriceFrom;
                        } else {
                            stylePriceByActivity = false;
                        }
                    }

                } else {
                    stylePriceByActivity = false;
                }
            return stylePriceByActivity;
        }

        public boolean isFloatPriceType() {
            return _PRICE_TYPE_FLOAT_PRICE_WITH_SKU.equals(priceType) || _PRICE_TYPE_FLOAT_PRICE.equals(priceType);
        }
    }

    /**
     * A single price tier covering minQuantity to maxQuantity, with both raw and formatted prices.
     */
    public static class LadderPrice implements Serializable {
        public int maxQuantity;
        public int minQuantity;
        public double price;
        public String formatLadder;
        public String formatPrice;
        public String originalPrice;
        public double promotionPrice;
        public String formatPromotionPrice;

    }

    /**
     * Start and end times of the coupon activity, in both raw and formatted form.
     */
    public static class MobileWholesaleCouponDTO implements Serializable {
        public String activityId;
        public long activityEndTime;
        public long activityStartTime;
        public String formatEndTime;
        public String formatStartTime;

    }

    public boolean shipGoodsIn48Hours;
}
