/*
 * Defines five distinct int constants, numbered 1 to 5, one for each threshold kind named in their
 * comments. Loading the class also calls ReportUtil.by once.
 */
package com.alibaba.idst.nls.internal.vad;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VADParam {

    /** 静音分贝值阈值 */
    public static final int MAX_MUTE_VALUE = 1;
    /** 低分贝值阈值 */
    public static final int MIN_MUTE_VALUE = 2;
    /** 最大静音时长阈值 */
    public static final int MAX_MUTE_COUNT = 3;
    /** 录音最小时长阈值 */
    public static final int MIN_RECORD_TIME = 4;
    /** 语音时长阈值 */
    public static final int MIN_VOICE_COUNT = 5;

    static {
        ReportUtil.by(-1332141296);
    }

}
