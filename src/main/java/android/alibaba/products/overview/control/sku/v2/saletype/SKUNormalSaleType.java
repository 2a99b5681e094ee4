package android.alibaba.products.overview.control.sku.v2.saletype;

import android.alibaba.products.overview.util.UnitFormat;

/**
 * Sold by the piece: at least the minimum order quantity, in steps of one.
 */
public class SKUNormalSaleType extends SKUAbstractSaleType {

    private final int minOrderQuantity;

    public SKUNormalSaleType(UnitFormat unitFormat, int maxOrderQuantity, int minOrderQuantity) {
        super(unitFormat, maxOrderQuantity);
        this.minOrderQuantity = Math.max(1, minOrderQuantity);
    }

    @Override
    public int getMinOrderQuantity() {
        return minOrderQuantity;
    }

    @Override
    public int getQuantityStep() {
        return 1;
    }
}
