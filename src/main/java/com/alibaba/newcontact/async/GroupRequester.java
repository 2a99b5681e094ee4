/*
 * Syncs the group list for one account. requestMtopApi passes the version window and paging
 * arguments straight to BizNewContact.syncGroupList, and save2Db maps each returned item to an
 * NGroup and writes them in one batch through the database manager.
 */
package com.alibaba.newcontact.async;

import com.alibaba.newcontact.db.dao.NGroup;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NGroupListPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupRequester extends NewContactRequestBase<NGroupListPojo, NGroupListPojo.NGroupItemPojo> {

    public GroupRequester(String selfAliId) {
        super(selfAliId, NTableVersion.NContactTableType.group);
    }

    @Override
    public void save2Db(Map<String, NGroupListPojo.NGroupItemPojo> pojoMap) {
        List<NGroup> blacks = new ArrayList<>(pojoMap.size());
        for (NGroupListPojo.NGroupItemPojo pojo : pojoMap.values()) {
            NGroup black = new NGroup(
                    pojo.groupId,
                    pojo.groupName,
                    pojo.parentGroupId,
                    pojo.nextGroupId,
                    pojo.modifyTime,
                    pojo.status != null && pojo.status != 1,
                    null);
            blacks.add(black);
        }
        if (blacks.size() > 0) getManager().updateGroupList(blacks);
    }

    @Override
    public NGroupListPojo requestMtopApi(Long startVersion, Long endVersion, int startOffset, int limit) throws Exception {
        return BizNewContact.getInstance().syncGroupList(getSelfAliId(), startVersion, endVersion, startOffset, limit);
    }
}
