package android.alibaba.products.overview.control.sku.v2.saletype;

import android.alibaba.products.overview.util.UnitFormat;

/**
 * Sold by the lot: one lot holds batchNum pieces, the smallest order is minLotQuantity lots
 * (2 lots of 50 give 100 pieces), and quantities go up one lot at a time.
 */
public class SKUBatchSaleType extends SKUAbstractSaleType {

    private final int minLotQuantity;
    private final int batchNum;

    public SKUBatchSaleType(UnitFormat unitFormat, int maxOrderQuantity, int minLotQuantity, int batchNum) {
        super(unitFormat, maxOrderQuantity);
        this.minLotQuantity = Math.max(1, minLotQuantity);
        this.batchNum = Math.max(1, batchNum);
    }

    @Override
    public int getMinOrderQuantity() {
        return minLotQuantity * batchNum;
    }

    @Override
    public int getQuantityStep() {
        return batchNum;
    }
}
