/*
 * Shared constant values used across the program: JSON type codes, storage and request key names,
 * action names, environment host addresses, page query suffixes and login paths. Each environment
 * group pairs its fixed addresses with a non-final field that holds the one in use. That field
 * starts at the online value and can be reassigned at run time.
 */
package com.ali.money.shield.util;

public class Constants {

    /**
     * The two JSON type codes, 0 for system and 1 for fast.
     */
    public static final int JSON_TYPE_SYSTEM = 0;
    public static final int JSON_TYPE_FAST = 1;

    /**
     * KEY_ENABLE, KEY_STOKEN and KEY_PUSHID are also used as storage key prefixes with the user id
     * appended, so each account keeps its own entries. KEY_PUSHID is stored under the text
     * "deviceId", and KEY_ENABLE has the same value as JS_ACTION_AVAILABLE.
     */
    public static final String KEY_ENABLE = "available";
    public static final String KEY_SHORT_URL = "shortUrl";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_STOKEN = "stoken";
    public static final String KEY_CHECK_ID = "checkId";
    public static final String KEY_IT_SELF = "itSelf";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_PAGE_START = "pageStart";
    public static final String KEY_PUSHID = "deviceId";
    public static final String KEY_ID = "id";

    /**
     * Action name strings, compared as exact, case-sensitive text, so their spelling must match
     * the caller's.
     */
    public static final String JS_ACTION_ENABLE = "enable";
    public static final String JS_ACTION_AVAILABLE = "available";
    public static final String JS_ACTION_BINDPHONE = "bindPhone";
    public static final String JS_ACTION_GET_QR_LOGIN_URL = "getQRLoginUrl";
    public static final String JS_ACTION_DELETE_DEVICE = "deleteDevice";
    public static final String JS_ACTION_QUERY_ALL_DEVICE = "queryAllDevice";
    public static final String JS_ACTION_QUERY_CHECKLIST = "queryCheckList";
    public static final String JS_ACTION_QUERY_AUTH_TASK_LIST = "queryAuthTaskList";
    public static final String JS_ACTION_REQUEST_AUTH_TASK = "requestAuthTask";
    public static final String JS_ACTION_APPROVE_AUTH_TASK = "approveAuthTask";
    public static final String JS_ACTION_DENY_AUTH_TASK = "denyAuthTask";
    public static final String JS_ACTION_GET_ACCOUNT_INFO = "getAccountInfo";
    public static final String JS_ACTION_PASS = "pass";
    public static final String JS_ACTION_REFUSE = "refuse";
    public static final String JS_ACTION_GET_STATISTICS = "getStatiscs";
    public static final String JS_ACTION_IS_QD_INSTALLED = "isQDInstalled";
    public static final String JS_ACTION_QUERY_HISTORY_TASK_LIST = "queryHistoryTaskList";

    public static final String HOST_ONLINE = "http://shield.vendor.example";
    public static final String HOST_PRE = "http://shield-proxy.market.example";
    public static final String HOST_DAILY = "http://an.daily.market.example";
    /**
     * Mutable, unlike the three fixed hosts above it. Code that reads it gets whichever host was
     * assigned last, starting with the online one.
     */
    public static String host = HOST_ONLINE;

    // wsac_h5
    public static final String TAOBAO_LOGIN_URL_ONLINE = "http://login.m.market.example";
    public static final String TAOBAO_LOGIN_URL_PRE = "http://login.staging.market.example";
    public static final String TAOBAO_LOGIN_URL_DAILY = "http://login.test.market.example";
    /**
     * Starts equal to the online login address and is not final, so it can be switched to another
     * environment's address.
     */
    public static String TAOBAO_LOGIN_URL = "http://login.m.market.example";

    public static String WSAC_H5_HOST_ONLINE = "http://h5.m.market.example/onekeyauthor/tindex.html";
    public static String WSAC_H5_HOST_PRE = "http://h5.staging.market.example/onekeyauthor/tindex.html";
    public static String WSAC_H5_HOST_DAILY = "http://wapp.test.market.example/onekeyauthor/tindex.html";
    /**
     * Starts equal to the online page address. The three query suffixes below begin with "?", so
     * they are meant to be appended to a bare page address.
     */
    public static String WSAC_H5_HOST = "http://h5.m.market.example/onekeyauthor/tindex.html";

    /**
     * Ends with "code=", so the code value must be appended after this suffix.
     */
    public static String WSAC_H5_HOST_TYPE_QRLOGIN = "?event=qrlogin&code=";
    public static String WSAC_H5_HOST_TYPE_VERIFICATION = "?event=fastPass";
    public static String WSAC_H5_HOST_TYPE_OPEN_OKA = "?event=openOKA";

    public static final String PACKAGE_QIANDUN = "com.ali.money.shield";

    /**
     * The active server address is in ip, which starts as SERVER_IP. The daily address ends with a
     * slash and the other two do not.
     */
    public static final String SERVER_IP = "http://203.0.113.10";
    public static final String SERVER_IP_DAILY = "http://10.101.106.89/";
    public static final String SERVER_PREONLINE_IP = "http://shield-proxy.market.example";
    public static String ip = SERVER_IP;

    /**
     * The same login address, with and without its scheme, for matching text that may or may not
     * include one.
     */
    public static final String LOGIN_CODE = "http://ma.market.example/rl";
    public static final String LOGIN_CODE_WITHNOT_HEAD = "ma.market.example/rl";

    /**
     * A path that starts with "/" and ends with "shortURL=", so a host goes before it and the
     * short URL value after it.
     */
    public static final String SCAN_LOGIN = "/qrcodeLogin.htm?shortURL=";

}
