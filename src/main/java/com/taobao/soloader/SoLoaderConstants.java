// Written from the program's own callers: the members they use.
package com.taobao.soloader;

public class SoLoaderConstants {
    public static final SoLoaderError SUCCESS = new SoLoaderError(0, "success");
    public static final SoLoaderError ERROR = new SoLoaderError(-1, "error");
    public static final SoLoaderError OFF = new SoLoaderError(-2, "so loader is off");
    public static final SoLoaderError SO_CONFIG_NOT_EXISTED = new SoLoaderError(-3, "so config not existed");
    public static final SoLoaderError SO_FILE_NOT_PREPARED = new SoLoaderError(-4, "so file not prepared");
    public static final SoLoaderError LOAD_SO_FAILED = new SoLoaderError(-5, "load so failed");
    public static final SoLoaderError WAIT_SO_READY_TIME_OUT = new SoLoaderError(-6, "wait so ready time out");
    public static final SoLoaderError UPDATE_CONFIG_IS_EMPTY = new SoLoaderError(-7, "update config is empty");
    public static final SoLoaderError UPDATE_CONFIG_IS_INVALID = new SoLoaderError(-8, "update config is invalid");

    /** A result of the loader: a code (0 is success) and a message. The constants are copied before a message is added. */
    public static class SoLoaderError {
        public final int errorCode;
        public String msg;

        public SoLoaderError(int errorCode, String msg) {
            this.errorCode = errorCode;
            this.msg = msg;
        }

        public SoLoaderError copy() {
            return new SoLoaderError(errorCode, msg);
        }
    }
}
