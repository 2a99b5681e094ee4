package com.alibaba.icbu.app.seller.sdk.pojo;

import com.alibaba.icbu.app.seller.api.response.entity.BaseKeyValueBean;

/**
 * One entry of an RFQ search list (a region, country or category): its key, name and value, the
 * id of a category and whether it is a leaf of the category tree.
 */
public class RfqRequestSearchKeyValue extends BaseKeyValueBean {

    public String id;
    public boolean leaf;
}
