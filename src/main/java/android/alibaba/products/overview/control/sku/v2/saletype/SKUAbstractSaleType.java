package android.alibaba.products.overview.control.sku.v2.saletype;

import android.alibaba.products.R;
import android.alibaba.products.overview.util.UnitFormat;
import android.alibaba.support.internal.SupportModule;
import android.content.Context;

/**
 * How a product is sold: the smallest order, the step between quantities and the largest order
 * the stock and the seller's limit allow. Quantities are counted in pieces.
 */
public abstract class SKUAbstractSaleType {

    protected final UnitFormat unitFormat;
    /** The seller's largest order; 0 or less means no limit. */
    protected final int maxOrderQuantity;

    protected SKUAbstractSaleType(UnitFormat unitFormat, int maxOrderQuantity) {
        this.unitFormat = unitFormat == null ? new UnitFormat() : unitFormat;
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public abstract int getMinOrderQuantity();

    public abstract int getQuantityStep();

    /**
     * The largest quantity that can be ordered from the given stock: the stock, capped by the
     * seller's largest order, rounded down to a whole step.
     */
    public int getAvailableMaxOrderQuantity(int inventory) {
        int max = Math.max(0, inventory);
        if (maxOrderQuantity > 0) {
            max = Math.min(max, maxOrderQuantity);
        }
        int step = Math.max(1, getQuantityStep());
        return max - max % step;
    }

    /** "Min order: 10 pieces". */
    public String buildMinOrderMessage() {
        int moq = getMinOrderQuantity();
        Context context = SupportModule.getInstance().getApplication();
        String label = context == null ? "" : context.getString(R.string.detail_property_min_order);
        String unit = unitFormat.getUnit(moq);
        return label + ": " + moq + (unit.length() > 0 ? " " + unit : "");
    }
}
