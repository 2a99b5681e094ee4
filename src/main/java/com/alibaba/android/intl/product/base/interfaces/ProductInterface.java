package com.alibaba.android.intl.product.base.interfaces;

import com.alibaba.android.intl.product.base.pojo.BulkProductInfo;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * What the product module serves to other modules. getInstance is null while no module serves it.
 */
public abstract class ProductInterface extends BaseInterface {

    public static ProductInterface getInstance() {
        return BaseInterface.getInterfaceInstance(ProductInterface.class);
    }

    /**
     * The products with these ids, prices in the currency given. Runs on a worker thread.
     */
    public abstract BulkProductInfo getProductInfo(String productIds, String currencyCode) throws Exception;
}
