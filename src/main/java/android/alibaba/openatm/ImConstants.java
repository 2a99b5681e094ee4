/*
 * Shared IM constants: message content and id keys, timeouts, fast-message limits, disconnect
 * codes, and preference and channel keys.
 */
package android.alibaba.openatm;

/**
 * 一些常量， 可能会有重复存在于 atm 和 atmlibrary中
 */

public class ImConstants {
    public static final String LOCAL_SYSTEM_MSG = "LOCAL_SYSTEM_MSG_CONTENT";
    public static final String SYSFRDREQ_ID = "sysfrdreq";
    public static final int CHANGE_STATE_TIMEOUT = 8000;
    public static final String APP_KEY_BUYER = "YOUR_APP_KEY";

    public static final int MAX_FAST_MSG_CNT = 20;
    public static final int ATM_FAST_MSG_LIMIT = 300; // atm fastmessage maxconut

    /**
     * The kick-off code is negative and the forbidden code positive, so comparing against either
     * needs the exact value.
     */
    public static final int DISCONNECT_CODE_KICK_OFF = -3;
    public static final int DISCONNECT_CODE_FORBIDDEN = 3;

    public static final String SP_KEY_PAAS_GRAY = "sp_key_im_paas_gray";
    public static final String PAAS_CHANNEL_TYPE = "im_bc";

}
