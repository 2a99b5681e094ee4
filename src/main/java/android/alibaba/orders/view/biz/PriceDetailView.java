/*
 * Builds and shows an order's price breakdown inside a panel that slides up under a fading
 * overlay. showPriceDetail picks one of two paths with PojoHelper.isTAProduct. Both paths fill the
 * order-amount rows through showTotalOrderAmount. The TA path also fills the payment-split and
 * pay-now sections, while the SP path hides them. Every build helper clears and refills the one
 * shared mStringBuilder and returns its toString copy, prefixed with mDefaultAmountUnit. For the
 * animation, setHalfAlphaViewHeight stores the heights and drops the cached animator, and
 * animateEnter builds a new one from those stored heights, so the heights must be set before the
 * first animateEnter.
 */
package android.alibaba.orders.view.biz;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.Coupon;
import android.alibaba.orders.sdk.pojo.IShippingMethod;
import android.alibaba.orders.sdk.pojo.LogisticShippingMethod;
import android.alibaba.orders.sdk.pojo.WholeSalePlaceOrderDetail;
import android.alibaba.orders.sdk.pojo.WholeSalePlaceOrderDynamic;
import android.alibaba.orders.util.PojoHelper;
import android.alibaba.orders.view.KeyValueView;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The inflated layout is attached to this RelativeLayout itself, so every findViewById in init
 * searches this view's own children.
 */
public class PriceDetailView extends RelativeLayout {

    /**
     * Guards init so the inflate and view lookups happen at most once per instance, even if a
     * subclass calls init again.
     */
    private boolean mInited = false;

    /**
     * 默认的金额单位
     */
    private String mDefaultAmountUnit;

    /**
     * 保留小数点后2位
     */
    public DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    /**
     * 上半部分遮盖view
     */
    private View mHalfAlphaView;

    /**
     * 价格详情ScrollView
     */
    private ScrollView mPriceDetailSv;

    /**
     * 内容LinearLayout
     */
    private LinearLayout mContentLL;

    /**
     * 商品价格
     */
    private KeyValueView mPriceKv;

    /**
     * 优惠券
     */
    private KeyValueView mCouponKv;

    /**
     * 物流费用
     */
    private KeyValueView mShippingCostKv;

    /**
     * 商品金额总计
     */
    private KeyValueView mTotalKv;

    /**
     * 付款内容
     */
    private LinearLayout mPaymentLL;

    /**
     * 首期款
     */
    private KeyValueView mInitPayKv;

    /**
     * 尾款
     */
    private KeyValueView mBalancePaylKv;

    /**
     * 现在需要支付内容
     */
    private LinearLayout mNeedPayLL;

    /**
     * 首期款
     */
    private KeyValueView mNeedInitPayKv;

    /**
     * 优惠折扣
     */
    private KeyValueView mDiscountKv;

    /**
     * 优惠折扣详情
     */
    private LinearLayout mDiscountDetailLL;

    /**
     * 优惠折扣内容
     */
    private TextView mDiscountContentTv;

    /**
     * 本次需支付
     */
    private KeyValueView mFinalTotalKv;

    /**
     * Duration in milliseconds, set on the AnimatorSet, so both the slide and the fade run for 300
     * ms.
     */
    public final static int _ANIMATION_ENTER_DURATION = 300;

    /**
     * mHalfAlphaView显示height
     */
    private int mHalfAlphaHeight = 0;

    /**
     * 总高度height
     */
    private int mTotalHeight = 0;

    /**
     * Cached enter animation. It is null until animateEnter first runs, and it is reset to null
     * whenever the heights change, so it never keeps stale start or end positions.
     */
    private Animator mEnterAnimator = null;

    /**
     * Scratch buffer shared by all build helpers. Each helper clears it first, so a result must be
     * turned into a String before the next helper runs.
     */
    private SpannableStringBuilder mStringBuilder = new SpannableStringBuilder();

    /**
     * Each constructor that takes a unit string inflates through init first, then stores the unit
     * used as the prefix of every amount.
     */
    public PriceDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String defaultAmountUnit) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
        setDefaultAmountUnit(defaultAmountUnit);
    }

    public PriceDetailView(Context context, AttributeSet attrs, int defStyleAttr, String defaultAmountUnit) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
        setDefaultAmountUnit(defaultAmountUnit);
    }

    public PriceDetailView(Context context, AttributeSet attrs, String defaultAmountUnit) {
        super(context, attrs);
        init(context, attrs, 0, 0);
        setDefaultAmountUnit(defaultAmountUnit);
    }

    public PriceDetailView(Context context, String defaultAmountUnit) {
        super(context);
        init(context, null, 0, 0);
        setDefaultAmountUnit(defaultAmountUnit);
    }

    /**
     * The constructors without a unit pass "", and appendString skips empty text, so amounts show
     * with no prefix until setDefaultAmountUnit is called.
     */
    public PriceDetailView(Context context) {
        this(context, "");
    }

    public PriceDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, "");
    }

    public PriceDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, "");
    }

    public PriceDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, "");
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!mInited) {
            mInited = true;

            // Passing this as the root attaches the layout's children directly to this view. The
            // casts below assume the layout's ids have exactly these view types, or a
            // ClassCastException follows.
            LayoutInflater.from(context).inflate(R.layout.activity_wholesale_place_order_price_detail, this);
            mHalfAlphaView = findViewById(R.id.alpha_part);
            mPriceDetailSv = (ScrollView) findViewById(R.id.price_detail_sv);
            mContentLL = (LinearLayout) findViewById(R.id.price_detail_ll);

            mPriceKv = (KeyValueView) findViewById(R.id.price_detail_price_kv);
            mCouponKv = (KeyValueView) findViewById(R.id.price_detail_coupon_kv);
            mShippingCostKv = (KeyValueView) findViewById(R.id.price_detail_shipping_cost_kv);
            mTotalKv = (KeyValueView) findViewById(R.id.price_detail_total_kv);

            mPaymentLL = (LinearLayout) findViewById(R.id.price_detail_payment_ll);
            mInitPayKv = (KeyValueView) findViewById(R.id.price_detail_init_pay_kv);
            mBalancePaylKv = (KeyValueView) findViewById(R.id.price_detail_balance_pay_kv);

            mNeedPayLL = (LinearLayout) findViewById(R.id.price_detail_need_pay_ll);
            mNeedInitPayKv = (KeyValueView) findViewById(R.id.price_detail_need_init_pay_kv);
            mDiscountKv = (KeyValueView) findViewById(R.id.price_detail_discount_kv);
            mDiscountDetailLL = (LinearLayout) findViewById(R.id.price_detail_discount_detail_ll);
            mDiscountContentTv = (TextView) findViewById(R.id.price_detail_discount_content_tv);
            mFinalTotalKv = (KeyValueView) findViewById(R.id.price_detail_final_total_kv);
        }
    }

    /**
     * 设置金额单位
     */
    public void setDefaultAmountUnit(String defaultAmountUnit) {
        // The unit is read each time a string is built, so a change only affects values shown by
        // later show calls.
        mDefaultAmountUnit = defaultAmountUnit;
    }

    /**
     * 返回遮盖view
     */
    public View getHalfAlphaView() {
        // Returns the same overlay instance whose alpha and height the enter animation changes.
        return mHalfAlphaView;
    }

    /**
     * 内容布局高度
     */
    public int getContentMeasureHeight() {
        // The width is the scroll view's inner width, so long text wraps as it does on screen.
        // Before layout that width is unknown and UNSPECIFIED is used. The height is UNSPECIFIED.
        int width = mPriceDetailSv.getWidth() - mPriceDetailSv.getPaddingLeft() - mPriceDetailSv.getPaddingRight();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0;
        mContentLL.measure(widthSpec, 0);
        // The content is measured on its own, not inside the ScrollView's limit, so the result is
        // the full content height. For example, a 1080 px wide scroll view with 16 px padding on
        // each side gives an exact width of 1048.
        return mContentLL.getMeasuredHeight();
    }

    /**
     * 设置遮盖view的高度
     */
    public void setHalfAlphaViewHeight(int halfAlphaViewHeight, int totalHeight) {
        // Cancelling an AnimatorSet also calls its end callback, which writes the old overlay
        // height; the new height set below then replaces it.
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.cancel();
        }
        // Forces the next animateEnter to build an animator from the new heights rather than reuse
        // one built from the old ones.
        mEnterAnimator = null;

        mHalfAlphaHeight = halfAlphaViewHeight;
        mTotalHeight = totalHeight;

        // The cast requires the overlay and scroll view to sit directly inside this
        // RelativeLayout.
        RelativeLayout.LayoutParams halfLayoutParams = (LayoutParams) mHalfAlphaView.getLayoutParams();
        halfLayoutParams.height = mHalfAlphaHeight;
        mHalfAlphaView.setLayoutParams(halfLayoutParams);

        RelativeLayout.LayoutParams contentLayoutParams = (LayoutParams) mPriceDetailSv.getLayoutParams();
        // The top margin equals the overlay height, so at rest the panel starts just below the
        // overlay. For example, with heights 400 and 1600 the overlay covers 0 to 400 and the
        // panel begins at 400.
        contentLayoutParams.topMargin = mHalfAlphaHeight;
        mPriceDetailSv.setLayoutParams(contentLayoutParams);
    }

    /**
     * 重新滚动到顶部
     */
    public void priceDetailScrollToTop() {
        // Resets the scroll position so the first rows are visible again.
        mPriceDetailSv.scrollTo(0, 0);
    }

    /**
     * 执行进入动画
     */
    public void animateEnter() {
        // The set is built once and reused on later calls until setHalfAlphaViewHeight clears it.
        if (mEnterAnimator == null) {
            mEnterAnimator = buildEnterAnimator();
        }

        mEnterAnimator.start();
    }

    private Animator buildEnterAnimator() {
        Animator halfAlphaAnim = ObjectAnimator.ofFloat(mHalfAlphaView, "alpha", 0f, 1f);
        // View.Y is the position within the parent. With heights 400 and 1600 the panel moves from
        // y 1600 to y 400, its resting place set by the top margin. Both values are fixed when the
        // set is built.
        ObjectAnimator contentViewAnim = ObjectAnimator.ofFloat(mPriceDetailSv, View.Y, mTotalHeight, mHalfAlphaHeight);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(contentViewAnim, halfAlphaAnim);
        amSet.setDuration(_ANIMATION_ENTER_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // While the panel slides, the overlay fills the whole view, so it also covers the
                // area the panel has not yet reached.
                RelativeLayout.LayoutParams halfLayoutParams = (LayoutParams) mHalfAlphaView.getLayoutParams();
                halfLayoutParams.height = LayoutParams.MATCH_PARENT;
                mHalfAlphaView.setLayoutParams(halfLayoutParams);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Shrinks the overlay back to the stored height so it again sits only above the
                // panel.
                RelativeLayout.LayoutParams halfLayoutParams = (LayoutParams) mHalfAlphaView.getLayoutParams();
                halfLayoutParams.height = mHalfAlphaHeight;
                mHalfAlphaView.setLayoutParams(halfLayoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        return amSet;
    }

    // 外部传入
    //////////////////////////////////////////////

    /**
     * 显示订单总金额
     */
    private void showTotalOrderAmount(@NonNull WholeSalePlaceOrderDetail placeOrderData,
                                      @Nullable Coupon coupon,
                                      @Nullable IShippingMethod logisticShippingMethod) {
        // 商品价格
        mPriceKv.setValue(buildPriceDetailPriceXQuantity(placeOrderData.getRefreshOrderInfo()));

        // 优惠券
        if (coupon == null || coupon.getDecreaseMoney() == null || coupon.getDecreaseMoney() <= 0) {
            // The coupon row is hidden when there is no coupon, no decrease money, or an amount of
            // zero or less; for example, 0.0 hides it.
            mCouponKv.setVisibility(View.GONE);
        } else {
            mCouponKv.setVisibility(View.VISIBLE);
            mCouponKv.setValue(buildPriceDetailCouponPrice(coupon));
        }

        // 物流费用
        if (logisticShippingMethod == null || !(logisticShippingMethod instanceof LogisticShippingMethod)) { // 物流方式未选择
            // Any method that is not a LogisticShippingMethod, null included, counts as not
            // chosen, and a tip string is shown in a different colour from real prices.
            mShippingCostKv.setValue(getContext().getResources().getString(R.string.wholesale_place_order_shipping_cost_tips));
            mShippingCostKv.setValueTextColor(getContext().getResources().getColor(R.color.color_standard_N2_2));
        } else {
            LogisticShippingMethod tmp = (LogisticShippingMethod) logisticShippingMethod;
            // The instanceof test above makes this cast succeed.
            mShippingCostKv.setValue(buildPriceDetailShipMethodPrice(tmp));
            mShippingCostKv.setValueTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
        }

        // 商品金额总计
        mTotalKv.setValue(buildPriceDetailTotal(placeOrderData.getRefreshOrderInfo()));
    }

    /**
     * 显示付款方式
     */
    private void showPaymentMethod(WholeSalePlaceOrderDynamic placeOrderData) {
        // 首期款
        mInitPayKv.setKey(buildPriceDetailInitTitle(placeOrderData));
        // Shows the original initial payment, while the pay-now total further down uses
        // getInitialPayment.
        mInitPayKv.setValue(convertDoubleToNumberWithUnit(placeOrderData.getOriginalInitialPayment()));

        // 尾款
        mBalancePaylKv.setKey(buildPriceDetailBalanceTitle(placeOrderData));
        mBalancePaylKv.setValue(convertDoubleToNumberWithUnit(placeOrderData.getBalancePayment()));
    }

    /**
     * 显示，现在需要支付内容
     * 1.首期款
     * 2.优惠折扣
     * 3.本次需要支付
     */
    private void showNeedToPayNow(WholeSalePlaceOrderDetail placeOrderData) {
        // 首期款
        WholeSalePlaceOrderDynamic dynamic = placeOrderData.getRefreshOrderInfo();
        // Uses the same title helper and original amount as the payment-split section above.
        mNeedInitPayKv.setKey(buildPriceDetailInitTitle(dynamic));
        mNeedInitPayKv.setValue(convertDoubleToNumberWithUnit(dynamic.getOriginalInitialPayment()));

        // 优惠折扣
        if (TextUtils.isEmpty(dynamic.getRedPacketAmount())) {
            // The discount row depends only on the red-packet amount string; null or empty hides
            // it.
            mDiscountKv.setVisibility(View.GONE);
        } else {
            mDiscountKv.setVisibility(View.VISIBLE);

            // 优惠折扣，带标题描述
            if (TextUtils.isEmpty(placeOrderData.getOrderInfo().getDiscountContent())) {
                mDiscountKv.setKey(getContext().getString(R.string.wholesale_place_order_discount_title_default));
            } else {
                // Fills the {discountContent} placeholder; if the resource text has no
                // placeholder, the title stays unchanged.
                mDiscountKv.setKey(getContext()
                                .getString(R.string.wholesale_place_order_discount_title_with_content)
                                .replace("{discountContent}", placeOrderData.getOrderInfo().getDiscountContent())
                );
            }
            // The minus goes before the unit; for example, unit "US $" and amount "5.00" give "-US
            // $5.00".
            mDiscountKv.setValue("-" + convertDoubleToNumberWithUnit(dynamic.getRedPacketAmount()));
        }

        // 优惠折扣详情
        if (TextUtils.isEmpty(placeOrderData.getOrderInfo().getDiscountDesc())) {
            // getOrderInfo() is dereferenced without a check here and above, so the TA path needs
            // it to be non-null.
            mDiscountDetailLL.setVisibility(View.GONE);
        } else {
            mDiscountDetailLL.setVisibility(View.VISIBLE);
            mDiscountContentTv.setText(placeOrderData.getOrderInfo().getDiscountDesc());
        }

        // 本次需支付
        mFinalTotalKv.setValue(convertDoubleToNumberWithUnit(dynamic.getInitialPayment()));
    }

    /**
     * 显示SP区的价格详情
     */
    public void showPriceDetailForSP(@NonNull WholeSalePlaceOrderDetail placeOrderData,
                                     @Nullable Coupon coupon,
                                     @Nullable IShippingMethod logisticShippingMethod) {
        // The SP path only fills the order-amount rows. The TA sections keep any earlier content
        // but stay hidden.
        mPaymentLL.setVisibility(View.GONE);
        mNeedPayLL.setVisibility(View.GONE);
        showTotalOrderAmount(placeOrderData, coupon, logisticShippingMethod);
    }

    /**
     * 显示TA区的价格详情
     */
    public void showPriceDetailForTA(@NonNull WholeSalePlaceOrderDetail placeOrderData,
                                     @Nullable Coupon coupon,
                                     @Nullable IShippingMethod logisticShippingMethod) {
        // Both sections are made visible before they are filled, so a view reused after an SP
        // order shows them again.
        mPaymentLL.setVisibility(View.VISIBLE);
        mNeedPayLL.setVisibility(View.VISIBLE);
        showTotalOrderAmount(placeOrderData, coupon, logisticShippingMethod);
        showPaymentMethod(placeOrderData.getRefreshOrderInfo());
        showNeedToPayNow(placeOrderData);
    }

    /**
     * 显示价格详情
     */
    public void showPriceDetail(@NonNull WholeSalePlaceOrderDetail placeOrderData,
                                @Nullable Coupon coupon,
                                @Nullable IShippingMethod logisticShippingMethod) {
        // The product type is read from the refreshed order info, not from the static order info.
        if (PojoHelper.isTAProduct(placeOrderData.getRefreshOrderInfo())) {
            // TA产品
            showPriceDetailForTA(placeOrderData, coupon, logisticShippingMethod);
        } else {
            // 非TA产品
            showPriceDetailForSP(placeOrderData, coupon, logisticShippingMethod);
        }
    }

    // 内部方法
    /////////////////////////////////////////////////

    /**
     * 构造商品价格详情
     */
    private String buildPriceDetailPriceXQuantity(WholeSalePlaceOrderDynamic data) {
        // A null or empty product amount leaves only the unit, because appendString skips empty
        // text; "120.00" with unit "US $" gives "US $120.00".
        mStringBuilder.clear();
        appendString(mStringBuilder, mDefaultAmountUnit);
        appendString(mStringBuilder, data.getOriginalProductAmount());
        return mStringBuilder.toString();
    }

    /**
     * 构造商品总计详情
     */
    private String buildPriceDetailTotal(WholeSalePlaceOrderDynamic data) {
        // The total is shown as the raw server string after the unit, with no reformatting.
        mStringBuilder.clear();
        appendString(mStringBuilder, mDefaultAmountUnit);
        appendString(mStringBuilder, data.getTotalOrderAmount());
        return mStringBuilder.toString();
    }

    /**
     * 优惠券
     */
    private String buildPriceDetailCouponPrice(@NonNull Coupon coupon) {
        // A coupon decrease of 3.5 gives "-US $3.50"; the "0.00" pattern always prints two
        // decimals, so 10 becomes "10.00".
        mStringBuilder.clear();
        appendString(mStringBuilder, "-");
        appendString(mStringBuilder, mDefaultAmountUnit);
        if (coupon == null || coupon.getDecreaseMoney() == null) {
            appendString(mStringBuilder, "0.00");
        } else {
            appendString(mStringBuilder, mDecimalFormat.format(coupon.getDecreaseMoney()));
        }
        return mStringBuilder.toString();
    }

    /**
     * 构造物流费详情
     */
    private String buildPriceDetailShipMethodPrice(LogisticShippingMethod data) {
        String result;
        // A null or empty price is shown as free shipping.
        if (TextUtils.isEmpty(data.getLogisticPrice())) {
            result = getResources().getString(R.string.wholesale_place_order_free_shipping);
        } else {
            boolean free = false;
            try {
                // A price of zero or less, such as "0.00", counts as free. Text that does not
                // parse leaves free false, so it is shown as the unit followed by the raw text.
                double tmp = Double.valueOf(data.getLogisticPrice());
                if (tmp <= 0) {
                    free = true;
                }
            } catch (Exception e) {
                // 非数字的价格按原样显示
            }

            if (free) {
                result = getResources().getString(R.string.wholesale_place_order_free_shipping);
            } else {
                mStringBuilder.clear();
                appendString(mStringBuilder, mDefaultAmountUnit);
                // A positive price keeps its raw form, so "12.5" gives "US $12.5", not "12.50".
                appendString(mStringBuilder, data.getLogisticPrice());
                result = mStringBuilder.toString();
            }
        }
        return result;
    }

    /**
     * 首期款标题
     */
    private String buildPriceDetailInitTitle(@NonNull WholeSalePlaceOrderDynamic refreshOrderData) {
        mStringBuilder.clear();
        // A null rate gives the default title; otherwise String.valueOf of the rate replaces
        // {per}.
        if (refreshOrderData.getInitialPaymentRate() == null) {
            appendString(mStringBuilder, getContext()
                    .getString(R.string.wholesale_place_order_initial_payment_default));
        } else {
            appendString(mStringBuilder, getContext()
                    .getString(R.string.wholesale_place_order_initial_payment_with_number)
                    .replace("{per}", String.valueOf(refreshOrderData.getInitialPaymentRate()))
            );
        }
        return mStringBuilder.toString();
    }

    /**
     * 在数字前加上金额单位，空值显示为0.00
     */
    private String convertDoubleToNumberWithUnit(String number) {
        // A null amount shows as "0.00" after the unit, but an empty string shows only the unit,
        // since appendString drops it.
        mStringBuilder.clear();
        appendString(mStringBuilder, mDefaultAmountUnit);
        if (number == null) {
            appendString(mStringBuilder, "0.00");
        } else {
            appendString(mStringBuilder, number);
        }
        return mStringBuilder.toString();
    }

    /**
     * 尾款标题
     */
    private String buildPriceDetailBalanceTitle(@NonNull WholeSalePlaceOrderDynamic refreshOrderData) {
        mStringBuilder.clear();
        if (refreshOrderData.getInitialPaymentRate() == null) {
            appendString(mStringBuilder, getContext()
                    .getString(R.string.wholesale_place_order_balance_payment_default));
        } else {
            appendString(mStringBuilder, getContext()
                    .getString(R.string.wholesale_place_order_balance_payment_with_number)
                    .replace("{per}", String.valueOf(100 - refreshOrderData.getInitialPaymentRate().intValue()))
            );
        }
        return mStringBuilder.toString();
    }

    private void appendString(SpannableStringBuilder spannableStringBuilder, CharSequence string) {
        // A null buffer or empty text is ignored; this is why missing amounts yield a unit with no
        // number.
        if (spannableStringBuilder != null) {
            if (!TextUtils.isEmpty(string)) {
                spannableStringBuilder.append(string);
            }
        }
    }
}
