package com.alibaba.icbu.app.seller.activity.product.sdk.api;

/**
 * 
 * 橱窗网关API配置
 * 
 */
public class ProductApiConfig
{
    /**有效商品总览**/
    public static final String _GET_EFFECTIVE_PRODUCT_OVERVIEW = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getEffectiveProductOverview/20905";
    
    /**无效商品总览**/
    public static final String _GET_INEFFECTIVE_PRODUCT_OVERVIEW = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getIneffectiveProductOverview/20905";
    
    /**橱窗化**/
    public static final String _ADD_WINDOW_PRODUCT = "https://gateway.example/openapi/param2/10/ali.intl.mobile/addWindowProduct/20905";
    
    /**取消橱窗化**/
    public static final String _DELETE_WINDOW_PRODUCT = "https://gateway.example/openapi/param2/10/ali.intl.mobile/deleteWindowProduct/20905";
    
    /**下架商品**/
    public static final String _TAKE_DOWN_INEFFECTIVE_PRODUCT = "https://gateway.example/openapi/param2/10/ali.intl.mobile/takedownIneffectiveProduct/20905";
}
