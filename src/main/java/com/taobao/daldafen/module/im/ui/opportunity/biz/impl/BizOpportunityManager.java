/*
 * Holds one process-wide manager that runs the opportunity query and turns the reply into an
 * OpportunityDetail. getInstance loads SingletonHolder, whose static initializer the JVM runs
 * once, creating the manager and its OpportunityAPI_ApiWorker. queryOpportunityDetail then blocks
 * on the request, so callers should stay off the main thread.
 */
package com.taobao.daldafen.module.im.ui.opportunity.biz.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.taobao.daldafen.module.im.ui.opportunity.api.OpportunityAPI;
import com.taobao.daldafen.module.im.ui.opportunity.api.OpportunityAPI_ApiWorker;
import com.taobao.daldafen.module.im.ui.opportunity.model.OpportunityDetail;

public class BizOpportunityManager {

    private final OpportunityAPI mAPI;

    public OpportunityDetail queryOpportunityDetail(String accountId, String companyId, String contactAliId) throws Exception {
        MtopResponseWrapper responseWrapper = mAPI.queryOpportunity(accountId, companyId, contactAliId);
        // A null reply becomes an MtopException with the text response_is_null, so callers only
        // need to handle exceptions, not null replies.
        if (responseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        // Only the object under the data key is parsed; fastjson fills OpportunityDetail's public
        // fields by name.
        String jsonStr = responseWrapper.getDataAsJsonStringByDataKey("data");
        return JSON.parseObject(jsonStr, OpportunityDetail.class);
    }

    private BizOpportunityManager() {
        mAPI = new OpportunityAPI_ApiWorker();
    }

    public static class SingletonHolder {
        private static final BizOpportunityManager INSTANCE = new BizOpportunityManager();

        private SingletonHolder() {
        }
    }

    public static BizOpportunityManager getInstance() {
        return BizOpportunityManager.SingletonHolder.INSTANCE;
    }

    public static final String TAG = "BizOpportunityManager";

}
