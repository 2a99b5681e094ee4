/*
 * Integer codes the content provider uses to tell its URIs apart. Each table has a pair of codes:
 * a multiple of 100 for the whole collection, and that value plus one for a single row. The
 * settings contract below returns the 600/601 pair from its match-code getters.
 */
package com.alibaba.icbu.app.seller.provider;

public class AppProviderMatchCode {
    public static final int ATM_MESSAGE_CODE     = 100;
    public static final int ATM_MESSAGE_CODE_ID  = 101;
    public static final int ATM_CONVERSATIOIN_CODE    = 200;
    public static final int ATM_CONVERSATIOIN_CODE_ID = 201;
    public static final int ATM_CONTACT_CODE     = 400;
    public static final int ATM_CONTACT_CODE_ID  = 401;
    /**
     * Every value in this class is distinct. Group codes sit after contact codes here, but only
     * the values matter for matching, not their order.
     */
    public static final int ATM_GROUP_CODE       = 300;
    public static final int ATM_GROUP_CODE_ID    = 301;
    public static final int ATM_ACCOUNTS_CODE    = 500;
    public static final int ATM_ACCOUNTS_CODE_ID = 501;
    public static final int ATM_SETTING_CODE     = 600;
    public static final int ATM_SETTING_CODE_ID  = 601;
    public static final int ATM_TIMELINE_CODE    = 700;
    public static final int ATM_TIMELINE_CODE_ID = 701;
    public static final int ATM_TRIBE_CONVERSATION_CODE    = 800;
    public static final int ATM_TRIBE_CONVERSATION_CODE_ID = 801;
    public static final int ATM_TRIBE_MEMBERS_CODE    = 900;
    public static final int ATM_TRIBE_MEMBERS_CODE_ID = 901;
}
