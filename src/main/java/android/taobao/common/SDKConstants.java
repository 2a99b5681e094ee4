package android.taobao.common;

/**
 * Event ids of the SDK's own statistics, numbered in this build.
 */
public class SDKConstants {
    public static final int ID_PAGE_APROXY_ERROR = 1;
    public static final int ID_PAGE_JSON_EXCEPTION = 2;
    public static final int ID_PAGE_SIGN_STAT = 3;
    public static final int ID_PAGE_SDK_BIGPIPE_DOWNGRADE = 4;
}
