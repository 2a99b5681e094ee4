/*
 * Supplies the sync SDK with host details: device id, app key, a full-link trace id and a reporter
 * for full-link points. The user id is read once from the account at construction, and the trace
 * id helper is bound to it. The identifier arguments of getFullLinkTraceId and getSyncFullLink are
 * not used, so an instance always answers for the account it was built with. Each reported point
 * is turned into a FullLinkParam and handed to the monitor adapter from ConfigManager.
 */
package com.taobao.message.launcher.init.sync;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.ISyncHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;
import com.taobao.taobao.message.monitor.helper.TraceIdGenerateHelper;

public class SyncHostApplicationImp implements ISyncHostApplication {
    /**
     * Bound to the constructor's user id; every trace id comes from this one helper.
     */
    private TraceIdGenerateHelper traceIdGenerateHelper;
    /**
     * Fallback user for points that carry none.
     */
    private String userId;
    public static final String TAG = "SyncHostApplicationImp";

    public SyncHostApplicationImp(String identifier) {
        userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        traceIdGenerateHelper = new TraceIdGenerateHelper(userId);
    }

    @Override
    public String getDeviceId() {
        return Env.getUtDeviceId();
    }

    @Override
    public String getAppkey() {
        // App key looked up under the im_cc key.
        return Env.getAppKey("im_cc");
    }

    @Override
    public String getFullLinkTraceId(String identifier) {
        // Ignores identifier; the trace comes from the helper built for the constructor's account.
        return traceIdGenerateHelper.getTraceId();
    }

    /**
     * FullLink 上传
     */
    @Override
    public ISyncFullLink getSyncFullLink(String identifier) {
        // A new reporter object is returned on each call; it holds no state of its own and reads
        // userId from this instance.
        return new ISyncFullLink() {
            @Override
            public void syncFullLink(FullLinkRelationPoint fullLinkRelationPoint) {
                // A null point is only logged and nothing is sent to the monitor.
                if (null != fullLinkRelationPoint) {
                    // Copies the point's fields one to one, except that a missing user id falls
                    // back to the constructor's userId and local monitoring is always requested.
                    FullLinkParam fullLinkParam = new FullLinkParam.Builder(
                            fullLinkRelationPoint.getTypeId(),
                            fullLinkRelationPoint.getTcid(),
                            fullLinkRelationPoint.getTctp(),
                            fullLinkRelationPoint.getStctp(),
                            fullLinkRelationPoint.getStepId(),
                            fullLinkRelationPoint.getParent(),
                            fullLinkRelationPoint.getCode(),
                            fullLinkRelationPoint.getDirection())
                            .userId(null != fullLinkRelationPoint.getUsrId() ? fullLinkRelationPoint.getUsrId() : userId)
                            .serverId(fullLinkRelationPoint.getSrvid())
                            .deviceId(fullLinkRelationPoint.getDeviceId())
                            .appKey(fullLinkRelationPoint.getAppKey())
                            .needLocalMonitor(true)
                            .appVersion(fullLinkRelationPoint.getAppVersion())
                            .sdkVersion(fullLinkRelationPoint.getSdkVersion())
                            .ext(fullLinkRelationPoint.getExt())
                            .build();
                    ConfigManager.getInstance().getMonitorAdapter().fullLink(fullLinkParam);
                } else {
                    MessageLog.e(TAG, "syncFullLink data is null");
                }
            }
        };
    }

}
