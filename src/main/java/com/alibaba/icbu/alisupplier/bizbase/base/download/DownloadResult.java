/*
 * Holds the outcome code of a download operation plus a readable message. Codes are indexes into
 * msgs, whose localized strings are read from app resources once, when the class is first loaded.
 * AppContext must therefore already hold a context by then. getMsg prefers a message set with
 * setMsg and otherwise falls back to the string for the code.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;

public final class DownloadResult implements Serializable {
    private final static long serialVersionUID = 1L;

    /**
     * Each code equals its position in msgs, so a new code needs a string at the same index. For
     * example ERROR_IO_ERROR is 6 and maps to the seventh entry, download_error_unknow_error.
     */
    public static final int ERROR_NO_INITED = 0;
    public static final int ERROR_TASK_EXISTS = 1;
    public static final int ERROR_TASK_IS_NULL = 2;
    public static final int ERROR_URL_OR_PATH_IS_NULL = 3;
    public static final int ERROR_CONNECT_ERROR = 4;
    public static final int ERROR_SAVE_FILE_ERROR = 5;
    public static final int ERROR_IO_ERROR = 6;
    public static final int SUC_OPERATE = 7;
    public static final int ERROR_PARAM_IS_NULL = 8;
    public static final int ERROR_TASK_IS_DOWNLOADED = 9;
    public static final int ERROR_NET_WORK_DISCONNECTED = 10;
    public static final int ERROR_SDCARD_NOT_EXIST = 11;

    /**
     * Resolved once at class load, so the strings stay in the language that was active at that
     * moment.
     */
    private static final String[] msgs = new String[]{
            AppContext.getInstance().getContext().getString(R.string.download_error_download_hub_not_inited),
            AppContext.getInstance().getContext().getString(R.string.download_error_task_exsits),
            AppContext.getInstance().getContext().getString(R.string.download_error_task_is_null),
            AppContext.getInstance().getContext().getString(R.string.download_error_url_or_path_is_null),
            AppContext.getInstance().getContext().getString(R.string.download_error_connect_error),
            AppContext.getInstance().getContext().getString(R.string.download_error_save_file_error),
            AppContext.getInstance().getContext().getString(R.string.download_error_unknow_error),
            AppContext.getInstance().getContext().getString(R.string.common_success),
            AppContext.getInstance().getContext().getString(R.string.download_error_param_is_null),
            AppContext.getInstance().getContext().getString(R.string.download_error_task_is_downloaded),
            AppContext.getInstance().getContext().getString(R.string.download_error_net_work_disconnected),
            AppContext.getInstance().getContext().getString(R.string.download_error_sdcard_not_exist)};

    private int code;
    private String msg;

    public DownloadResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        // With no custom message, a code outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return this.msg == null ? msgs[this.code] : this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
