package com.taobao.tao.amp.listener.group;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

/**
 * Hook over group records. acceptGroupInfo accepts every record unless overridden, and subclasses
 * must implement processGroupInfo.
 */
public abstract class MessageGroupInfoHook {

    static {
        ReportUtil.by(-194779799);
    }

    /**
     * Whether the given group info is accepted; true by default.
     * @param info
     */
    public boolean acceptGroupInfo(GroupInfo info){
        return true;
    }

    /**
     * Processes a group info record together with its local group.
     * @param Group
     */
    public abstract void processGroupInfo(GroupInfo record, Group Group);

}
