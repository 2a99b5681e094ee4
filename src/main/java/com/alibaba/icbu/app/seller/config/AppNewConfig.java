package com.alibaba.icbu.app.seller.config;

import android.alibaba.member.sdk.ApiConfig;

/**
 * Addresses of the gateway APIs that the seller screens call through RealizeApiTask.
 */
public class AppNewConfig {

    /** The account info of the logged-in member, asked for right after an ICBU log-in. */
    public static class ApiMemberAskAccountInfo {
        public static final String URL_MEMBER_ASK_ACCOUNT_INFO = ApiConfig._MEMBER_ASK_ACCOUNT_INFO;
    }
}
