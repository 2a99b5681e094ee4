/*
 * Error value handed to emoticon prepare listeners: a code from the four ERROR_ constants, plus an
 * optional message that falls back to a localized default.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EmoticonPrepareError {
    public static final int ERROR_NO_SDCARD = 0;
    public static final int ERROR_DOWNLOAD_ERROR = 1;
    public static final int ERROR_UNZIP_ERROR = 2;
    public static final int ERROR_OTHER = 3;

    static {
        ReportUtil.by(120125625);
    }

    /**
     * Loaded once when the class is initialized, so AppContext's context must be available on
     * first use. The array order matches codes 0 to 3.
     */
    private static final String[] msgs = new String[] {
        AppContext.getInstance().getContext().getString(R.string.download_error_sdcard_not_exist),
        AppContext.getInstance().getContext().getString(R.string.download_error),
        AppContext.getInstance().getContext().getString(R.string.hybrid_app_error_unzip),
        AppContext.getInstance().getContext().getString(R.string.hybrid_app_error_other)};

    private int code;
    private String msg;

    public EmoticonPrepareError(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // A message set through setMsg wins; otherwise code indexes msgs directly, so
        // ERROR_UNZIP_ERROR (2) yields the third string.
        return msg != null ? msg : msgs[code];
    }

}
