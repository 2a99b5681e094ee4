/*
 * Renders one SKU option row in a multi-SKU buy dialog: a swatch image or color, the option name,
 * an optional price, a quantity stepper and an available-quantity hint. The adapter gets the
 * holder from buildInstance and then calls render with a ThreeData item and the currently selected
 * item, which stores the item in mData. Row taps, stepper button taps and focus on the number
 * field all go through selectCurrent to the OnItemClickListener, with flags telling which button
 * it was. Quantity changes are written back into the item's mDynamic.number before they are
 * forwarded to the outer quantity listener.
 */
package android.alibaba.products.overview.ui.buynow.dialog;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.SKUValue;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.increament.IncrementNumView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.text.NumberFormat;

public abstract class MultiSkuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The only view type; getViewType ignores its argument, so every row uses the text layout.
     */
    private static final int _TEXT = 1;

    public static int getViewType(MultiSkuDialog.ThreeData threeData) {
        return _TEXT;
    }

    /**
     * viewType is not consulted here; a TextVH is always built.
     */
    public static MultiSkuItemViewHolder buildInstance(ViewGroup parent, int viewType, IncrementNumView.OnQuantityChangeListener quantityChangeListener,
                                                       OnItemClickListener<MultiSkuDialog.ThreeData> itemClickListener) {
        return new MultiSkuItemViewHolder.TextVH(parent, quantityChangeListener, itemClickListener);
    }

    protected MultiSkuDialog.ThreeData mData;

    /**
     * Set by render and cleared for sold-out items, so that renderSelf can redraw with the last
     * shown hint state.
     */
    protected boolean mAvailableQLeftShow = false;

    protected OnItemClickListener<MultiSkuDialog.ThreeData> mOnItemClickListener = null;

    public MultiSkuItemViewHolder(View itemView, OnItemClickListener<MultiSkuDialog.ThreeData> itemClickListener) {
        super(itemView);
        this.mOnItemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
    }


    public boolean isAvailableQLeftShow() {
        return mAvailableQLeftShow;
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            selectCurrent(false, false);
        }
    }

    /**
     * Does nothing until render has set mData, or when no listener was given.
     */
    public void selectCurrent(boolean clickDesc, boolean clickAdd) {
        if (mOnItemClickListener != null && null != mData) {
            mOnItemClickListener.click(clickDesc, clickAdd, mData);
        }
    }

    /**
     * render the view's data
     *
     * @param item
     */
    public void render(MultiSkuDialog.ThreeData item, boolean showSkuPrice, boolean availableQLeftShow, MultiSkuDialog.ThreeData currentSelected) {
        this.mData = item;
        // Compares instances, not equals(), so only the very same ThreeData object counts as
        // selected.
        if (null != currentSelected && currentSelected == mData) {
            renderItemSelected();
        } else {
            renderItemUnSelected();
        }
    }

    /**
     * Redraws with the stored data and hint flag, for example after the selection or the price
     * toggle changes.
     */
    public abstract void renderSelf(boolean showSkuPrice, MultiSkuDialog.ThreeData currentSelected);

    public MultiSkuDialog.ThreeData getData() {
        return mData;
    }

    /**
     * render current item
     */
    public void renderSelect(MultiSkuDialog.ThreeData currentSelected) {
        if (null != currentSelected && currentSelected == mData) {
            renderItemSelected();
        } else {
            renderItemUnSelected();
        }
    }

    /**
     * when current item is select
     */
    public abstract void renderItemSelected();

    /**
     * when current item is un select
     */
    public abstract void renderItemUnSelected();

    /**
     * Returns true when the row's entered quantity is acceptable.
     */
    public abstract boolean checkQuantity();


    static class TextVH extends MultiSkuItemViewHolder implements View.OnFocusChangeListener, IncrementNumView.OnQuantityChangeListener {
        private FrameLayout mImageViewWrapperV;
        private View mTickV;
        private LoadableImageView mImageView;
        private TextView mNameTv;
        private TextView mPriceTv;
        private IncrementNumView mNumView;
        private TextView mAvailableQLeftTv;
        private IncrementNumView.OnQuantityChangeListener mOnQuantityChangeListener;

        public TextVH(ViewGroup viewGroup, IncrementNumView.OnQuantityChangeListener quantityChangeListener, OnItemClickListener<MultiSkuDialog.ThreeData> itemClickListener) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sku_text_product_item_view,
                    viewGroup, false), quantityChangeListener, itemClickListener);
        }

        public TextVH(View itemView, IncrementNumView.OnQuantityChangeListener quantityChangeListener, OnItemClickListener<MultiSkuDialog.ThreeData> itemClickListener) {
            super(itemView, itemClickListener);
            mImageViewWrapperV = (FrameLayout) itemView.findViewById(R.id.sku_iv_wrapper_v);
            mTickV = itemView.findViewById(R.id.sku_iv_tick_v);
            mImageView = (LoadableImageView) itemView.findViewById(R.id.sku_iv);
            mNameTv = (TextView) itemView.findViewById(R.id.sku_name_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.sku_price_tv);
            mNumView = (IncrementNumView) itemView.findViewById(R.id.sku_num_nv);
            mAvailableQLeftTv = (TextView) itemView.findViewById(R.id.sku_availableQ_tv);
            mOnQuantityChangeListener = quantityChangeListener;
            // The holder registers itself for all four stepper callbacks so it can handle each
            // event before forwarding it.
            mNumView.setOnQuantityChangeListener(this);
            mNumView.setOnAddClickListener(this);
            mNumView.setOnDescClickListener(this);
            mNumView.setNumberFocusListener(this);
        }

        @Override
        public void onClick(View v) {
            // The base class handles the row itself; the stepper's minus and plus buttons map to
            // the clickDesc and clickAdd flags.
            super.onClick(v);
            if (v == mNumView.getDescView()) {
                selectCurrent(true, false);
            } else if (v == mNumView.getAddView()) {
                selectCurrent(false, true);
            }
        }

        @Override
        public void renderSelf(boolean showSkuPrice, MultiSkuDialog.ThreeData currentSelected) {
            render(getData(), showSkuPrice, isAvailableQLeftShow(), currentSelected);
        }


        @Override
        public void render(MultiSkuDialog.ThreeData item, boolean showSkuPrice, boolean availableQLeftShow, MultiSkuDialog.ThreeData currentSelected) {
            // The base render draws the selection while the swatch visibility may still be left
            // over from a recycled row, so renderSelect is applied again below once the visibility
            // is known.
            super.render(item, showSkuPrice, availableQLeftShow, currentSelected);
            // color image
            if (item.mNextSkuValues.size() > 0) {
                SKUValue skuValue = item.mNextSkuValues.get(0);
                if (skuValue.isImage() || skuValue.isColor()) {
                    mImageViewWrapperV.setVisibility(View.VISIBLE);
                    // With no small image, a solid ColorDrawable is built from the color string;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    if (TextUtils.isEmpty(skuValue.getSmallImage())) {
                        try {
                            mImageView.load(null);
                            mImageView.setImageDrawable(new ColorDrawable(Color.parseColor(skuValue.getColor())));
                        } catch (IllegalArgumentException e) {
                            // unparsable color: hide the image
                            mImageViewWrapperV.setVisibility(View.GONE);
                        }
                    } else {
                        mImageView.load(skuValue.getSmallImage());
                    }

                } else {
                    mImageViewWrapperV.setVisibility(View.GONE);
                }
            } else {
                mImageViewWrapperV.setVisibility(View.GONE);
            }
            renderSelect(currentSelected);
            // name
            mNameTv.setText(buildSKUsName(item));

            // price and buy per size
            if (showSkuPrice) {
                // The price gets a fixed "US $" prefix, and visibility is only changed when it
                // differs from the wanted state.
                mPriceTv.setText("US $" + item.mSKU.getFormatPrice());
                if (mPriceTv.getVisibility() != View.VISIBLE) {
                    mPriceTv.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPriceTv.getVisibility() != View.GONE) {
                    mPriceTv.setVisibility(View.GONE);
                }
            }

            // Stepper bounds and step size come from mDynamic before the current number is set and
            // the shown value is checked.
            mNumView.setMinMaxPerSize(item.mDynamic.min, item.mDynamic.max, item.mDynamic.getPerSize(), false);
            mNumView.setNumber(item.mDynamic.number);
            mNumView.validateCurrentFocus(false);
            // The flag is stored before renderAvailableQ reads it.
            mAvailableQLeftShow = availableQLeftShow;
            renderAvailableQ();
            // available quantity check
            if (item.mDynamic.avaliableQ == 0) {
                itemView.setEnabled(false);
                mImageView.setEnabled(false);
                mImageView.setImageAlpha(100);
                mNameTv.setEnabled(false);
                mPriceTv.setEnabled(false);
                mNumView.setEnabled(false);
                mAvailableQLeftTv.setVisibility(View.INVISIBLE);
                mAvailableQLeftShow = false;
            } else {
                // Everything is re-enabled and full alpha restored, because a recycled holder may
                // have been disabled by an earlier sold-out item.
                itemView.setEnabled(true);
                mImageView.setImageAlpha(255);
                mImageView.setEnabled(true);
                mNameTv.setEnabled(true);
                mPriceTv.setEnabled(true);
                mNumView.setEnabled(true);
            }
        }

        @Override
        public void renderItemSelected() {
            // Selection visuals apply only while the swatch is shown; text-only rows get no tick
            // or highlight.
            if (mImageViewWrapperV.getVisibility() == View.VISIBLE) {
                mImageViewWrapperV.setSelected(true);
                mTickV.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void renderItemUnSelected() {
            if (mImageViewWrapperV.getVisibility() == View.VISIBLE) {
                mImageViewWrapperV.setSelected(false);
                mTickV.setVisibility(View.GONE);
            }
        }

        /**
         * A single value gives its plain name. Several values are each followed by a space, so
         * "Red" and "XL" give "Red XL ". An empty list gives an empty string, and a null item or
         * list gives "unknown".
         */
        private String buildSKUsName(MultiSkuDialog.ThreeData item) {
            String skuName = "unknown";
            if (null != item && null != item.mNextSkuValues) {
                if (item.mNextSkuValues.size() == 1) {
                    skuName = item.mNextSkuValues.get(0).getName();
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (SKUValue skuValue : item.mNextSkuValues) {
                        sb.append(skuValue.getName()).append(" ");
                    }
                    skuName = sb.toString();
                }
            }
            return skuName;
        }

        /**
         * The hint fills "{0}" in the string resource with the locale-formatted quantity, for
         * example 1200 becomes "1,200" in a US locale.
         */
        private void renderAvailableQ() {
            if (null == mData || null == mData.mDynamic || !mAvailableQLeftShow) {
                mAvailableQLeftTv.setVisibility(View.INVISIBLE);
            } else {
                String tmp = mAvailableQLeftTv.getContext().getResources().getString(R.string.multi_sku_available_desc);
                mAvailableQLeftTv.setText(tmp.replace("{0}", NumberFormat.getInstance().format(mData.mDynamic.avaliableQ)));
                mAvailableQLeftTv.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public boolean checkQuantity() {
            // A disabled stepper, as on a sold-out row, always passes; otherwise the value is
            // valid when validateCurrentFocus returns null.
            if (mNumView.isEnabled()) {
                return mNumView.validateCurrentFocus() == null;
            } else {
                return true;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the number field selects the row just like a plain tap.
            if (v == mNumView.getNumView()) {
                selectCurrent(false, false);
            }
        }

        /**
         * Unwraps one level of wrapping: the AppCompat theme wrapper is checked first, then the
         * platform one, then any ContextWrapper. Null or an unwrapped context is returned
         * unchanged.
         */
        public static Context getBaseContext(Context context) {
            if (null != context && context instanceof ContextThemeWrapper) {
                return ((ContextThemeWrapper) context).getBaseContext();
            } else if (null != context && context instanceof android.view.ContextThemeWrapper) {
                return ((android.view.ContextThemeWrapper) context).getBaseContext();
            } else if (null != context && context instanceof ContextWrapper) {
                return ((ContextWrapper) context).getBaseContext();
            } else {
                return context;
            }
        }

        @Override
        public void onQuantityChanged(IncrementNumView.QuantityChange quantityChange) {
            if (quantityChange != null) {
                // When the new quantity equals avaliableQ, a toast is shown. For example, with
                // avaliableQ 50, reaching 50 fills "{0}" with "50", which is not locale-formatted,
                // unlike renderAvailableQ.
                if (null != mData && null != mData.mDynamic && quantityChange.getTo() == mData.mDynamic.avaliableQ) {
                    Context baseContext = getBaseContext(itemView.getContext());
                    String tmp = itemView.getContext().getResources().getString(R.string.multi_number_overflow_available);
                    String message = tmp.replace("{0}", String.valueOf(mData.mDynamic.avaliableQ));
                    Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show();
                }
                // The shared mDynamic.number is updated, and the outer listener notified, only
                // when the value actually changes, so repeated events with the same value are not
                // passed on.
                if (mData.mDynamic.number != quantityChange.getTo()) {
                    mData.mDynamic.number = quantityChange.getTo();
                    if (null != mOnQuantityChangeListener) {
                        mOnQuantityChangeListener.onQuantityChanged(quantityChange);
                    }
                }
            }
        }
    }
}
