/*
 * Syncs the blacklist for one account. requestMtopApi fetches a page of blacklisted contacts
 * starting from a version, and save2Db turns each returned item into an NBlack row and writes the
 * batch through the database manager. Both methods use ChatTokenConfig, keyed by account and table
 * type. The request drops its start version to 0 when shouldContactsStartVersionReset says so, and
 * every save afterwards calls setContactsStartVersionHasReset.
 */
package com.alibaba.newcontact.async;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.newcontact.db.dao.NBlack;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NBlackItemPojo;
import com.alibaba.newcontact.sdk.pojo.NBlackListPojo;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlackRequester extends NewContactRequestBase<NBlackListPojo, NBlackItemPojo> {

    public BlackRequester(String selfAliId) {
        super(selfAliId, NTableVersion.NContactTableType.black);
    }

    @Override
    public void save2Db(Map<String, NBlackItemPojo> pojoMap) {
        List<NBlack> blacks = new ArrayList<>(pojoMap.size());
        for (NBlackItemPojo pojo : pojoMap.values()) {
            // Items without a contact id are reported to monitoring with the account id and are
            // dropped instead of saved.
            if (TextUtils.isEmpty(pojo.contactAliId)) {
                ImUtils.monitorUT("NCBlackAliIdIsNull", new TrackMap("selfAliId", getSelfAliId()));
                continue;
            }
            NBlack black = new NBlack(
                    pojo.contactAliId,
                    pojo.status != null && pojo.status == 1,
                    null,
                    System.currentTimeMillis(),
                    false,
                    pojo.chatToken
            );
            blacks.add(black);
        }
        // The batch update is skipped when every item was dropped, but the ChatTokenConfig call
        // below still runs on every save, even for an empty page.
        if (blacks.size() > 0) getManager().updateBlackList(blacks);
        // 数据已经更新了
        ChatTokenConfig.setContactsStartVersionHasReset(getSelfAliId(), getType());
    }

    @Override
    public NBlackListPojo requestMtopApi(Long startVersion, Long endVersion, int startOffset, int limit) throws Exception {
        // A null start version is treated as 0, which also keeps the comparison below from
        // unboxing null.
        if (startVersion == null) {
            startVersion = 0L;
        }
        // 需要时将起始版本号重置为 0，从头同步
        if (startVersion > 0 && ChatTokenConfig.shouldContactsStartVersionReset(getSelfAliId(), getType())) {
            startVersion = 0L;
            ImUtils.monitorUT("ImBlackListStartVersionReset", new TrackMap("selfAliId", getSelfAliId()));
        }
        if (ImLog.debug()) {
            ImLog.dUser("ContactsRequest", "startVersion=" + startVersion + ",selfAliId=" + getSelfAliId() + ",type=" + getType().name());
        }
        return BizNewContact.getInstance().syncBlackList(getSelfAliId(), startVersion, endVersion, startOffset, limit);
    }
}
