/*
 * One SKU row of an order form: name, price, a quantity stepper and an availability label.
 * render() fills the row from a ProductSkuInfoItem and keeps it. Quantity changes from the stepper
 * are written back into that item and then passed to the listener set through
 * setOnQuantityChangeListener. Taps on the stepper's add and decrease buttons go to analytics with
 * the SKU id. mSpannableStringBuilder is one scratch buffer shared by render and buildName,
 * cleared before and after each use.
 */
package android.alibaba.orders.view;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.ProductSkuInfoItem;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import androidx.appcompat.view.ContextThemeWrapper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.increament.IncrementNumView;

import java.text.NumberFormat;
import java.util.HashMap;

public class PlaceOrderSKUItemView extends LinearLayout implements android.view.View.OnClickListener, IncrementNumView.OnQuantityChangeListener {
    private ProductSkuInfoItem mData;
    private IncrementNumView mNumView;
    private TextView mSKUNameTv;
    private TextView mSKUPriceTv;
    private TextView mSKUAvaliableQLeftTv;
    private IncrementNumView.OnQuantityChangeListener mOnQuantityChangeListener;
    /**
     * Guards init so the layout is inflated and the listeners are wired once.
     */
    private boolean mInited = false;
    private SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();

    public PlaceOrderSKUItemView(Context context) {
        super(context);
        init(context);
    }

    public PlaceOrderSKUItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaceOrderSKUItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlaceOrderSKUItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public IncrementNumView getNumView() {
        return mNumView;
    }

    private void init(Context context) {
        if (!mInited) {
            mInited = true;

            setOrientation(HORIZONTAL);
            setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s16));
            LayoutInflater.from(context)
                    .inflate(R.layout.view_wholesaler_place_order_production_sku_item, this,
                            true);
            mSKUNameTv = (TextView)findViewById(R.id.sku_name_tv);
            mSKUPriceTv = (TextView)findViewById(R.id.sku_price_tv);
            mNumView = (IncrementNumView)findViewById(R.id.sku_input_number_view);
            // The row listens to the stepper's add and decrease buttons for tracking in onClick,
            // and to quantity changes in onQuantityChanged.
            mNumView.setOnAddClickListener(this);
            mNumView.setOnDescClickListener(this);
            mSKUAvaliableQLeftTv = (TextView)findViewById(R.id.sku_availableQLeft_tv);
            mNumView.setOnQuantityChangeListener(this);
        }
    }

    public void setOnQuantityChangeListener(
            IncrementNumView.OnQuantityChangeListener onQuantityChangeListener) {
        this.mOnQuantityChangeListener = onQuantityChangeListener;
    }

    /**
     * min and step go to the stepper as given, apart from the step clamp; available is an extra
     * cap on top of the SKU's own stock.
     */
    public void render(ProductSkuInfoItem data, int min, int step, int available,
            boolean showAvailableQ) {
        mData = data;
        mSKUNameTv.setText(buildName(data));
        mSKUPriceTv.setText(data.getSkuPriceStr());
        // The upper bound is the smaller of the SKU's total stock and the caller's limit, both
        // after convertNumber; a step below 1 becomes 1. Example: total -1 and available 500 give
        // max min(99999, 500) = 500.
        mNumView.setMinMaxPerSize(min,
                Math.min(convertNumber(data.getAvailableTotalQ()), convertNumber(available)),
                step < 1 ? 1 : step, false);
        mNumView.setNumber(data.getProductCount());

        // Only a stock of exactly 0 disables the row; a negative stock counts as 99999 and stays
        // enabled.
        if (convertNumber(data.getAvailableTotalQ()) == 0) {
            mNumView.setEnabled(false);
            mSKUNameTv.setEnabled(false);
            mSKUPriceTv.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
            mSKUNameTv.setEnabled(true);
            mSKUPriceTv.setEnabled(true);
        }
        if (showAvailableQ) {
            mSKUAvaliableQLeftTv.setVisibility(View.VISIBLE);
            mSKUAvaliableQLeftTv.setText(getContext().getResources()
                    .getString(R.string.multi_sku_available_desc)
                    .replace("{0}", NumberFormat.getInstance()
                            .format(convertNumber(mData.getAvailableTotalQ()))));
        } else {
            // INVISIBLE, not GONE, so the label still takes up its space.
            mSKUAvaliableQLeftTv.setVisibility(View.INVISIBLE);
        }

        // A non-null newAvailableQ overrides the stepper's maximum and the label text, and shows
        // the label even when showAvailableQ is false.
        if (data.getNewAvailableQ() != null) {
            mNumView.hardChangeMax(data.getNewAvailableQ());
            mSpannableStringBuilder.clear();
            // Zero shows the sold-out text; any other value is formatted into the {0} slot of the
            // available-count string, with a negative value shown as 99999.
            if (data.getNewAvailableQ() == 0) {
                mSpannableStringBuilder.append(
                        getContext().getResources().getString(R.string.multi_sku_sould_out));
            } else {
                mSpannableStringBuilder.append(getContext().getResources()
                        .getString(R.string.multi_sku_available_desc)
                        .replace("{0}", NumberFormat.getInstance()
                                .format(convertNumber(data.getNewAvailableQ()))));
            }

            // One span over the buffer's full length colours the whole label.
            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.color_standard_F2_1)), 0,
                    mSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSKUAvaliableQLeftTv.setVisibility(View.VISIBLE);
            mSKUAvaliableQLeftTv.setText(mSpannableStringBuilder);
            // Reset so that buildName and the next render start from an empty buffer.
            mSpannableStringBuilder.clear();
        }
    }

    // Negative quantities mean "unlimited".
    private int convertNumber(int num) {
        // Example: -1 returns 99999; 0 and 35 are returned as they are.
        if (num < 0) {
            return 99999;
        } else {
            return num;
        }
    }

    /**
     * Joins the SKU name parts with newlines and adds none after the last, e.g. ["Red", "XL"]
     * gives "Red\nXL"; null data or a null or empty list gives "".
     */
    private String buildName(ProductSkuInfoItem data) {
        if (data == null || data.getSkuName() == null || data.getSkuName().isEmpty()) {
            return "";
        }
        mSpannableStringBuilder.clear();
        for (int i = 0; i < data.getSkuName().size(); ++i) {
            mSpannableStringBuilder.append(data.getSkuName().get(i));
            if (i == data.getSkuName().size() - 1) {
                continue;
            }
            mSpannableStringBuilder.append("\n");
        }
        String ret = mSpannableStringBuilder.toString();
        mSpannableStringBuilder.clear();
        return ret;
    }

    @Override
    public void onQuantityChanged(IncrementNumView.QuantityChange quantityChange) {
        if (quantityChange != null) {
            // Reaching the stock cap shows a toast with the cap in {0}; e.g. a total of 20 and a
            // change to 20 shows the message with 20.
            if (mData != null && quantityChange.getTo() == convertNumber(
                    mData.getAvailableTotalQ())) {
                Toast.makeText(getBaseContext(), getContext().getResources()
                        .getString(R.string.multi_number_overflow_available)
                        .replace("{0}", String.valueOf(convertNumber(mData.getAvailableTotalQ()))), Toast.LENGTH_SHORT).show();
            }

            // The item is updated and the outer listener told only when render has stored data and
            // the count actually changes; otherwise the change stops here.
            if (mData != null && mData.getProductCount() != quantityChange.getTo()) {
                mData.setProductCount(quantityChange.getTo());

                if (mOnQuantityChangeListener != null) {
                    mOnQuantityChangeListener.onQuantityChanged(quantityChange);
                }
            }

        }

    }


    private void track(String clickName, String key, String value) {
        // Tracking happens only when the view's own context or its unwrapped context is an
        // ActivityParentBase. The key/value pair is added only when both are non-empty.
        Context base = getContext() instanceof ActivityParentBase ? getContext() : getBaseContext();
        if (base instanceof ActivityParentBase) {
            ActivityParentBase activityParentBase = (ActivityParentBase)base;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("activity_id", activityParentBase.getActivityId());
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(activityParentBase.getPageInfo().getPageName(), clickName, map, 0);
        }
    }

    /**
     * Unwraps one wrapper layer: the appcompat or framework ContextThemeWrapper first, then any
     * ContextWrapper, returning its base context; a context that is not a wrapper is returned
     * unchanged. The toast and track() both use this.
     */
    public Context getBaseContext() {
        if (getContext() != null && getContext() instanceof ContextThemeWrapper)
            return (((ContextThemeWrapper)getContext()).getBaseContext());
        else if (getContext() != null && getContext() instanceof android.view.ContextThemeWrapper)
            return (((android.view.ContextThemeWrapper)getContext()).getBaseContext());
        else if (getContext() != null && getContext() instanceof ContextWrapper) {
            return (((ContextWrapper)getContext()).getBaseContext());
        } else {
            return getContext();
        }
    }

    /**
     * True exactly when the stepper's validateCurrentFocus() returns null.
     */
    public boolean isQuantityValidate() {
        return mNumView.validateCurrentFocus() == null;
    }

    public boolean isNumberAvailable() {
        return mNumView.isNumberAvailable();
    }

    @Override
    public void onClick(View v) {

        // With no data the id is empty, so track() sends only the activity id, without the skuId
        // pair.
        String skuId = null;
        if(mData == null){
            skuId = "";
        }else {
            skuId = String.valueOf(mData.getSkuId());
        }
        // Views other than the stepper's two buttons are not tracked.
        if(v == getNumView().getDescView()){
            track("SkuItemDesc", "skuId",skuId);
        }else if(v == getNumView().getAddView()){
            track("SkuItemAdd", "skuId",skuId);
        }
    }
}
