/*
 * Handles sync-plus packages carrying dynamic card parse results. After acknowledging a package,
 * it parses each entry's data as an IMSyncDataModel in a background task. It forwards Android
 * card_parse entries to DynamicCardManager with the account id given at construction.
 */
package com.alibaba.openatm.openim.service;

import android.nirvana.core.async.Async;

import com.alibaba.dingpaas.base.DPSSyncData;
import com.alibaba.dingpaas.base.DPSSyncDataExtend;
import com.alibaba.dingpaas.base.DPSSyncPlusAck;
import com.alibaba.dingpaas.base.DPSSyncPlusPackageDataHandler;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.openim.model.IMSyncDataModel;

import java.util.ArrayList;

public class DynamicCardSyncDataHandler implements DPSSyncPlusPackageDataHandler {
    private String selfAliId;

    public DynamicCardSyncDataHandler(String selfAliId) {
        this.selfAliId = selfAliId;
    }

    @Override
    public void onReceived(ArrayList<DPSSyncData> list, DPSSyncDataExtend dpsSyncDataExtend, DPSSyncPlusAck dpsSyncPlusAck) {
        // The package is acknowledged before any entry is parsed, so the acknowledgement does not
        // depend on entries parsing or matching.
        dpsSyncPlusAck.onSuccess();
        if (list != null && list.size() > 0) {
            // Parsing and forwarding run through fireDbAsync, off the calling thread; the lambda
            // returns null because no result is used.
            Async.on(() -> {
                for (DPSSyncData dpsSyncData : list) {
                    IMSyncDataModel syncDataModel = JsonMapper.json2pojo(dpsSyncData.data, IMSyncDataModel.class);
                    if (syncDataModel != null && "card_parse".equals(syncDataModel.type) && "android".equals(syncDataModel.terminalType)) {
                        DynamicCardManager.getInstance().receiveSyncParseData(syncDataModel.message, syncDataModel.messageId, selfAliId);
                    }
                }
                return null;
            }).fireDbAsync();
        }
    }

    @Override
    public ArrayList<Integer> onSupportTypes() {
        ArrayList<Integer> list = new ArrayList<>();
        // OpportunitySyncDataHandler returns this same type, so the type and terminalType checks
        // in onReceived separate the two handlers.
        list.add(470000);
        return list;
    }

    @Override
    public String onGetTag() {
        return "DynamicCardSyncData";
    }
}
