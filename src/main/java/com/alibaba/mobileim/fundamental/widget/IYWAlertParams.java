/*
 * Holds integer dialog-type codes, nested in an inner interface so callers read them as
 * IYWDialogType constants.
 */
package com.alibaba.mobileim.fundamental.widget;

public interface IYWAlertParams {
    public interface IYWDialogType {
        /**
         * 系统默认
         */
        static final int DEFAULT = 1000;
        static final int FORBIDDEN_RECORD_PERMISSION = 1007;
    }
}
