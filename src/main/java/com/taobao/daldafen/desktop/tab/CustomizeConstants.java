/*
 * Bit flags meant to be OR-ed into one int. SS is 0 and sets no bit. ST, SU, SV and SW each hold a
 * separate bit (1, 2, 4 and 8), so they can be combined and tested independently.
 */
package com.taobao.daldafen.desktop.tab;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CustomizeConstants {
    /**
     * 是否排序
     */
    public static final int SS = 0;
    /**
     * 是否唯一
     */
    public static final int ST = 1 << 0;
    /**
     * 唯一时,高优先级
     */
    public static final int SU = 1 << 1;
    /**
     * 是否创始
     */
    public static final int SV = 1 << 2;
    /**
     * 标记删除
     */
    public static final int SW = 1 << 3;

    static {
        ReportUtil.by(-515156474);
    }
}
