/*
 * Gathers values shared across the module: the database name and version, string flags stored in
 * rows, preference file and key names, and a ChannelType enum that maps numeric channel codes to
 * constants. Most fields are final, but CACHE_TIMEOUT_HOURS is a plain static that any code can
 * reassign.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constants {
    /**
     * Each constant carries a type code, unique across the four, and a net type code that is 1
     * only for WX_CHANNEL_ID.
     */
    public enum ChannelType {
        SYNIC_CHANNEL_ID(2, 0),// 同步消息
        OFFICAL_CHANNEL_ID(3, 0),// 官方服务号
        WX_CHANNEL_ID(1, 1),// 旺信
        SELF_CHANNEL_ID(4, 0);

        int type = 0;
        int nettype = 0;

        ChannelType(int type, int nettype) {
            this.type = type;
            this.nettype = nettype;
        }

        public int getValue() {
            return this.type;
        }

        public int getNetValue() {
            return this.nettype;
        }

        /**
         * Overloads the built-in valueOf(String) with a lookup by type code, checked in
         * declaration order. Unknown codes fall back to SYNIC_CHANNEL_ID instead of throwing. For
         * example, valueOf(1) gives WX_CHANNEL_ID, while valueOf(0) and valueOf(9) both give
         * SYNIC_CHANNEL_ID, so callers cannot tell an unknown code from 2.
         */
        public static ChannelType valueOf(int value) {
            if (SYNIC_CHANNEL_ID.type == value) {
                return SYNIC_CHANNEL_ID;
            } else if (OFFICAL_CHANNEL_ID.type == value) {
                return OFFICAL_CHANNEL_ID;
            } else if (WX_CHANNEL_ID.type == value) {
                return WX_CHANNEL_ID;
            } else if (SELF_CHANNEL_ID.type == value) {
                return SELF_CHANNEL_ID;
            } else {
                return SYNIC_CHANNEL_ID;
            }
        }
    }

    /**
     * 数据库名
     */
    public static final String DATABASE_NAME = "AmpData";

    public static final int DATABASE_VERSION = 1;
    public static final int INT_ZERO = 0;
    public static final int INT_ONE = 1;
    public static final int INT_TWO = 2;


    /**
     * 数据库中的DELETED标签：已删除
     */
    public static final String MSG_DELETED = "1";

    /**
     * 数据库中的DELETED标签：未删除
     */
    public static final String MSG_NOT_DELETED = "0";

    public static final String PREFIX = "amp_sdk:";
    public static final String SP_FILE_NAME = "amp_config";

    /**
     * 标志，数值为1
     */
    public static final int FLAG_ONE = 1;

    /**
     * 24小时的毫秒数
     * 24 * 3600 * 1000
     */
    public static final int DAY_MILLIS_1 = 24 * 3600 * 1000;
    /**
     * Each of the eight DAY_MILLIS values equals 86,400,000. That fits in an int, but multiplying
     * it by 25 in int arithmetic passes 2,147,483,647 and wraps, so widen to long before scaling.
     */
    public static final int DAY_MILLIS_2 = 24 * 3600 * 1000;
    public static final int DAY_MILLIS_3 = 24 * 3600 * 1000;
    public static final int DAY_MILLIS_4 = 24 * 3600 * 1000;
    public static final int DAY_MILLIS_5 = 24 * 3600 * 1000;
    public static final int DAY_MILLIS_6 = 24 * 3600 * 1000;
    public static final int DAY_MILLIS_7 = 24 * 3600 * 1000;
    public static final int DAY_MILLIS_8 = 24 * 3600 * 1000;

    public static final String AMP_PREFIX_NAME = "amp";


    public static final String IM_NAME = "im";

    /**
     * maxSyncId的key
     */
    public static final String MAX_SYNC_ID_KEY = "amp_sdk_maxSyncId_v1.0";


    public static final String TWO_STRING = "2";
    public static final String ONE_STRING = "1";
    public static final String ZERO_STRING = "0";

    public static final String ANDROID_MESSAGEBOX = "android_messagebox";


    public static final String IS_IM_SEND_BY_MTOP = "isImSendByMtop";
    public static final String INFO_CACHE_TIMEOUT = "infoCacheTimeout";
    public static final String IS_IM_ACCS_SEND_ACK = "isImAccsSendAck";
    public static final String MTOP_RESPONSE = "mtop_response";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String MTOP_CONTEXT = "mtop_context";
    public static final String SUCCESS_USER_ID_LIST = "success_user_id_list";

    static {
        ReportUtil.by(-857166801);
    }

    /**
     * This is a boxed Long, so compare it with other Long objects through equals, since ==
     * compares references.
     */
    public static final Long ZERO_LONG = 0L;
    /**
     * Not final: the 72-hour default can be reassigned at runtime, and every later reader sees the
     * new value.
     */
    public static int CACHE_TIMEOUT_HOURS = 72;
}
