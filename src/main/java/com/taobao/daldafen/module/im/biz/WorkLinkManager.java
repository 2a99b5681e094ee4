/*
 * Updates a work-link ticket's handler through the WG API WORKLINK_TICKET_UPDATE, encoding a staff
 * handler as "1#id" and a team handler as "2#id".
 */
package com.taobao.daldafen.module.im.biz;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class WorkLinkManager extends BaseManager {

    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    static {
        ReportUtil.by(1899974609);
    }

    public boolean updateWorkLinkTicket(Account account, long ticketId, long teamId, long staffId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(ticketId));
        // When both ids are positive, the staff goes under handlerUser and the team under
        // handlerGroup. A team alone is sent under handlerUser with the "2#" prefix. If neither is
        // positive, only the ticket id is sent.
        if (staffId > 0 && teamId > 0) {
            params.put("handlerUser", "1#" + staffId);
            params.put("handlerGroup", "2#" + teamId);
        } else if (staffId > 0) {
            params.put("handlerUser", "1#" + staffId);
        } else if (teamId > 0) {
            params.put("handlerUser", "2#" + teamId);
        }
        // No response parser is given. The method reports true only for a non-null, successful
        // result.
        APIResult<Void> result = netProvider.requestWGApi(account, JDY_API.WORKLINK_TICKET_UPDATE, params, null);
        return (result != null && result.isSuccess());
    }

}
