/*
 * Requests one configuration entry from the server asynchronously; the result reaches only the
 * given listener.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.config.MtopTaobaoAmpImGetconfigRequest;
import com.taobao.tao.amp.remote.mtop.config.MtopTaobaoAmpImGetconfigResponse;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

public class ConfigBusiness {
    private String TAG = "amp_sdk:ConfigBusiness";

    static {
        ReportUtil.reportClassLoad(-1706097709);
    }

    public void requestConfig(String key, String cookie, String type, String role, String version, IRemoteBaseListener listener) {
        MtopTaobaoAmpImGetconfigRequest request = new MtopTaobaoAmpImGetconfigRequest();
        AmpSdkUtil.withBizId(request);
        request.setSubType(role);
        // type and version arrive as strings and go through Long.parseLong, so a null or
        // non-numeric value throws NumberFormatException before any request starts; e.g. "3"
        // becomes 3L.
        request.setConfigType(Long.parseLong(type));
        request.setConfigKey(key);
        request.setVersion(Long.parseLong(version));
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(null, request).registeListener(listener);
        remoteBusiness.startRequest(MtopTaobaoAmpImGetconfigResponse.class);
    }
}
