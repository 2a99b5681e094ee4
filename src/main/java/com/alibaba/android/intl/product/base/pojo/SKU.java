package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One SKU of a product's trade terms: its id and the quantity asked for.
 */
public class SKU implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long id;
    public BigDecimal quantity;
}
