// Written from the program's own callers: the members they use.
package com.taobao.soloader;

public class SoLoaderConstants {
    public static final String LOAD_SO_FAILED = "load_so_failed";
    public static final String SO_FILE_NOT_PREPARED = "so_file_not_prepared";
    public static final SoLoaderConstants.SoLoaderError SUCCESS = null;
    public static final SoLoaderConstants.SoLoaderError UPDATE_CONFIG_IS_EMPTY = null;
    public static final SoLoaderConstants.SoLoaderError UPDATE_CONFIG_IS_INVALID = null;
    public static final SoLoaderConstants.SoLoaderError WAIT_SO_READY_TIME_OUT = null;


    public static class SoLoaderError {
        public Object msg;
    }
}
