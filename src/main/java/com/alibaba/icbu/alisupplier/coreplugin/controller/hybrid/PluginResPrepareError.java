/*
 * Error value returned or delivered by resource preparation: an integer code from the constants
 * below plus an optional custom message. Default messages are localized strings loaded once, when
 * the class initializes, into an array indexed by code, so the constants 0 to 7 must match the
 * array order.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

/**
 * 下载出错的错误码和错误信息.
 */
public class PluginResPrepareError {

    /**
     * 查询下载地址出错
     */
    public static final int ERROR_QUERY_DOWNLOAD_URL = 0;

    /**
     * SDCard异常
     */
    public static final int ERROR_NO_SDCARD = 1;

    /**
     * 下载出错
     */
    public static final int ERROR_DOWNLOAD_ERROR = 2;

    /**
     * 解压出错
     */
    public static final int ERROR_UNZIP_ERROR = 3;


    /**
     * 参数错误
     */
    public static final int ERROR_PARAM_ERROR = 4;

    /**
     * 任务执行中
     */
    public static final int ERROR_TASK_EXIST = 5;

    /**
     * md5校验失败
     */
    public static final int ERROR_MD5_CHECK_FAILED = 6;

    /**
     * 其它类型出错
     */
    public static final int ERROR_OTHER = 7;


    private int code;
    private String msg;

    /**
     * Filled during class initialization, so AppContext must already hold a context when the class
     * is first used.
     */
    private static final String msgs[] = {
            AppContext.getInstance().getContext().getString(R.string.hybrid_app_error_query_download_url),
            AppContext.getInstance().getContext().getString(R.string.download_error_sdcard_not_exist),
            AppContext.getInstance().getContext().getString(R.string.download_error),
            AppContext.getInstance().getContext().getString(R.string.hybrid_app_error_unzip),
            AppContext.getInstance().getContext().getString(R.string.parm_err),
            AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_prepare_task_exist),
            AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_md5_check_failed),
            AppContext.getInstance().getContext().getString(R.string.hybrid_app_error_other),
    };

    /**
     * The code is stored unchecked, and no message is set until setMsg is called.
     */
    public PluginResPrepareError(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @return 错误码，见错误码常量
     */
    public int getCode() {
        return code;
    }

    /**
     * @return 错误信息
     */
    public String getMsg() {
        // A message from setMsg takes precedence. Otherwise a code inside the array gets its
        // default, so code 5 gives the task-exists string, while a code of 8 or more with no
        // message returns null.
        return (code < msgs.length && msg == null) ? msgs[code] : msg;
    }
}
