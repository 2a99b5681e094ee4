/*
 * Holds an error code with its message, plus shared constants: numeric codes for general and
 * packet-check failures, text names for packet-check results, and messages loaded from the app's
 * string resources.
 */
package com.alibaba.tcms;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * TCMS错误码集合
 *
 */
@SuppressWarnings("unused")
public class TCMSErrorInfo {

    public static final int CODE_NO_INFO = 1;
    public static final int CODE_PARAM_ERROR = 2;
    public static final int CODE_TYPE_ERROR = 4;
    public static final int CODE_PACK_LENGTH_ERROR = 3;
    public static final int CODE_PACK_CHECKCODE_ERROR = 4;
    public static final int CODE_PACK_TYPEMATCH_ERROR = 5;
    public static final int CODE_PACK_STARTER_ERROR = 1;
    public static final int CODE_PACK_VERSION_ERROR = 2;
    public static final int CODE_NO_PERM = 3;
    public static final int CODE_NO_NETWORK = 5;
    public static final int CODE_LOGIN_ERROR = 8;
    public static final int CODE_PACK_RIGHT = 0;
    public static final int CODE_PACK_INVALID = 6;
    public static final int CODE_PACK_SYSTEM_ERROR = 7;
    public static final int CODE_UNKNOWN_ERROR = 99;

    /**
     * Text names for the packet-check results, separate from the numeric codes above.
     */
    public static final String PACK_STARTER_ERROR = "PACK_STARTER_ERROR";
    public static final String PACK_CHECKCODE_ERROR = "PACK_CHECKCODE_ERROR";
    public static final String PACK_TYPEMATCH_ERROR = "PACK_TYPEMATCH_ERROR";
    public static final String PACK_VERSION_ERROR = "PACK_VERSION_ERROR";
    public static final String PACK_LENGTH_ERROR = "PACK_LENGTH_ERROR";
    public static final String PACK_INVALID = "PACK_INVALID";
    public static final String PACK_SYSTEM_ERROR = "PACK_SYSTEM_ERROR";
    public static final String PACK_RIGHT = "PACK_RIGHT";

    private int code;
    private String msg;

    /**
     * Read from the application's resources when the class is first loaded, so
     * SysUtil.getApplication() must already return the app by then, or class initialization fails;
     * a later locale change does not update them.
     */
    public static final String MSG_PARAM_ERROR = SysUtil.getApplication().getString(R.string.tcms_msg_param_error);
    public static final String MSG_TYPE_ERROR = SysUtil.getApplication().getString(R.string.tcms_msg_type_error);
    public static final String MSG_NO_NETWORK_ERROR = SysUtil.getApplication().getString(R.string.tcms_msg_no_network_error);
    public static final String MSG_NO_LOGIN_ERROR = SysUtil.getApplication().getString(R.string.tcms_msg_no_login_error);

    private static Map<Integer,String> packErrorInfos = new HashMap<Integer,String>();

    /**
     * Plain holder: code and msg are stored as given, with no check against the constants, and the
     * setters can change both later.
     */
    public TCMSErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
