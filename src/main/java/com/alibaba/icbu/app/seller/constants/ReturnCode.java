/*
 * Lists integer result codes for business outcomes: several success codes, a block of common
 * errors based on 10000, RFQ and login codes, and 700 to 706 for device registration and settings.
 * The class is final with a private constructor, so it cannot be instantiated from outside;
 * callers compare responses against these fields.
 */
package com.alibaba.icbu.app.seller.constants;

/**
 * 业务错误码
 */
public final class ReturnCode {

    public static final int COMMON_SUCCESS = 1;
    public static final int COMMON_ERROR = 10000;
    /**
     * Common errors count up from COMMON_ERROR: ERROR_IO is 10001, continuing through ERROR_OTHERS
     * at 10005.
     */
    public static final int ERROR_IO = COMMON_ERROR + 1;
    public static final int ERROR_Protocol = COMMON_ERROR + 2;
    public static final int ERROR_REFRESH_TOKEN = COMMON_ERROR + 3;
    public static final int ERROR_RESP_NULL = COMMON_ERROR + 4;
    public static final int ERROR_OTHERS = COMMON_ERROR + 5;
    public static final int CLIENT_HANDLE_ERROR = 22;
    public static final int SERVER_RESPONSE_ERROR = 21;
    /**
     * These two token-refresh failure codes are the only negative codes here, and they are
     * distinct from ERROR_REFRESH_TOKEN (10003).
     */
    public static final int ERROR_REFRESH_TOKEN_ICBU = -100034;
    public static final int ERROR_REFRESH_TOKEN_TAOBAO = -100030;
    public static final int COMMON_RFQ_SUCCESS = 200;


    public static final int COMMON_BUSINESS_ERROR = 500;

    public static final int RFQ_NORMAL_ERROR = 50010;
    public static final int RFQ_AUTH_ERROR = 50012;
    public static final int RFQ_QUOTE_ERROR = 50016;

    public static final int RES_SUCCESS = 99999;
    public static final int BUSINESS_ERROR = 49999;

    public static final int DATA_IS_NULL = 50000;

    public static final int REGISTER_DEVICE_SUCCESS = 700;
    public static final int UN_REGISTER_DEVICE_SUCCESS = 701;
    public static final int GET_APP_SETTING_SUCCESS = 702;
    public static final int SET_APP_SETTING_SUCCESS = 703;
    public static final int SUBSCRIBE_SUCCESS = 704;
    public static final int UN_SUBSCRIBE_SUCCESS = 705;
    public static final int SET_PAC_SETTING_SUCCESS = 706;


    private ReturnCode() {
    }

    //登录
    public static final int AUTH_SUCCESS = 100;
    public static final int AUTH_FAILED = 100100;
    /**
     * Numbered 100105 yet listed between 100100 and 100101; the login codes run from 100100 to
     * 100105 with no repeats.
     */
    public static final int AUTH_FAILED_NUL_MEMBER_SEQ = 100105;
    public static final int AUTH_TOKEN_EXPIRED = 100101;
    //串号
    public static final int AUTH_CONFLICT = 100102;
    //单个用户的登录失败次数超出限制
    public static final int AUTH_LOGIN_FAIL_LIMIT = 100103;
    //登录密码错误
    public static final int AUTH_LOGIN_PWD_ERROR = 100104;
    //从绑定获取token失败
    public static final int BIND_TOKEN_GET_FAILED = 200106;

}
