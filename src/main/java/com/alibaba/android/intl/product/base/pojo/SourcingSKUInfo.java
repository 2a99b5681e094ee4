package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;

/**
 * Trade terms of a product.
 */
public class SourcingSKUInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public SourcingPrice price;
}
