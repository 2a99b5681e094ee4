/*
 * Serializable state passed in and out of the product picker as the "data" intent extra: the
 * loaded rows, the paging position, the select-all flags and the selection results.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.alibaba.support.vm.CheckableVM;

import com.alibaba.icbu.app.seller.api.response.entity.CouponProduct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 组装优惠券选择产品时的相关属性
 */
public class CouponProductInfo implements Serializable {

    public ArrayList<CheckableVM<CouponProduct>> datas;//产品列表

    public int maxNumber; //总共数量
    /**
     * Offset of the last requested page, moved in steps of pageSize.
     */
    public int startRow;

    public boolean isAllDisplaySelected; //是否显示“全选”
    public boolean isAllReadySelected;  //是否已全选

    public int pageSize;  //每页的数据 默认20
    public int checkedNumber;  //已选数量
    public String productIdList;
}
