/*
 * Wraps a stored QNSession as the IM SDK's conversation model. Talker and sender ids are converted
 * with tbIdToHupanId. The latest message time and read time are divided by 1000, while the set-top
 * time is passed through unchanged, and null numbers become 0. getConversationType also logs and
 * increments static counters for P2P and normal tribe sessions, so each call counts again.
 */
package com.taobao.daldafen.module.im.biz.db;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.IYWConversationModel;
import com.alibaba.mobileim.conversation.YWConversationDraft;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taobao.daldafen.module.im.domain.QNSession;
import com.taobao.daldafen.module.im.domain.WWConversationType;

public class YWSession implements IYWConversationModel {
    QNSession qnSession;
public YWSession(QNSession theSession){
    qnSession = theSession;
}
    @Override
    public String getConversationId() {
        return AccountUtils.tbIdToHupanId(qnSession.getWWTalkerId());
    }

    @Override
    public YWConversationType getConversationType() {
        // The type is decoded from the session's subType. P2P and TRIBE_NORMAL map to the SDK's
        // P2P and Tribe, and everything else becomes Custom.
        WWConversationType sessionType = WWConversationType.valueOf(qnSession.getSubType());
        switch (sessionType){
            case P2P:
                LogUtil.i("move p2p", String.valueOf(++cnt)+", " + qnSession.getWWTalkerId());
                return YWConversationType.P2P;
            case TRIBE_NORMAL:
                LogUtil.i("move tribe", String.valueOf(++tribeCnt));
                return YWConversationType.Tribe;
            default:
                return YWConversationType.Custom;
        }
    }

    /**
     * Process-wide counters shared by all instances, used only in the log lines above. They are
     * not synchronized and nothing here resets them.
     */
    static int cnt = 0;
    static int tribeCnt = 0;
    @Override
    public String getLatestAuthorId() {
        return AccountUtils.tbIdToHupanId(qnSession.getLastMsgSenderId());
    }

    @Override
    public String getLatestAuthorName() {
        return null;
    }

    @Override
    public String getLatestContent() {
        return qnSession.getContent();
    }

    @Override
    public long getLatestMsgTime() {
        Long time = qnSession.getLastMsgTime();
        // 1700000 gives 1700; null gives 0.
        return time == null?0:time/1000;
    }

    @Override
    public int getConversationSubType() {
        return 0;
    }

    @Override
    public int getUnreadCount() {
        Long num = qnSession.getUnreadNum();
        // The Long count is narrowed to int; null gives 0.
        return num == null?0:num.intValue();
    }

    @Override
    public long getMsgReadTimeStamp() {
        Long readtime = qnSession.getReadTime();
        return readtime==null?0:readtime/1000;
    }

    @Override
    public long getSetTopTime() {
        Long ov = qnSession.getOverheadTime();
        // Unlike the other times this is not divided by 1000; null gives 0.
        return ov==null?0:ov;
    }

    @Override
    public String[] getEServiceUserIds() {
        return new String[0];
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public String getExtraData1() {
        return null;
    }

    @Override
    public String getExtraData2() {
        return null;
    }

    @Override
    public YWConversationDraft getConversationDraft() {
        return null;
    }

    @Override
    public YWMessage getLatestMessage() {
        return null;
    }
}
