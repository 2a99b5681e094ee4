package android.alibaba.products.overview.util;

public class InquiryConstants {
    public static final String PRODUCT_DETAIL_CONTACT_SUPPLIER = "detail-cs"; // contact now
    public static final String PRODUCT_DETAIL_GLP = "detail-glp"; // get latest price
    public static final String PRODUCT_FINDER_CONTACT_SUPPLIER = "list-cs"; //find the product
    public static final String PRODUCT_FINDER_GLP = "list-glp"; // get latest price
    public static final String PRODUCT_FAVORITES_CONTACT_SUPPLIER = "fav-cs";//Contact supplier
    public static final String PRODUCT_FAVORITES_CONTACT_ALL = "fav-ca";  //Contact All
    public static final String MINISITE_CONTACT_SUPPLIER = "esite-cs";                //Contact supplier
    public static final String MINISITE_BUS_CONTACT_SUPPLIER = "esite-busyness-cs";   //Contact our business
    public static final String ITEM_DETAIL_CONTACT_SUPPLIER = "detail-itemDetail-cs";   // item detail CFC

    public static final String COMPARE_LIST = "compareList";
    public static final String COMPARE_DETAIL = "compareDetail";
}
