/*
 * Syncs the relation table through the hooks of NewContactRequestBase for the relation table type.
 * requestMtopApi fetches one page from BizNewContact.syncContact, starting from version 0 when
 * none is given or when ChatTokenConfig asks for a reset. save2Db turns the returned items into
 * NRelation rows, skips the own id and empty ids, writes them in one update, and then marks the
 * reset as done.
 */
package com.alibaba.newcontact.async;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.newcontact.db.dao.NRelation;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NRelationItemPojo;
import com.alibaba.newcontact.sdk.pojo.NRelationPojo;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelationRequester extends NewContactRequestBase<NRelationPojo, NRelationItemPojo> {


    @Override
    public void save2Db(Map<String, NRelationItemPojo> pojoMap) {
        // 存储数据
        List<NRelation> toSave = new ArrayList<>(pojoMap.size());
        for (NRelationItemPojo pojo : pojoMap.values()) {
            //跳过自己
            if (TextUtils.equals(pojo.contactAliId, selfAliId)) {
                continue;
            }
            if (TextUtils.isEmpty(pojo.contactAliId)) {
                ImUtils.monitorUT("NCRelationAliIdIsNull", new TrackMap("selfAliId", selfAliId));
                continue;
            }

            // The status is stored as text, the update time is the current time, and the last four
            // optional fields are left null.
            NRelation nRelation = new NRelation(pojo.contactAliId, String.valueOf(pojo.status), pojo.type, pojo.remarkInfo, pojo.displayName, pojo.groupId, System.currentTimeMillis(), Boolean.FALSE, pojo.chatToken, null, null, null, null);

            toSave.add(nRelation);
        }
        if (toSave.size() > 0) {
            getManager().updateRelation(toSave);
        }

        // The reset is marked done even when no row was saved.
        ChatTokenConfig.setContactsStartVersionHasReset(selfAliId, getType());
    }

    @Override
    public NRelationPojo requestMtopApi(Long startVersion, Long endVersion, int pageSize, int pageNo) throws Exception {
        if (startVersion == null) {
            startVersion = 0L;
        }

        // Only a positive start version can be reset to 0; null has already become 0 above.
        if (startVersion > 0 && ChatTokenConfig.shouldContactsStartVersionReset(getSelfAliId(), getType())) {
            ImUtils.monitorUT("ImContactListStartVersionReset", new TrackMap("selfAliId", getSelfAliId()));

            // 重置
            startVersion = 0L;
        }

        if (ImLog.debug()) {
            ImLog.dUser("ContactsRequest", "startVersion=" + startVersion + ",selfAliId=" + getSelfAliId() + ",type=" + getType().name());
        }
        return BizNewContact.getInstance().syncContact(getSelfAliId(), startVersion, endVersion, pageSize, pageNo);
    }

    /**
     * Binds this requester to the relation table type.
     */
    public RelationRequester(String selfAliId) {
        super(selfAliId, NTableVersion.NContactTableType.relation);
    }
}
