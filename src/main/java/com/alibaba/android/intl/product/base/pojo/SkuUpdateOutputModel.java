package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;

/**
 * What the SKU panel answers ("key_output_info") after a cart line is changed: the input it was
 * opened with and the SKU and quantity now chosen.
 */
public class SkuUpdateOutputModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public SkuUpdateInputModel inputModel;
    public long newSkuId;
    public int newQuantity;
}
