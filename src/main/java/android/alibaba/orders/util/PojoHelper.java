/*
 * Static helpers for a wholesale order-placing flow: they derive quantity bounds from order info,
 * pick the default coupon and shipping method, check that order, package, coupon and price data
 * are complete, and look up the per-piece price for a quantity. Integer fields use null or -1 to
 * mean unset, which validateInteger tests and PRODUCT_MAX replaces as an upper bound. The TA check
 * on createPrivilege decides both which shipping list is used and how strictly dynamic data is
 * checked. Some checks change their input: coupon validation removes invalid entries, ladder
 * validation sorts tiers, and the shipping fallback may mark a method selected.
 */
package android.alibaba.orders.util;

import android.alibaba.orders.sdk.pojo.Coupon;
import android.alibaba.orders.sdk.pojo.CustomerShippingMethod;
import android.alibaba.orders.sdk.pojo.IShippingMethod;
import android.alibaba.orders.sdk.pojo.LogisticShippingMethod;
import android.alibaba.orders.sdk.pojo.MinMaxPrice;
import android.alibaba.orders.sdk.pojo.PackageInfo;
import android.alibaba.orders.sdk.pojo.UnitPrice;
import android.alibaba.orders.sdk.pojo.WholeSaleOrderInfo;
import android.alibaba.orders.sdk.pojo.WholeSalePlaceOrderDetail;
import android.alibaba.orders.sdk.pojo.WholeSalePlaceOrderDynamic;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PojoHelper {
    /**
     * Quantity ceiling used in place of any unset limit, inventory or maximum order quantity.
     */
    public static final int PRODUCT_MAX = 99999;

    /**
     * 判断TA商品
     */
    public static boolean isTAProduct(WholeSalePlaceOrderDynamic dynamic) {
        // The constant-first equals makes a null createPrivilege give false instead of throwing.
        return dynamic != null && "TA".equals(dynamic.getCreatePrivilege());
    }

    /**
     * 判断订单信息是否有效
     */
    public static boolean validate(@Nullable WholeSalePlaceOrderDetail detail) {
        // A null detail is invalid; otherwise the result comes from the two-argument overload,
        // which returns true for any input.
        return detail == null ? false
                : validate(detail, detail.getRefreshOrderInfo());
    }

    /**
     * 获得商品的默认最小购买数量
     * moq 无效（null 或 -1）时默认为1
     */
    public static int getProductMin(WholeSalePlaceOrderDetail wholeSalePlaceOrderDetail) {
        Integer moq = wholeSalePlaceOrderDetail.getOrderInfo().getMoq();
        // Example: moq null or -1 gives 1, moq 50 gives 50.
        return PojoHelper.validateInteger(moq) ? moq : 1;
    }

    /**
     * 获取限购数量, null表示无限制，否则显示最大限购数量
     */
    @Nullable
    public static Integer getProductLimit(WholeSalePlaceOrderDetail wholeSalePlaceOrderDetail) {
        return wholeSalePlaceOrderDetail == null ? null : wholeSalePlaceOrderDetail.getOrderInfo().getPromotionLimitCount();
    }

    /**
     * 获得商品的默认最大购买数量
     * 无限购数量时按 PRODUCT_MAX 计算，并且不超过可购数量
     */
    public static int getProductMax(WholeSalePlaceOrderDetail wholeSalePlaceOrderDetail) {
        // Takes the limit, or PRODUCT_MAX when there is none, and caps it by getProductAvailable;
        // e.g. no limit, inventory 120 and maxOrderQuantity -1 give min(99999, min(120, 99999)) =
        // 120.
        return Math.min(getProductLimit(wholeSalePlaceOrderDetail) == null ? PRODUCT_MAX : getProductLimit(wholeSalePlaceOrderDetail)
                , getProductAvailable(wholeSalePlaceOrderDetail));
    }

    /**
     * 获取最大可购数量（库存与最大订购量中较小者）
     */
    public static int getProductAvailable(WholeSalePlaceOrderDetail wholeSalePlaceOrderDetail) {
        // Inventory and maximum order quantity each fall back to PRODUCT_MAX when null or -1, so
        // with both unset the result is 99999.
        return Math.min(validateInteger(wholeSalePlaceOrderDetail.getOrderInfo().getSkuSpuInventory()) ? wholeSalePlaceOrderDetail.getOrderInfo().getSkuSpuInventory() : PRODUCT_MAX,
                validateInteger(wholeSalePlaceOrderDetail.getOrderInfo().getMaxOrderQuantity()) ? wholeSalePlaceOrderDetail.getOrderInfo().getMaxOrderQuantity() : PRODUCT_MAX);
    }

    /**
     * Keeps curCoupon when the list holds an equal coupon and curCoupon's status is not notSelect;
     * otherwise returns the first coupon in list order that isAvailable and has status selected,
     * or null when there is none or the list is null or empty.
     */
    @Nullable
    public static Coupon getDefaultSelectCoupon(Coupon curCoupon, List<Coupon> coupons) {
        if (PojoHelper.isListEmpty(coupons)) {
            curCoupon = null;
        } else {
            if (!PojoHelper.listContainsAndValiable(coupons, curCoupon)) {
                boolean businessSelected = false;
                for (Coupon coupon : coupons) {
                    if (PojoHelper.isAvailable(coupon) && "selected".equals(coupon.getCouponStatus())) {
                        curCoupon = coupon;
                        businessSelected = true;
                        break;
                    }
                }

                if (!businessSelected) {
                    curCoupon = null;
                }

            }
        }

        return curCoupon;
    }

    @Nullable
    private static IShippingMethod getDefaultSelectShippingMethod(List<? extends IShippingMethod> shippingMethods) {
        for (IShippingMethod shippingMethod : shippingMethods) {
            if (shippingMethod != null && shippingMethod.isDefaultSelect()) {
                return shippingMethod;
            }
        }
        return null;
    }

    /**
     * 获得商品的默认物流方式
     */
    @Nullable
    public static IShippingMethod getDefaultSelect(@NonNull WholeSalePlaceOrderDynamic wholeSalePlaceOrderDynamic,
                                                   @Nullable IShippingMethod curShippingMethod,
                                                   @Nullable ArrayList<LogisticShippingMethod> logisticShippingMethods,
                                                   @Nullable ArrayList<CustomerShippingMethod> customerShippingMethods) {
        // Fallback order: keep the current method if it is still in the TA-dependent list with a
        // non-null identity, else the list's default-flagged method, else its first entry.
        ArrayList<? extends IShippingMethod> shippingMethods = getShipMethodList(wholeSalePlaceOrderDynamic, logisticShippingMethods, customerShippingMethods);
        if (isListEmpty(shippingMethods)) {
            curShippingMethod = null;
        } else {
            if (!listContainsAndValiable(shippingMethods, curShippingMethod)) {
                curShippingMethod = getDefaultSelectShippingMethod(shippingMethods);
                if (curShippingMethod == null) {
                    // The first entry is flagged selected on the object itself, so the change is
                    // visible through the caller's list.
                    curShippingMethod = shippingMethods.get(0);
                    curShippingMethod.setSelect(true);
                }
            }
        }
        return curShippingMethod;
    }

    /**
     * TA products use the customer list and all others the logistic list; the returned list may be
     * null.
     */
    public static ArrayList<? extends IShippingMethod> getShipMethodList(@NonNull WholeSalePlaceOrderDynamic wholeSalePlaceOrderDynamic,
                                                                         @Nullable ArrayList<LogisticShippingMethod> logisticShippingMethods,
                                                                         @Nullable ArrayList<CustomerShippingMethod> customerShippingMethods) {
        if (isTAProduct(wholeSalePlaceOrderDynamic)) {
            return customerShippingMethods;
        } else {
            return logisticShippingMethods;
        }
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when at least one non-null coupon has status canSelect or selected; a null or empty
     * list gives false.
     */
    public static boolean listValiable(List<Coupon> coupons) {
        if (isListEmpty(coupons)) {
            return false;
        } else {
            for (Coupon coupon : coupons) {
                if (coupon != null && ("canSelect".equals(coupon.getCouponStatus()) || "selected".equals(coupon.getCouponStatus()))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Needs a non-empty list and a non-null reference; the loop skips null entries and entries
     * without a couponId and stops at the first one equal to the reference. Because the notSelect
     * test is on the reference, a notSelect reference never matches and the whole list is walked,
     * giving false.
     */
    public static boolean listContainsAndValiable(List<Coupon> coupons, Coupon referenceCoupon) {
        if (!isListEmpty(coupons) && referenceCoupon != null) {
            Iterator iterator = coupons.iterator();

            Coupon coupon;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                coupon = (Coupon) iterator.next();
            } while (coupon == null || "notSelect".equals(referenceCoupon.getCouponStatus()) || coupon.getCouponId() == null || !coupon.equals(referenceCoupon));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same scan as the coupon overload: true at the first non-null entry with a non-null identity
     * equal to curShippingMethod, false for a null or empty list or a null current method.
     */
    public static boolean listContainsAndValiable(List<? extends IShippingMethod> shippingMethods, IShippingMethod curShippingMethod) {
        if (!isListEmpty(shippingMethods) && curShippingMethod != null) {
            Iterator iterator = shippingMethods.iterator();

            IShippingMethod shippingMethod;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                shippingMethod = (IShippingMethod) iterator.next();
            } while (shippingMethod == null || shippingMethod.getIdentity() == null || !shippingMethod.equals(curShippingMethod));

            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断优惠券是否可用
     */
    private static boolean validate(@Nullable Coupon coupon) {
        boolean validate = false;
        //couponStatus 可能为空，所以需要过滤
        if (coupon != null && coupon.getCouponId() != null && coupon.getActivityId() != null
                && coupon.getDecreaseMoney() != null && coupon.getCouponStatus() != null) {

            // Any status string outside these three values makes the coupon invalid.
            switch (coupon.getCouponStatus()) {
                case "notSelect":
                case "canSelect":
                case "selected":
                    validate = true;
                    break;
                default:
                    validate = false;
            }
        }
        return validate;
    }

    /**
     * 优惠券列表过滤，移除无效的优惠券
     */
    private static boolean validate(List<Coupon> coupons) {
        if (coupons != null) {
            // Walks from the end so removing index i never shifts an entry not yet checked; the
            // list is changed in place and the result is true even for a null list.
            for (int i = coupons.size() - 1; i >= 0; i--) {
                if (!validate(coupons.get(i))) {
                    coupons.remove(i);
                }
            }
        }
        return true;
    }

    /**
     * 判断订单动态数据是否有缺失
     */
    private static boolean validate(@Nullable WholeSalePlaceOrderDynamic dynamic) {
        if (dynamic == null) {
            return false;
        }

        boolean validate;

        // TA products must carry every payment field; others need only createPrivilege and
        // productCount.
        if (isTAProduct(dynamic)) {
            validate = !isAnyOneNull(dynamic.getInitialPaymentRate(),
                    dynamic.getTotalOrderAmount(), dynamic.getOriginalInitialPayment(), dynamic
                            .getBalancePayment(), dynamic.getCreatePrivilege(), dynamic
                            .getNeedToPay(), dynamic.getProductCount(), dynamic
                            .getOriginalProductAmount(), dynamic.getInitialPayment());
        } else {
            validate = !isAnyOneNull(dynamic.getCreatePrivilege(), dynamic.getProductCount());
        }
        // Runs only when the field check passed, since && short-circuits; it strips invalid
        // coupons from the dynamic's list but cannot change the result, as it returns true.
        validate = validate && validate(dynamic.getCoupons());
        return validate;
    }

    /**
     * 判断是否有可选参数为空的情况
     */
    private static boolean isAnyOneNull(@Nullable Object... objects) {
        // A null varargs array reports no null.
        if (objects != null) {
            for (Object o : objects) {
                if (o == null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断商品关键信息是否缺失
     */
    public static boolean validate(@Nullable WholeSaleOrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }

        boolean validate;

        validate = !isAnyOneNull(orderInfo.getCompanyName(), orderInfo.getMoq(), orderInfo
                .getUnitPrice(), orderInfo.getSupportPostDelivery());

        // Runs only once moq and unit price are known non-null, and passes the moq as the required
        // minimum of the first ladder tier.
        validate = validate && validateUnitPrice(orderInfo.getUnitPrice(),
                orderInfo.getMoq());

        return validate;
    }

    /**
     * 判断包装信息是否缺失
     */
    public static boolean validate(@Nullable PackageInfo packageInfo) {
        // A missing package counts as valid; a present one needs its type, unit and weight info.
        return packageInfo == null ? true : !isAnyOneNull(packageInfo.getPackageTypeInfo(),
                packageInfo.getPackageUnitInfo(), packageInfo.getPackageWeightInfo(),
                packageInfo.hashCode());
    }

    /**
     * 判断订单信息是否有效，当前总是返回 true
     */
    public static boolean validate(@Nullable WholeSalePlaceOrderDetail detail,
                                   @Nullable WholeSalePlaceOrderDynamic dynamic) {
        return true;
    }

    /**
     * 判断整数值是否有效（非空且不为-1）
     */
    public static boolean validateInteger(Integer value) {
        // Example: null and -1 are invalid, 0 is valid.
        return value != null && value != -1;
    }

    public static int validateMin(Integer value,int defultValue) {
        return  validateInteger(value) ? value:defultValue;

    }

    public static int validateMax(Integer value) {
        return validateInteger(value) ? value : PRODUCT_MAX;

    }

    /**
     * 判断价格是否有效
     */
    private static boolean validateUnitPrice(UnitPrice unitPrice, Integer minMOQIn) {
        boolean validate = false;
        // A null moq makes 1 the required start of the ladder.
        int minMOQ = 1;
        if(minMOQIn != null){
            minMOQ = minMOQIn;
        }

        if (unitPrice != null) {
            // Only normal and ladder types can pass; any other type leaves the result false.
            switch (unitPrice.getPriceType()) {
                case "normal":
                    if (unitPrice.getPrice() != null) {
                        validate = true;
                    }
                    break;
                case "ladder":
                    // Sorts the caller's tier list in place by min so the continuity checks below
                    // see tiers in ascending order.
                    Collections.sort(unitPrice.getLadderUnitPriceList(), new Comparator<MinMaxPrice>() {
                        @Override
                        public int compare(MinMaxPrice lhs, MinMaxPrice rhs) {
                            return lhs.getMin() - rhs.getMin();
                        }
                    });
                    // Example with moq 1: tiers 1-499, 500-2499 and 2500 to -1 pass, while 1-499
                    // followed by 501 fails the gap check. An empty tier list runs no iterations
                    // and is accepted.
                    for (int i = 0; i < unitPrice.getLadderUnitPriceList().size(); i++) {
                        // 阶梯价需从 minMOQ 开始连续（如 1-499、500-2499），最后一档 max 为 -1 表示无上限
                        if (i == 0 && unitPrice.getLadderUnitPriceList().get(i).getMin() != minMOQ) {
                            return false;
                        }
                        if (i < unitPrice.getLadderUnitPriceList().size()-1 && unitPrice.getLadderUnitPriceList().get(i).getMax() + 1 != unitPrice.getLadderUnitPriceList().get(i+1).getMin()) {
                            return false;
                        }
                        if (i == unitPrice.getLadderUnitPriceList().size() - 1 && unitPrice.getLadderUnitPriceList().get(i).getMax() != -1) {
                            return false;
                        }
                    }
                    validate = true;
                    break;
                default:
            }
        }

        return validate;
    }

    /**
     * 获得当前商品数量的价格
     */
    public static Double getPricePerPieceDouble(WholeSalePlaceOrderDetail wholeSalePlaceOrderDetail, int quantity) {
        final UnitPrice price = wholeSalePlaceOrderDetail.getOrderInfo().getUnitPrice();
        Double pricePerPiece = null;
        // Only normal and ladder types produce a price; any other type returns null.
        switch (price.getPriceType()) {
            case "normal":
                pricePerPiece = price.getPrice();
                break;
            case "ladder":
                List<MinMaxPrice> ladderUnitPriceList = price
                        .getLadderUnitPriceList();
                // Tiers are scanned in list order and the first whose range holds the quantity
                // wins; max -1 is open-ended, a null max counts as PRODUCT_MAX and an unset min as
                // 0. Example: 1-499 at 2.0 and 500 to -1 at 1.5 give 1.5 for quantity 600; a
                // quantity below every min gives null.
                for (MinMaxPrice unitPrice : ladderUnitPriceList) {
                    if ((unitPrice.getMax() == -1 || quantity <=  validateMax(unitPrice.getMax())) &&
                            quantity >= validateMin(unitPrice.getMin(), 0)
                            ) {
                        pricePerPiece = unitPrice.getPrice();
                        break;
                    }
                }
        }
        return pricePerPiece;
    }

    /**
     * 判断优惠券是否可选
     */
    public static boolean isAvailable(@Nullable Coupon coupon) {
        // Any status other than notSelect counts, including a null status.
        return coupon != null && !"notSelect".equals(coupon.getCouponStatus());
    }

}
