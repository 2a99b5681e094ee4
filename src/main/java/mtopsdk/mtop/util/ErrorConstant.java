/*
 * Names the return codes and messages of gateway calls. Its checks sort a code into success,
 * network failure or system failure, and it gives the message of a known code.
 */
package mtopsdk.mtop.util;

/**
 * Return codes of gateway answers and of calls that failed on this side.
 */
public class ErrorConstant {
    public static final String ERRCODE_SUCCESS = "SUCCESS";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRMSG_NETWORK_ERROR = "Network error";
    public static final String ERRCODE_NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String ERRMSG_NO_NETWORK = "No network";
    public static final String ERRCODE_JSONDATA_BLANK = "ANDROID_SYS_JSONDATA_BLANK";
    public static final String ERRCODE_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    public static final String ERRCODE_ILLEGAL_REQUEST = "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR";
    public static final String ERRMSG_ILLEGAL_REQUEST = "The request has no API name or version";

    public static boolean isSuccess(String retCode) {
        return ERRCODE_SUCCESS.equals(retCode);
    }

    public static boolean isNetworkError(String retCode) {
        // Matched by prefix, so any code that starts with ANDROID_SYS_NETWORK_ERROR counts too;
        // null is never a network error.
        return retCode != null && (retCode.startsWith(ERRCODE_NETWORK_ERROR) || ERRCODE_NO_NETWORK.equals(retCode));
    }

    public static boolean isSystemError(String retCode) {
        // Every ANDROID_SYS_ code here, ANDROID_SYS_NO_NETWORK included, also counts as a system
        // error.
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    /**
     * The message of a code this class knows; null for any other code.
     */
    public static String getErrInfoByErrorCode(String retCode) {
        // Returning early keeps null out of the string switch, which would throw
        // NullPointerException on it. The prefix check runs before the switch because a switch
        // matches only whole codes.
        if (retCode == null) {
            return null;
        }
        if (retCode.startsWith(ERRCODE_NETWORK_ERROR)) {
            return ERRMSG_NETWORK_ERROR;
        }
        switch (retCode) {
            case ERRCODE_NO_NETWORK:
                return ERRMSG_NO_NETWORK;
            case ERRCODE_ILLEGAL_REQUEST:
                return ERRMSG_ILLEGAL_REQUEST;
            default:
                return null;
        }
    }
}
