/*
 * Refreshes the foreground account's login info through AuthService, records a monitor event
 * first, and reports the refresh's success flag as the result.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class ModuleRefreshCookies implements ProtocolProcessor {
    public BizResult<Void> process(Protocol uiProtocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult();
        AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
        // When no AuthService is registered, nothing is tracked or refreshed and setSuccess is
        // never called, so the result keeps BizResult's default state.
        if (authService != null) {
            String longNick = AccountManager.getInstance().getForeAccountLongNick();
            // The track event is sent before the refresh, so it is recorded even when the refresh
            // fails or throws.
            IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "ModuleRefreshCookies").addMap("loginId", longNick));
            boolean success = authService.refreshLoginInfo(longNick, "ModuleRefreshCookies").success;
            bizResult.setSuccess(success);
        }
        return bizResult;
    }

    public String getTrackTarget() {
        return null;
    }
}
