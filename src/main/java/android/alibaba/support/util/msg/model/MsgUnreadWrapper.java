package android.alibaba.support.util.msg.model;

import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.Collections;
import java.util.List;

/**
 * 未读数汇总：聊天未读数与各消息盒子分组的未读数
 */
public class MsgUnreadWrapper {

    private final int mImCount;
    private final List<MsgBoxUnreadCount> mMsgBoxUnreadCountList;

    public MsgUnreadWrapper(int imCount, List<MsgBoxUnreadCount> msgBoxUnreadCountList) {
        mImCount = imCount;
        mMsgBoxUnreadCountList = msgBoxUnreadCountList == null
                ? Collections.<MsgBoxUnreadCount>emptyList() : msgBoxUnreadCountList;
    }

    public int getImCount() {
        return mImCount;
    }

    public List<MsgBoxUnreadCount> getMsgBoxUnreadCountList() {
        return mMsgBoxUnreadCountList;
    }

    /**
     * 聊天与全部消息盒子分组的未读数之和
     */
    public int getTotalCount() {
        int total = mImCount;
        for (MsgBoxUnreadCount count : mMsgBoxUnreadCountList) {
            if (count != null) {
                total += count.unReadMessageNumber;
            }
        }
        return total;
    }
}
