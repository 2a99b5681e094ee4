/*
 * Receives every message that arrives over the ACCS channel for the service ids mapped to this
 * class, logs it, and passes payloads that carry a business type on to a list of
 * AccsBusinessDataListener objects. The constructor fills the listener list, so a handler added
 * there sees every onData call for the life of the service. onData first runs the AgooService
 * handling. It then reads the business type from the extended header and passes it, the raw bytes
 * and the application context to each non-null listener in list order. The other callbacks only
 * delegate to the base class and log.
 */
package com.alibaba.icbu.app.seller.accs.innerpush;

import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.app.seller.accs.AccsUtil;
import com.taobao.accs.base.TaoBaseService;

import java.util.LinkedList;
import java.util.List;

import org.android.agoo.accs.AgooService;

/**
 * 推送服务，这里收到的全是accs通道传过来的推送消息
 */
public class InappPushService extends AgooService {

    private static final String TAG = "Seller_ACCS_InappPush";

    /**
     * Starts true and nothing in this class changes it, so every callback below logs its
     * arguments.
     */
    private boolean isDebug = true;
    /**
     * Iterated in insertion order, so listeners receive each payload in the order they were added.
     */
    private List<AccsBusinessDataListener> mBusinessDataListeners;


    public InappPushService() {
        // 初始化监听器
        mBusinessDataListeners = new LinkedList<>();

        // The only listener added here. It ignores any serviceId other than the inapp push id, so
        // payloads for other services pass through it without effect.
        mBusinessDataListeners.add(new PriveTecPushListener());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info) {
        // Any Throwable from the base handling is swallowed, so dispatch to the listeners below
        // still happens when that handling fails.
        try {
            super.onData(serviceId, userId, dataId, data, info);
        } catch (Throwable e) {
            // ignore
        }

        if (isDebug) {
            Log.d(TAG,
                    " onData online---->>" + "serviceId: " + serviceId + ", dataId: " + dataId + ", userId: "
                            + userId + ", info: " + getExtraInfo(info) + ", data: "
                            + new String(data));
        }

        // Without an extended header there is no business type, so nothing is dispatched. The base
        // handling above has already run.
        if (info.extHeader == null) {
            return;
        }
        // 取出业务包类型
        Object businessData = info.extHeader.get(TaoBaseService.ExtHeaderType.TYPE_BUSINESS);

        // A message with no business type entry reaches no listener.
        if (businessData == null || mBusinessDataListeners == null) {
            return;
        }

        // The application context is passed rather than this service, so a listener that stores it
        // holds the process-wide context.
        Context context = getApplicationContext();

        // 通知数据列表
        for (AccsBusinessDataListener listener : mBusinessDataListeners) {
            // Null entries are skipped instead of failing the whole dispatch.
            if (listener != null) {
                listener.onBusinessDataArrived(context, serviceId, businessData, dataId, data, userId);
            }
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo info) {
        super.onBind(serviceId, errorCode, info);
        if (isDebug) {
            AccsUtil.d(TAG, " onBind---->>" + "serviceId: " + serviceId + ", errorCode: " + errorCode + ", info: "
                            + getExtraInfo(info));
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo info) {
        super.onUnbind(serviceId, errorCode, info);
        if (isDebug) {
            AccsUtil.d(TAG,
                    " onUnbind---->>" + "serviceId: " + serviceId + ", errorCode: " + errorCode + ", info: "
                            + getExtraInfo(info));
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info) {
        super.onSendData(serviceId, dataId, errorCode, info);
        if (isDebug) {
            AccsUtil.d(TAG,
                    " onSendData---->>" + "serviceId: " + serviceId + ", dataId: " + dataId + ", errorCode: "
                            + errorCode + ", info: " + getExtraInfo(info));
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] data, ExtraInfo info) {
        super.onResponse(serviceId, dataId, errorCode, data, info);
        if (isDebug) {
            AccsUtil.d(TAG, " onResponse---->>" + "serviceId: " + serviceId + ", errorCode: "
                            + errorCode + ", dataId: " + dataId + ", info: " + info);
        }
    }

    @Override
    public void onConnected(ConnectInfo info) {
        super.onConnected(info);

        if (isDebug) {
            // A null connect info is logged on its own line instead of reading its fields.
            if (info == null) {
                AccsUtil.d(TAG, " onConnected---->>" + "conninfo: null");
            } else {
                AccsUtil.d(TAG, " onConnected---->>" + "conninfo host: " + info.host + " isInapp:" + info.isInapp + " isCenterHost:"
                        + info.isCenterHost + "errorCode:" + info.errorCode + " errordetail:" + info.errordetail);
            }
        }
    }

    @Override
    public void onDisconnected(ConnectInfo info) {
        super.onDisconnected(info);
        if (isDebug) {
            if (info == null) {
                AccsUtil.d(TAG, " onDisconnected---->>" + "conninfo: null");
            } else {
                AccsUtil.d(TAG, " onDisconnected---->>" + "conninfo host: " + info.host + " isInapp:" + info.isInapp + " isCenterHost:"
                        + info.isCenterHost + "errorCode:" + info.errorCode + " errordetail:" + info.errordetail);
            }
        }
    }

    @Override
    public void onAntiBrush(boolean ret, ExtraInfo info) {
        super.onAntiBrush(ret, info);
        if (isDebug) {
            AccsUtil.d(TAG, " ret---->>" + "ret: " + ret + ", info: " + getExtraInfo(info));
        }
    }

    /**
     * Builds a one-line summary for the logs, or returns null when no extra info came with the
     * callback; string concatenation then prints it as "null".
     */
    private String getExtraInfo(ExtraInfo info) {
        if (info == null) {
            return null;
        }
        return "connType: " + info.connType + "fromHost: " + info.fromHost + "fromPackage: " + info.fromPackage
                + "extHeader: " + info.extHeader;
    }
}
