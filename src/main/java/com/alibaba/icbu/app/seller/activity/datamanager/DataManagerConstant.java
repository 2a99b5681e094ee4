/*
 * Shared string keys for the data manager screens, held as public constants.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

public class DataManagerConstant {

    public static final String KEY_DATA = "key_data";
    public static final String KEY_LIST = "key_list";
    public static final String KEY_UNIT = "key_unit";

}
