/*
 * Shared keys for the settings menu. Most module paths are dotted children of the root "mine", and
 * the byte constants give index values.
 */
package com.alibaba.icbu.alisupplier.api.mine;

/**
 * 设置模块 常量
 * Title:SettingConstant
 */
public class SettingConstant {

    /**
     * The index values are spaced 16 apart: 16 for biz, 32 for asset and 48 for other.
     */
    public final static byte INDEX_ASSET=32;
    public final static byte INDEX_BIZ=16;
    public final static byte INDEX_OTHER=48;
    // 菜单register的 path/name
    public static final String PATH = "mine";

    /**
     * Not built from PATH, so it is a separate key rather than a dotted child; by contrast,
     * PATH_ACCOUNT is "mine.account".
     */
    public static final String PATH_BASE = "mine_base";

    public static final String PATH_ACCOUNT = PATH + ".account";

    public static final String PATH_MESSAGE = PATH + ".message";

    public static final String PATH_FEEDBACK = PATH + ".feedback";

    public static final String PATH_ABOUT_US = PATH + ".about";
    public static final String PATH_TEST_TOOLS = PATH + ".tools";
    public static final String PATH_LANGUAGE = PATH + ".language";


    public static final String PATH_WORKBENTCH = PATH + ".workbentch";

    public static final String PATH_ASSIST = PATH + ".assist";

    public static final String PATH_WW = PATH +".ww";



}
