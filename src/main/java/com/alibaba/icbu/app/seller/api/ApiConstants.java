/*
 * Defines the string values for the two account types a login can use.
 */
package com.alibaba.icbu.app.seller.api;

public class ApiConstants {
    public interface ApiLoginConstants {
        public static final String ACCOUNT_TYPE_TAOBAO = "taobao";
        public static final String ACCOUNT_TYPE_ICBU = "icbu";
    }
}
