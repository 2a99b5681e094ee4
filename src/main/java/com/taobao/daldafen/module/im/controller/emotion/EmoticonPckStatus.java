/*
 * Integer state codes for an emoticon package, numbered 0 to 5 from NORMAL to PAUSED; the class
 * holds only these constants.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EmoticonPckStatus {
    public static final int NORMAL = 0;
    public static final int UNKNOWN_STATE = 1;//未知状态
    public static final int VISIBLE = 2;//visible
    public static final int READY = 3;//ready
    public static final int DOWNLOADED = 4;//downloaded
    public static final int PAUSED = 5;//暂停下载

    static {
        ReportUtil.by(-87865742);
    }
}
