/*
 * Groups shared constants: nested holders for a proxy key and a permission string, an int flag
 * with values 0, 1 and 2, and one filter name.
 */
package com.alibaba.icbu.alisupplier.coreapi.constants;

public class CoreConstants {

    public static class Top {
        public static final String KEY_TOP_PROXY = "top_proxy";
    }

    public static class Permission {
        public static final String PERMISSION_QN = "com.alibaba.icbu.app.seller.permission.QN_DATA";
    }

    public static final int INT_NO_FALSE = 0;
    public static final int INT_YES_TRUE = 1;
    public static final int INT_YES_CACHE = 2;

    public static final String FILTER_WANGWANG = "wangwang";
}
