/*
 * Stand-in for the push channel SDK (accs): a listener of one push service id's data and events,
 * registered through ACCSManager.registerDataListener.
 */
package com.taobao.accs.base;

public abstract class AccsAbstractDataListener {

    public abstract void onData(String serviceId, String dataId, String userId, byte[] data,
                                TaoBaseService.ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
                                    TaoBaseService.ExtraInfo extraInfo);
}
