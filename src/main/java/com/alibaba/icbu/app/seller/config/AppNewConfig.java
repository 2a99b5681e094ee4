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

    /** Sets the do-not-disturb time of the messages (beenSetUp, startTime, endTime). */
    public static final String SET_FREE_DISTURB_MESSAGE = api("setFreeDisturbMessage");

    /** Reads the push settings of the message types. */
    public static final String MESSAGE_GET_PUSH_SETTINGS = api("getMessagePushSettings");

    /** Saves the push settings of the message types. */
    public static final String MESSAGE_SET_PUSH_SETTINGS = api("setMessagePushSettings");

    /** The product groups that a product can be picked from. */
    public static final String GET_PRODUCT_SELECT_GROUPS = api("getProductSelectGroups");

    /** The products of a group, or those that match a search. */
    public static final String GET_PRODUCT_SELECT_PRODUCTS = api("getProductSelectProducts");

    /** The detail of a subscribed information message. */
    public static final String GET_INFORMATION_SUBSCRIPTION_DETAIL = api("getInformationSubscriptionDetail");

    /** Praises a subscribed information message. */
    public static final String POST_INFORMATION_SUBSCRIPTION_PRAISE = api("postInformationSubscriptionPraise");

    /** An entry of the seller namespace under the Ocean root (AppConfig.OCEAN_ROOT_URL). */
    private static String api(String entry) {
        return AppConfig.OCEAN_ROOT_URL + "10/ali.intl.mobile/" + entry + "/74147";
    }
}
