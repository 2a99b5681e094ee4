package com.taobao.tao.amp.listener.group;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

/**
 * Hook over group member records. acceptAccountInGroup accepts every record unless overridden, and
 * subclasses must implement processAccountInGroup.
 */
public abstract class MessageAccountInGroupInfoHook {

    static {
        ReportUtil.by(-158730043);
    }

    /**
     * Whether the given group user info is accepted; true by default.
     * @param info
     */
    public boolean acceptAccountInGroup(GroupUserInfo info){
        return true;
    }

    /**
     * Processes a group user record together with its local contact.
     * @param contactInGroup
     */

    public abstract void processAccountInGroup(GroupUserInfo record, ContactInGroup contactInGroup);

}
