/*
 * Serializable holder of a single supplier count as a public int, which is zero unless set.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class ProductSupplierQuantity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int supplierQuantity;
}
