/*
 * Implements the tracking proxy with no effect: control hits and exposure tags are dropped, and
 * getUtdid returns null for any context.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.proxy.IUserTrackProxy;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class UsertrackProxyImpl implements IUserTrackProxy {
    static {
        ReportUtil.by(-814237879);
        ReportUtil.by(1756435410);
    }

    @Override
    public void controlHit(String pageSpm, Map<String, String> exParams) {

    }

    @Override
    public void setExposureTag(View targetView, String spm, String timeStr,
                               Map<String, String> params) {

    }

    @Override
    public String getUtdid(Context context) {
        return null;
    }
}
