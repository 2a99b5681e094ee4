/*
 * Handles sync-plus packages carrying opportunity details. It acknowledges when an ack object is
 * present, then parses each entry as an IMSyncDataModel in a background task. Seller-side
 * ai_opportunity_detail entries are passed whole to OpportunityManager, together with the account
 * id fixed at construction.
 */
package com.alibaba.openatm.openim.service;

import android.nirvana.core.async.Async;

import com.alibaba.dingpaas.base.DPSSyncData;
import com.alibaba.dingpaas.base.DPSSyncDataExtend;
import com.alibaba.dingpaas.base.DPSSyncPlusAck;
import com.alibaba.dingpaas.base.DPSSyncPlusPackageDataHandler;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.openim.model.IMSyncDataModel;

import java.util.ArrayList;

/**
 * Data Handler by Opportunity
 */

public class OpportunitySyncDataHandler implements DPSSyncPlusPackageDataHandler {
    private final String mSelfAliId;

    public OpportunitySyncDataHandler(String selfAliId) {
        mSelfAliId = selfAliId;
    }


    @Override
    public void onReceived(ArrayList<DPSSyncData> list, DPSSyncDataExtend dpsSyncDataExtend, DPSSyncPlusAck dpsSyncPlusAck) {
        // A null ack object only skips the acknowledgement; the list is still processed.
        if(dpsSyncPlusAck != null) {
            dpsSyncPlusAck.onSuccess();
        }
        if (list != null && list.size() > 0) {
            // Unlike the dynamic card handler, this runs through fireAsync rather than
            // fireDbAsync.
            Async.on(() -> {
                for (DPSSyncData dpsSyncData : list) {
                    IMSyncDataModel syncDataModel = JsonMapper.json2pojo(dpsSyncData.data, IMSyncDataModel.class);
                    // Entries that fail to parse to a model, or whose type or terminalType differ,
                    // are skipped without any report.
                    if (syncDataModel != null && "ai_opportunity_detail".equals(syncDataModel.type) && "seller".equals(syncDataModel.terminalType)) {
                        OpportunityManager.getInstance().receiveSyncData(mSelfAliId, syncDataModel);
                    }
                }
                return null;
            }).fireAsync();
        }
    }

    @Override
    public ArrayList<Integer> onSupportTypes() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(470000);
        return list;
    }

    @Override
    public String onGetTag() {
        return "OpportunitySyncData";
    }
}
