package com.taobao.daldafen.module.im.controller;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ICallback;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

@Deprecated
public class WWContactController extends BaseController {
    public static final String sTAG = "WWContactController";

    /**
     * Only logs a usage metric. Debug builds throw so any remaining caller shows up. Release
     * builds return without using the callback.
     */
    public static void openContactProfile(String accountId, String contactId, ICallback callback) {
        ImUtils.monitorUT("SellerIMMonitorV55", new TrackMap("case", "WWContactControllerOpenContactProfile"));
        if (ImLog.debug()) {
            throw new IllegalStateException("WWContactController#openContactProfile is not used");
        }
    }
}
