/*
 * Reports network request outcomes to AppMonitor's alarm API as success or failure, keyed by
 * module, monitor point and the request type's name. The single instance comes from getInstance(),
 * which relies on the holder class being initialized on first access. Module and monitor point
 * come from an IModuleConfigure. The shortcut methods build a DefaultModuleConfigure reporting
 * under "jdy_android" and "netWork". Exceptions during reporting are caught and logged.
 */
package com.alibaba.icbu.alisupplier.track;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class RequestMonitor {

    private static final String TAG = "RequestMonitor";

    public interface IRequestType {
        String getRequestTypeName();
    }

    private RequestMonitor() {
    }

    public interface IModuleConfigure {
        public String getModule();

        public String getMonitorPoint();
    }

    /**
     * This is a non-static inner class with a private constructor, so only a RequestMonitor
     * instance can create one, as the shortcut methods do.
     */
    public class DefaultModuleConfigure implements IModuleConfigure {
        String MODULE = "jdy_android";
        String MONITORPOINT = "netWork";

        private DefaultModuleConfigure() {
        }

        @Override
        public String getModule() {
            return MODULE;
        }

        @Override
        public String getMonitorPoint() {
            return MONITORPOINT;
        }
    }

    public void requestFailure(IRequestType requestType, String errorCode, String errorMessage) {
        requestFailure(requestType, errorCode, errorMessage, new DefaultModuleConfigure());
    }

    public void requestSucess(IRequestType requestType) {
        requestSucess(requestType, new DefaultModuleConfigure());
    }

    /**
     * A null requestType or configurer ends in the catch and is only logged, so reporting cannot
     * interrupt the caller's request flow.
     */
    public void requestFailure(IRequestType requestType, String errorCode, String errorMessage, IModuleConfigure iModuleConfigure) {
        try {
            AppMonitor.Alarm.commitFail(iModuleConfigure.getModule(), iModuleConfigure.getMonitorPoint(),
                    requestType.getRequestTypeName(), errorCode, errorMessage);

        } catch (Exception e) {
            LogUtil.e(TAG, "requestFailure魔图埋点失败" + e.getMessage());
        }
    }

    public void requestSucess(IRequestType requestType, IModuleConfigure iModuleConfigure) {
        try {
            AppMonitor.Alarm.commitSuccess(iModuleConfigure.getModule(), iModuleConfigure.getMonitorPoint(),
                    requestType.getRequestTypeName());

        } catch (Exception e) {
            LogUtil.e(TAG, "requestSucess魔图埋点失败" + e.getMessage());
        }
    }

    public static class NetWorkMonitorHolder {
        private static final RequestMonitor INSTANCE = new RequestMonitor();

        private NetWorkMonitorHolder() {
        }
    }

    public static RequestMonitor getInstance() {
        return NetWorkMonitorHolder.INSTANCE;
    }

}
