/*
 * Shared constants for the protocol layer: screenshot query keys and source codes, caller-source
 * names, failure codes and a key string.
 */
package com.alibaba.icbu.alisupplier.protocol;

public class UniformUriConstants {

    public static final String KEY_SCREEN_SHOT_FROM = "sc_from";
    public static final String KEY_SCREEN_SHOT_REQUESTID = "sc_request_id";

    public static final int SC_FROM_SHARE_WEIBO = 11;
    public static final int SC_FROM_PROTOCOL_SHOT = 12;

    /**
     * Candidate values for a protocol URI's from parameter, which ProtocolUriExecutor requires to
     * be non-blank.
     */
    public static final String PROTOCOL_FROM_COMMON = "qn.mobileCommon.0.0";
    public static final String PROTOCOL_FROM_HOME_WIDGET = "home_widget";
    public static final String PROTOCOL_FROM_PLUGIN_LIST = "plugin_list";
    public static final String PROTOCOL_FROM_HOME_PLUGIN_LIST = "home_plugin_list";
    public static final String PROTOCOL_FROM_IM_PLUGIN = "im_plugin";
    public static final String PROTOCOL_FROM_MESSAGE_LIST = "message_list";
    public static final String PROTOCOL_FROM_IM_CARD = "im_card";
    public static final String PROTOCOL_FROM_NOTIFI_CARD = "notifi_card";
    public static final String PROTOCOL_FROM_NOTIFICATION = "notification";

    /**
     * ProtocolUriExecutor.call sets codes 1000 to 1004 in a failed BizResult. When a result is
     * needed, execute answers each of them with a posted false result, and it shows a
     * plugin-not-found toast for 1005.
     */
    public static final int ERR_CODE_ILLEGAL_ARGS = 1000;
    public static final int ERR_CODE_NO_PROTOCOL = 1001;
    public static final int ERR_CODE_NO_PERMISSION = 1002;
    public static final int ERR_CODE_NO_PROCESSOR = 1003;
    public static final int ERR_CODE_EXCEPTION = 1004;
    public static final int ERR_CODE_PLUGIN_NOT_FOUND = 1005;

    public static final String SER_KEY = "com.taobao.qianniu.biz.protocol.ProtocolManager.ser";

}
