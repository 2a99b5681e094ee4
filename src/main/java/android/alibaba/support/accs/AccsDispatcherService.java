/*
 * Receives callbacks from the ACCS push service by extending the Agoo service. For each callback
 * it first lets the parent class handle the event, then writes a debug log line when
 * AccsUtil.isDebug() is true. Only incoming data goes further: onData reads the message's
 * extension header. It then hands the payload, with the application context, to either the
 * business-data listeners or the tag listeners held by AccsInterfaceImpl. getExtraInfo is the
 * shared helper that turns extra info into log text.
 */
package android.alibaba.support.accs;

import android.alibaba.support.accs.impl.interfaces.AccsInterfaceImpl;
import android.alibaba.support.accs.util.AccsUtil;
import android.content.Context;

import com.alibaba.android.intl.accs.interfaces.AccsBusinessDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsTagListener;
import com.taobao.accs.base.TaoBaseService;

import java.util.List;
import java.util.Map;

import org.android.agoo.accs.AgooService;

public class AccsDispatcherService extends AgooService {
    private static final String TAG = "accs.pushDispatcher";

    /**
     * Builds one line of log text from the extra info fields; a null argument gives null, which
     * the callers' string concatenation prints as "null".
     */
    private String getExtraInfo(TaoBaseService.ExtraInfo extraInfo) {
        if (extraInfo == null) {
            return null;
        } else {
            return "connType: "+extraInfo.connType + "fromHost: "+extraInfo.fromHost + "fromPackage: "+extraInfo.fromPackage + "extHeader: "+extraInfo.extHeader;
        }
    }

    /**
     * Each callback here follows the same order: the parent handles the event first, and when
     * debug is off no log text is built at all.
     */
    @Override
    public void onAntiBrush(boolean ret, TaoBaseService.ExtraInfo extraInfo) {
        super.onAntiBrush(ret, extraInfo);
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, " ret---->>ret: "+ret+", info: "+getExtraInfo(extraInfo));
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        super.onBind(serviceId, errorCode, extraInfo);
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, " onBind---->>serviceId: "+serviceId+", errorCode: "+errorCode+", info: "+getExtraInfo(extraInfo));
        }
    }

    @Override
    public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
        super.onConnected(connectInfo);
        if (AccsUtil.isDebug()) {
            if (connectInfo == null) {
                AccsUtil.d(TAG, " onConnected---->>conninfo: null");
            }
            else {
                AccsUtil.d(TAG, " onConnected---->>conninfo host: "+connectInfo.host+" isInapp:"+connectInfo.isInapp+" isCenterHost:"+connectInfo.isCenterHost+"errorCode:"+connectInfo.errorCode+" errordetail:"+connectInfo.errordetail);
            }
        }
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        // Errors thrown by the parent handler are caught and dropped, so the debug log and the
        // listener dispatch below still run for the message.
        try {
            super.onData(serviceId, userId, dataId, data, extraInfo);
        } catch (Throwable throwable) {
            
        }
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, " onData online---->>serviceId: "+serviceId+", dataId: "+dataId+", userId: "+userId+", info: "+getExtraInfo(extraInfo)+", data: "+new String(data));
        }
        // Without extra info there is no extension header to route by, so the message reaches no
        // listener.
        if (extraInfo == null) {
            return;
        }

        // 业务类型推送
        Map<TaoBaseService.ExtHeaderType, String> extHeader = extraInfo.extHeader;
        if (extHeader != null) {
            // A business type in the header takes precedence over a tag: when both are present,
            // only the business listeners are called.
            Object businessTag = extHeader.get(TaoBaseService.ExtHeaderType.TYPE_BUSINESS);
            if (businessTag != null) {
                List<AccsBusinessDataListener> accsBusinessDataListeners = AccsInterfaceImpl.getAccsBusinessDataListeners();
                if (accsBusinessDataListeners != null) {
                    Context context = getApplicationContext();
                    // Listeners are called one after another, in list order, on this callback's
                    // thread, and null entries are skipped. The return below happens even when the
                    // list is null or empty, so a business message never falls through to the tag
                    // listeners.
                    for (AccsBusinessDataListener listener: accsBusinessDataListeners) {
                        if (listener != null) {
                            listener.onBusinessDataArrived(context, serviceId, businessTag, dataId, data, userId);
                        }
                    }
                }

                // 如是业务类型推送，回调后立即返回
                return;
            }

            // Reached only when the header has no business type. The tag value, whatever its type,
            // is passed unchanged to each non-null tag listener along with the user id and the raw
            // bytes.
            Object tagValue = extraInfo.extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
            if (tagValue != null) {
                List<AccsTagListener> accsTagListeners = AccsInterfaceImpl.getAccsTagListeners();
                if (accsTagListeners != null) {
                    Context context = getApplicationContext();
                    for (AccsTagListener listener: accsTagListeners) {
                        if (listener != null) {
                            listener.onAccsDataArrived(context, userId, tagValue, dataId, data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
        super.onDisconnected(connectInfo);
        if (AccsUtil.isDebug()) {
            if (connectInfo == null) {
                AccsUtil.d(TAG, " onDisconnected---->>conninfo: null");
            }
            else {
                AccsUtil.d(TAG, " onDisconnected---->>conninfo host: "+connectInfo.host+" isInapp:"+connectInfo.isInapp+" isCenterHost:"+connectInfo.isCenterHost+"errorCode:"+connectInfo.errorCode+" errordetail:"+connectInfo.errordetail);
            }
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        super.onResponse(serviceId, dataId, errorCode, data, extraInfo);
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, " onResponse---->>serviceId: "+serviceId+", errorCode: "+errorCode+", dataId: "+dataId+", info: "+extraInfo);
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        super.onSendData(serviceId, dataId, errorCode, extraInfo);
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, " onSendData---->>serviceId: "+serviceId+", dataId: "+dataId+", errorCode: "+errorCode+", info: "+getExtraInfo(extraInfo));
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        super.onUnbind(serviceId, errorCode, extraInfo);
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, " onUnbind---->>serviceId: "+serviceId+", errorCode: "+errorCode+", info: "+getExtraInfo(extraInfo));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
