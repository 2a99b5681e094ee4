/*
 * Maps error code strings to user-facing messages kept as string resources. Each constant pairs a
 * code with a resource id. getMsg turns the id into text through the application context obtained
 * from CoreApiImpl, so that context must be available whenever it is called.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

public enum ErrorType {
    LOCAL_NETWORK_TIMEOUT("local_1",    R.string.error_type_network_connection_timed_out_please_check),

    // Socket(IO)异常的用户提示「网络连接错误，请检查网络」
    LOCAL_NETWORK_IO("local_2",         R.string.error_type_network_connection_error_please_check_network),
    USESSION_EXPIRE("913", R.string.error_type_login_session_expired),
    TOP_SESSION_EXPIRE("902", R.string.error_type_top_session_key_expired),
    LOGIN_DOWNGRADE("105",              R.string.error_type_login_downgrade_please_try_again_later),
    EXCEPTION("EXCEPTION", R.string.error_type_unknown_exception_please_try_again_later),
    UNKNOWN("UNKNOWN",                  R.string.error_type_unknown_error_please_try_again_later);

    /**
     * Linear scan over all constants comparing codes: "913" gives USESSION_EXPIRE, while any
     * unmatched code, such as "999", falls back to UNKNOWN rather than null.
     */
    public static ErrorType valueOfErrFullCode(String errorFullCode) {
        for (ErrorType errorType : ErrorType.values()) {
            if (StringUtils.equals(errorType.errFullCode, errorFullCode)) {
                return errorType;
            }
        }

        return UNKNOWN;
    }

    public String getErrFullCode() {
        return errFullCode;
    }

    public String getMsg() {
        return CoreApiImpl.getInstance().getContext().getString(msgRes);
    }

    ErrorType(String errFullCode, int msgRes) {
        this.errFullCode = errFullCode;
        this.msgRes = msgRes;
    }

    public String errFullCode;
    private int msgRes;
}
