/*
 * Receives group member lists through onLocal and onRefresh, or a DPSError; no method has a
 * default.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

public interface AIMGroupGetMembersListener {
    void onLocal(ArrayList<AIMGroupMember> aimGroupMemberList);
    void onFailure(DPSError dError);
    void onRefresh(ArrayList<AIMGroupMember> aimGroupMemberList);
}
