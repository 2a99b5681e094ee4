/*
 * Integer codes for file-center operations. Callers pass them to FileCenterGuide.start, they
 * travel in the launch Bundle under FileCenterGuideActivity.KEY_OPT, and the activity switches on
 * them to build the matching OptBase subclass. A code not listed here reaches the OptError branch.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

public class FileCenterOpt {
    public static final int OPT_TYPE_VIEW = 0;
    public static final int OPT_TYPE_SELECT = 3;
    public static final int OPT_TYPE_UPLOAD_TO_CDN = 4;
    public static final int OPT_TYPE_GET_FILE_DATA = 5;
    public static final int OPT_TYPE_GET_FILE_INFO = 6;
    public static final int OPT_TYPE_UPLOAD_FILE_TO_PERSONAL = 7;
    public static final int OPT_TYPE_SHARE_FILE = 8;
    public static final int OPT_TYPE_TRANSFER_SHARE_FILE = 9;
    public static final int OPT_TYPE_GET_FILE_DOWNLOAD_URL = 10;
    public static final int OPT_TYPE_MK_DIR = 11;
    public static final int OPT_TYPE_SAVE_FILE_TO_CACHE = 12;
    public static final int OPT_TYPE_JDY_SELECT = 13;
    public static final int OPT_TYPE_GET_VIDEO_DATA = 14;
    public static final int OPT_TYPE_UPLOAD_FILE_TO_OOS = 100;

}
