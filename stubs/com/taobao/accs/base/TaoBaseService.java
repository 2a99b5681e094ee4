/*
 * Stand-in for the push channel SDK (accs): base of a service that receives the data and events
 * of one push service id. The methods do nothing; subclasses override what they need.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    public enum ExtHeaderType {
        TYPE_BUSINESS,
        TYPE_SID,
        TYPE_USERID,
        TYPE_COOKIE,
        TYPE_TAG,
        TYPE_STATUS,
        TYPE_DELAY,
        TYPE_EXPIRE,
        TYPE_LOCATION,
        TYPE_UNIT,
        TYPE_NEED_BUSINESS_ACK
    }

    /** What came with a piece of data: its extra headers and where it came from. */
    public static class ExtraInfo implements Serializable {
        public Map<ExtHeaderType, String> extHeader;
        public String fromPackage;
        public String fromHost;
        public int connType;
        public Map<Integer, String> oriExtHeader;
    }

    /** The state of the channel's connection to a host. */
    public static class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errordetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
    }

    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
    }

    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }

    public void onConnected(ConnectInfo connectInfo) {
    }

    public void onDisconnected(ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean ret, ExtraInfo extraInfo) {
    }
}
