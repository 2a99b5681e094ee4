/*
 * Syncs the tag relation table through the hooks of NewContactRequestBase for the tag_relation
 * type. requestMtopApi fetches one page from BizNewContact.syncTagRelationList from a start
 * version that becomes 0 when null or when ChatTokenConfig asks for a reset. save2Db maps each
 * item to an NTagRelation row, writes them in one update, and marks the reset as done.
 */
package com.alibaba.newcontact.async;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NTagRelationListPojo;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打标关系表-请求 Requester
 */
public class TagRelationRequester extends NewContactRequestBase<NTagRelationListPojo, NTagRelationListPojo.NTagRelationItemPojo> {

    @Override
    public void save2Db(Map<String, NTagRelationListPojo.NTagRelationItemPojo> pojoMap) {
        // 存储数据
        List<NTagRelation> toSave = new ArrayList<>(pojoMap.size());
        for (NTagRelationListPojo.NTagRelationItemPojo pojo : pojoMap.values()) {
            NTagRelation nTagRelation = new NTagRelation(pojo.getId(), pojo.tagTargetId, pojo.tagId,
                    pojo.tagTargetType, pojo.tagType, pojo.modifiedTimeStamp,
                    pojo.status == null || pojo.status == 1L ? false : true, pojo.chatToken);
            toSave.add(nTagRelation);
        }

        if (toSave.size() > 0) {
            getManager().updateTagRelationList(toSave);
        }
        // Marked done even when the page held no items.
        ChatTokenConfig.setContactsStartVersionHasReset(getSelfAliId(), getType());
    }

    @Override
    public NTagRelationListPojo requestMtopApi(Long startVersion, Long endVersion, int pageSize, int pageNo) throws Exception {
        if (startVersion == null) {
            startVersion = 0L;
        }

        // Only a positive start version is reset; null has already become 0.
        if (startVersion > 0 && ChatTokenConfig.shouldContactsStartVersionReset(getSelfAliId(), getType())) {
            ImUtils.monitorUT("ImTagRelationListStartVersionReset", new TrackMap("selfAliId", getSelfAliId()));

            // 重置
            startVersion = 0L;
        }

        if (ImLog.debug()) {
            ImLog.dUser("ContactsRequest", "startVersion=" + startVersion + ",selfAliId=" + getSelfAliId() + ",type=" + getType().name());
        }

        return BizNewContact.getInstance().syncTagRelationList(getSelfAliId(), startVersion, endVersion, pageSize, pageNo);
    }

    /**
     * Binds this requester to the tag_relation table type.
     */
    public TagRelationRequester(String selfAliId) {
        super(selfAliId, NTableVersion.NContactTableType.tag_relation);
    }
}
