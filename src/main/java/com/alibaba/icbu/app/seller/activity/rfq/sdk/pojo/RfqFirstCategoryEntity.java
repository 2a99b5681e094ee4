/*
 * Holds top-level categories as a resultList of id and name items, on top of the base HTTP
 * response type.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  一级类目
 */
public class RfqFirstCategoryEntity extends BaseOceanHttpResponse implements  Serializable{
    public ArrayList<RfqFirstCategoryItem> resultList;
}
