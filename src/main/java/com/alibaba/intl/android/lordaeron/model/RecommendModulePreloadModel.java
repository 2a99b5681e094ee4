package com.alibaba.intl.android.lordaeron.model;

/**
 * Product data of a recommendation module kept ahead: the product, the template that shows it,
 * its type and the data as JSON text.
 */
public class RecommendModulePreloadModel {
    public String productId;
    public String templateName;
    public String type;
    public String data;
}
