/*
 * Classifies chat messages as cloud meeting (call signalling) messages by reading a numeric biz
 * type from either of two message models and testing it against CLOUD_MEETING_TYPE_LIST. The
 * ImMessage path reads the type from the basic info of the message's extra info, and the YWMessage
 * path reads it from the chat event in its icbu data. Both paths turn a missing type or a type of
 * 0 into NO_DEFINED, which is not in the list, so such messages are never matched.
 */
package com.alibaba.mobileim.kit.chat.privetec;

import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;

import java.util.Arrays;
import java.util.List;

public class PriveTecMessageUtil {
    public static final int NO_DEFINED = -1;

    public final static long IM_SIGNAL_CALL = 9508; // 会议信令-双人呼叫

    public final static long IM_SIGNAL_SUCCESS_JOIN = 9509;

    public final static long IM_SIGNAL_DECLINE = 2103; // 拒绝
    public final static long IM_SIGNAL_CANCEL = 2104; // 取消
    public final static long IM_SIGNAL_MEETING_END = 9513; // 会议信令-会议结束
    public final static long IM_SIGNAL_OTHER_JOIN = 9510;

    public final static long IM_SIGNAL_BUSY = 2109; // B类占线

    public final static long BIZ_TYPE_A_CALL = 2100; // A类顾客发起

    public final static long BIZ_TYPE_B_ACCEPT = 2102;

    public final static long BIZ_TYPE_HANGUP = 2105;

    public final static long BIZ_TYPE_B_DECLINE = 2103;

    public final static long BIZ_TYPE_A_CANCEL = 2104; // A类顾客取消

    public final static long BIZ_TYPE_A_WAIT_3_MIN = 2107; // A类顾客三分钟没接听

    public final static long BIZ_TYPE_B_BUSY = 2109; // B类占线

    public final static long BIZ_TYPE_NOTE = 9512;

    /**
     * Some signal and biz constants share a value (2103, 2104 and 2109 each appear twice), which
     * does not change what contains returns. BIZ_TYPE_NOTE and IM_SIGNAL_MEETING_END are not in
     * the list, so messages of those types are not classed as cloud meeting ones.
     */
    public final static List<Long> CLOUD_MEETING_TYPE_LIST = Arrays.asList(
            BIZ_TYPE_A_CALL,
            BIZ_TYPE_B_ACCEPT,
            BIZ_TYPE_B_DECLINE,
            BIZ_TYPE_A_CANCEL,
            BIZ_TYPE_A_WAIT_3_MIN,
            BIZ_TYPE_HANGUP,
            BIZ_TYPE_B_BUSY,
            IM_SIGNAL_CALL,
            IM_SIGNAL_SUCCESS_JOIN,
            IM_SIGNAL_DECLINE,
            IM_SIGNAL_CANCEL,
            IM_SIGNAL_OTHER_JOIN
    );

    /**
     * Returns the biz type from the basic info of the message's extra info, or NO_DEFINED when
     * there is no extra info or the type is 0 or -1. For example, a type of 2100 comes back
     * unchanged, and 0 comes back as -1.
     */
    public static long getBizType(ImMessage msg) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        if (extraInfo == null) {
            return NO_DEFINED;
        }
        long bizType = NO_DEFINED;
        if (extraInfo.getBasicMessageInfo().getBizType() != 0 && extraInfo.getBasicMessageInfo().getBizType() != NO_DEFINED) {
            bizType = extraInfo.getBasicMessageInfo().getBizType();
        }
        return bizType;
    }

    /**
     * The biz type of the chat event that the message's icbu data carries; NO_DEFINED (-1) when it has
     * none, or when the type is 0.
     */
    public static long getBizId(YWMessage msg) {
        ExtraIcbuData icbuData = BusinessCardUtils.getIcbuData(msg);
        if (icbuData == null || icbuData.chatEvent == null || icbuData.chatEvent.bizType == 0) {
            return NO_DEFINED;
        }
        return icbuData.chatEvent.bizType;
    }

    /** A cloud meeting message: its biz type is one of CLOUD_MEETING_TYPE_LIST. */
    public static boolean isPriveTecMessage(YWMessage msg) {
        // The long from getBizId is boxed to a Long, and Long.equals compares values, so a type of
        // 2102 matches BIZ_TYPE_B_ACCEPT in the list.
        return CLOUD_MEETING_TYPE_LIST.contains(getBizId(msg));
    }

    /** A cloud meeting message: the biz type in its extra info is one of CLOUD_MEETING_TYPE_LIST. */
    public static boolean isPriveTecMessage(ImMessage msg) {
        return CLOUD_MEETING_TYPE_LIST.contains(getBizType(msg));
    }
}
